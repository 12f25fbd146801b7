/*
 * Backs the device-management list with one row per DeviceInfo, showing the device name and an
 * icon chosen from the play node's type and online state. The adapter keeps the caller's list by
 * reference. insertDevice and removeDevice therefore change that list too and then redraw, while
 * setDevices swaps the list without redrawing.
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
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayNode;

import java.util.List;

/**
 * 设备列表adapter, 用于设备管理的设备列表中
 */
public class DeviceListAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceInfo> devices;

    public DeviceListAdapter(List<DeviceInfo> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    /**
     * 在指定位置插入设备
     *
     * @param device   设备对象
     * @param index    指定位置
     */
    public void insertDevice(DeviceInfo device, int index) {
        // The index follows List.add rules: 0 up to size inclusive. Any other value throws
        // IndexOutOfBoundsException before notifyDataSetChanged runs.
        devices.add(index, device);
        notifyDataSetChanged();
    }

    /**
     * 删除指定索引设备
     *
     * @param index    指定位置
     */
    public void removeDevice(int index) {
        // Removes by int index, not by object, so every entry after it moves up one place.
        devices.remove(index);
        notifyDataSetChanged();
    }

    /**
     * 设置设备列表
     *
     * @param devices  设备列表
     */
    public void setDevices(List<DeviceInfo> devices){
        // Does not call notifyDataSetChanged, so the caller must do so after replacing the list,
        // or the view keeps showing the old rows.
        this.devices = devices;
    }

    /**
     * 设备数量
     */
    @Override
    public int getCount() {
        return devices.size();
    }

    /**
     * 获取指定索引设备
     *
     * @param position 指定位置
     */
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
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_devicemanager_devlist, null);
            holder.nameText = (TextView)convertView.findViewById(R.id.tv_dev_name);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.dragHandle = (ImageView)convertView.findViewById(R.id.drag_handle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.nameText.setText(devices.get(position).getDevicename());
        DeviceInfo deviceInfo = devices.get(position);
        PlayNode node = deviceInfo.getPlaynode();
        // A node that is a DVR, a directory or a camera gets the DVR icon, lit or unlit by
        // isShowOnLine. Only when none of these holds is DeviceInfo.isDirectory checked, and it
        // selects the IPC icon.
        if (node.IsDvr() || node.IsDirectory() || node.isCamera()) {
            if (node.isShowOnLine()) {
                holder.iconView.setImageResource(R.drawable.devicelist_icon_devicdvr_on);
            } else {
                holder.iconView.setImageResource(R.drawable.devicelist_icon_devicdvr);
            }
        } else if (deviceInfo.isDirectory()) {
            if (node.isShowOnLine()) {
                holder.iconView.setImageResource(R.drawable.devicelist_icon_deviceipc_on);
            } else {
                holder.iconView.setImageResource(R.drawable.devicelist_icon_deviceipc);
            }
        }
        // 隐藏拖拽标志
        holder.dragHandle.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {

        private TextView nameText;
        private ImageView iconView;
        private ImageView dragHandle;
    }

}
