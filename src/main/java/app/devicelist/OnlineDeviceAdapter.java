/*
 * Shows the devices found by an online search, one row each, with its IP address, a blank model
 * field and a fixed online device icon. Views are recycled through a holder kept in the view tag.
 */
package app.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.SearchedDevice;

import java.util.List;

/**
 * 在线搜索出的设备列表的数据集
 */
public class OnlineDeviceAdapter extends BaseAdapter {

    private List<SearchedDevice> items;
    private Context context;

    public OnlineDeviceAdapter(List<SearchedDevice> items, Context context) {
        this.items = items;
        this.context = context;
    }
    public void setItems(List<SearchedDevice> items) {
        // Swaps the list without refreshing; the caller must call notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineDeviceHolder holder = null;
        if (convertView == null) {
            holder = new OnlineDeviceHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_onlinesearchactivity_devlist, null);
            holder.ipText = (TextView)convertView.findViewById(R.id.tv_ipaddress);
            holder.modelText = (TextView)convertView.findViewById(R.id.tv_devmodel);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        }

        // Read back from the tag on both paths, so new and recycled views are bound the same way.
        holder = (OnlineDeviceHolder)convertView.getTag();
        SearchedDevice devlist = items.get(position);
        holder.ipText.setText(devlist.ipAddress);
        // Cleared on every bind, so a recycled row never keeps text from an earlier device.
        holder.modelText.setText("");
        holder.iconView.setImageResource(R.drawable.devicelist_icon_devicdvr_on);
        return convertView;
    }

    private class OnlineDeviceHolder {
        private TextView ipText;
        private TextView modelText;
        private ImageView iconView;
    }

}
