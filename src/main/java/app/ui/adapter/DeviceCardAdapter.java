/*
 * Shows a list of device cards, each with the device name, an icon and a background that marks one
 * selected card. setSelectedIndex stores the selected position and redraws the list; the starting
 * value of -1 selects no card. getView picks the icon from the device's PlayNode type and its
 * online flag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayNode;

import java.util.List;

public class DeviceCardAdapter extends BaseAdapter {

    private List<DeviceInfo> devices;

    /**
     * Changing this field directly skips the redraw that setSelectedIndex triggers.
     */
    public int selectedIndex = -1;

    private Context context;

    public DeviceCardAdapter(List<DeviceInfo> list, Context context) {
        this.devices = list;
        this.context = context;
    }


    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardHolder holder = null;
        // A new card inflates its layout and caches its views in a CardHolder tag; both cases then
        // read the holder back from the tag.
        if (convertView == null) {
            holder = new CardHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_card, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_dev_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_dev_icon);
            holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.layout_dev_card);
            convertView.setTag(holder);
        }
        holder = (CardHolder) convertView.getTag();
        // The background is set on every bind, because a recycled view may still carry the
        // selected colour.
        if (selectedIndex == position) {
            holder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.dev_card_selected_bg));
        } else {
            holder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.dev_card_unselected_bg));
        }
        holder.nameText.setText(devices.get(position).getDevicename());
        DeviceInfo playerDev = devices.get(position);
        PlayNode playNode = playerDev.getPlaynode();
        // A node that is a DVR, a directory or a camera gets the DVR icon; other nodes get the IPC
        // icon only when the DeviceInfo itself reports a directory. In both cases the online flag
        // chooses the "_on" image.
        if (playNode.IsDvr()
                || playNode.IsDirectory() || playNode.isCamera()) {

            if (playNode.isShowOnLine()) {
                holder.iconView.setImageResource(R.drawable.devicelist_icon_devicdvr_on);
            } else {

                holder.iconView.setImageResource(R.drawable.devicelist_icon_devicdvr);
            }

        } else if (playerDev.isDirectory()) {

            if (playNode.isShowOnLine()) {
                holder.iconView.setImageResource(R.drawable.devicelist_icon_deviceipc_on);
            } else {

                holder.iconView.setImageResource(R.drawable.devicelist_icon_deviceipc);
            }
        }

        return convertView;
    }

    private class CardHolder {
        private ImageView iconView;
        private TextView nameText;
        private LinearLayout cardLayout;
    }
}
