/*
 * Feeds an expandable list in which each group row is a device or, when the group has no device, a
 * folder, and the children of a group are its channels. Child rows take one of two forms, picked
 * by viewMode: one row per channel, or a single row holding a grid of every channel in the group.
 * getChildrenCount and getChildView both read that mode, so setViewMode refreshes the list after
 * changing it. The group and channel checkbox listeners toggle checked flags on the model and call
 * notifyDataSetChanged. getGroupView then works out each group's all, partial or none check icon
 * from its selected count. In SINGLE choice mode the checkboxes are hidden, and a grid tap
 * finishes the host Activity with the chosen device.
 */
package app.devicelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ByteUtils;
import com.taltalia.eye.publico.entity.ChannelItem;
import com.taltalia.eye.publico.entity.DeviceGroup;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayNode;

import app.viewmode.AlarmSelectMode;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams"})
public class DeviceListAdapter2 extends BaseExpandableListAdapter {
    // SINGLE hides every checkbox and makes a grid tap return one device; any other value shows
    // checkboxes and toggles channels instead.
    private AlarmSelectMode choiceMode;
    //默认由顶层布局控制grouplistview子项距离上级的缩进距离
    private int baseIndent = 0;
    //第一级列表项每一个item呈现的数据，包含设备和收藏夹
    private List<DeviceGroup> groups = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    // Set through setSelectedData; while it is non-empty, list rows whose channel it contains get
    // the collected variant of the status icon, matched with contains, so ChannelItem equality
    // decides the match.
    private ArrayList<ChannelItem> selectedChannels = null;
    private List<DeviceGroup> selectedGroups = null;
    // 30dp converted to pixels in the constructor; added to baseIndent as the left padding of
    // list-style child rows, so channels sit one step right of their group row.
    public int indentWidth;
    // 0 selects one row per channel; any other value selects the single grid row per group.
    private int viewMode = 0; //初始化大列表
    // Read only by GroupCheckListener: when 0, checking a whole group skips channels whose
    // channelType is 4, while unchecking still clears every channel.
    private int filterMode = 0; //为0时整组勾选跳过转发通道
    public DeviceListAdapter2(Context context, int baseIndent, AlarmSelectMode choiceMode, int filterMode){
        this.context = context;
        this.baseIndent = baseIndent;
        this.choiceMode = choiceMode;
        // The inflater is fetched once here and used by both createChildView and createGroupView.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        indentWidth = ByteUtils.dp2px(context, 30.0F);
        this.filterMode = filterMode;
    }

    /**
     * 返回所选设备的方法
     * @param device 所选设备
     */
    private void returnSelectedDevice(DeviceInfo device){
        // Wraps the single device in a list under the "selectedDevices" extra and uses result code
        // 201 for the caller.
        Intent intent = new Intent();
        Bundle bundle1 = new Bundle();
        ArrayList<DeviceInfo> deviceList = new ArrayList<>();

        deviceList.add(device);

        bundle1.putSerializable("selectedDevices", deviceList);
        intent.putExtras(bundle1);

            // Only an Activity context gets the result and is finished; with any other context the
            // method has no visible effect.
            if (context instanceof  Activity)
            {
                ((Activity)context).setResult(201, intent);
                ((Activity)context).finish();
            }
    }

    private void applyViewMode(int mode)
    {
        // Stores the mode only; setViewMode is the caller that also refreshes the list.
        viewMode = mode;
    }

    @Override
    public ChannelItem getChild(int groupPosition, int childPosition) {
        // In grid mode childPosition is the tapped grid cell, not the expandable child index,
        // which is then always 0.
        DeviceGroup group = groups.get(groupPosition);
        ChannelItem item = group.getChannel(childPosition);
        return item;
    }

    public View createChildView(){
        View v;
        // The layout follows the current viewMode, so the view's form always matches the mode read
        // later in getChildView.
        if (viewMode == 0)
            v = inflater.inflate(R.layout.item_child_device, null);
        else
            v = inflater.inflate(R.layout.device_explist_item_channel_grid, null);

        return v;
    }
    /*
     * 获取选择模式
     */
    public AlarmSelectMode getChoiceMode() {
        return choiceMode;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child index serves as the id, even though hasStableIds reports true.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DeviceRowHolder holder = null;
        ChannelGridHolder gridHolder = null;
        final ChannelItem item = getChild(groupPosition, childPosition);
        DeviceGroup group = getGroup(groupPosition);
        View childView = convertView;
        if (childView == null){
            childView = createChildView();
            if (viewMode == 0) {
                holder = new DeviceRowHolder();
                holder.statusIcon = (ImageView) childView.findViewById(R.id.iv_dev_type_status);
                holder.nameText = (TextView) childView.findViewById(R.id.tv_item_device);
                holder.checkBox = (CheckBox) childView.findViewById(R.id.cb_item_device);
                // Only list rows are indented; the grid row keeps its layout's own padding.
                childView.setPadding(baseIndent + indentWidth, 0, 0, 0);
                childView.setTag(holder);
            }
            else {
                gridHolder = new ChannelGridHolder();
                gridHolder.gridView = (GridView) childView.findViewById(R.id.device_gv_channel_grid);
                childView.setTag(gridHolder);
            }
        }
        else {
            // A recycled view may carry the other mode's layout after a mode switch, so its tag
            // type is checked, and a mismatched view is thrown away and inflated again.
            if (viewMode==0) {
                if (!(childView.getTag() instanceof DeviceRowHolder)) {
                    childView = createChildView();
                    holder = new DeviceRowHolder();
                    holder.statusIcon = (ImageView) childView.findViewById(R.id.iv_dev_type_status);
                    holder.nameText = (TextView) childView.findViewById(R.id.tv_item_device);
                    holder.checkBox = (CheckBox) childView.findViewById(R.id.cb_item_device);
                    childView.setPadding(baseIndent + indentWidth, 0, 0, 0);
                    childView.setTag(holder);
                } else
                    holder = (DeviceRowHolder) childView.getTag();
            }
            else {
                if (childView.getTag() instanceof ChannelGridHolder)
                    gridHolder = (ChannelGridHolder) childView.getTag();
                else {
                    childView = createChildView();
                    gridHolder = new ChannelGridHolder();
                    gridHolder.gridView = (GridView) childView.findViewById(R.id.device_gv_channel_grid);
                    childView.setTag(gridHolder);
                }
            }
        }

        // When getChannel yields null for this position, the view is returned without any binding.
        if (item==null)
            return childView;

        if (viewMode==0) {
            //及时同步父分组节点的状态设置，与实况终端显示协调
            if (holder == null)
                return childView;
            final DeviceInfo deviceInfo = item.getDevice();
            DeviceInfo parentDeviceInfo = group.getDevice();
            // Copies the group device's state onto the channel's play node before the online
            // check, so channel icons follow their parent device; this changes the model, not just
            // the view.
            if (parentDeviceInfo != null)
                deviceInfo.getPlaynode().node.ucDevState = parentDeviceInfo.getPlaynode().node.ucDevState;


            // Four icons in all: online or offline, each split by whether the channel is in
            // selectedChannels.
            if (deviceInfo.getPlaynode().isShowOnLine()) {
                if (hasSelectedChannels() && selectedChannels.contains(item))
                    holder.statusIcon.setImageResource(R.drawable.devicelist_icon_channelcollectonline);
                else
                    holder.statusIcon.setImageResource(R.drawable.devicelist_icon_channelonline);


            } else {
                if (hasSelectedChannels() && selectedChannels.contains(item))
                    holder.statusIcon.setImageResource(R.drawable.device_btn_collect_channel_list);
                else
                    holder.statusIcon.setImageResource(R.drawable.devicelist_icon_channel);

            }
            holder.nameText.setText(item.getDevice().getDevicename());
            if (choiceMode == AlarmSelectMode.SINGLE) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.isChecked());
                // A new listener is attached on every bind with the current positions, so a
                // recycled row never toggles the channel it showed before.
                holder.checkBox.setOnClickListener(new ChildCheckListener(groupPosition, childPosition));
            }
        }
        else {
            if (gridHolder == null)
                return childView;
            // Every bind builds a new grid adapter over the whole group and hands it this adapter.
            DeviceChannelAdapter adapter = new DeviceChannelAdapter(context, group, this);
            gridHolder.gridView.setAdapter(adapter);
            gridHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In SINGLE mode the tapped channel is toggled and its device returned, which
                    // finishes the Activity; otherwise the cell position is passed to toggleChild
                    // as the child index.
                    if (choiceMode == AlarmSelectMode.SINGLE) {
                        ChannelItem bean = getChild(groupPosition, position);
                        bean.toggleChecked();
                        returnSelectedDevice(getChild(groupPosition, position).getDevice());
                    } else
                        toggleChild(position, groupPosition);

                }
            });
        }

        return childView;
    }

    // Takes the child index first and the group second, the reverse of getChild; the refresh
    // redraws both the row and its group's check icon.
    public void toggleChild(int childPosition, int groupPosition) {
        ChannelItem bean = getChild(groupPosition, childPosition);
        bean.toggleChecked();
        this.notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Grid mode reports exactly one child per group because that one row holds the whole grid.
        if (viewMode == 0)
        return (groups.get(groupPosition)).getChannelCount();
        else
            return 1;
    }

    @Override
    public int getGroupCount() {
        if (groups == null)
            return 0;
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //获取组列表布局
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DeviceGroup group = getGroup(groupPosition);
        View groupView = convertView;
        // Recycled group views carry no tag; every sub-view is looked up by id on each bind.
        if (convertView == null){
            groupView = createGroupView(context);

        }
        RelativeLayout groupItem = (RelativeLayout)groupView.findViewById(R.id.rl_devlist_item);
        // Group rows get only baseIndent, one indentWidth less than list-style children.
        groupItem.setPadding(baseIndent, 0, 0, 0);

        //以下是设备分组item左部分的布局处理
        CheckBox checkBox = (CheckBox) groupView.findViewById(R.id.cb_item_device);
        TextView nameText = (TextView) groupView.findViewById(R.id.tv_item_device);


        //设备状态小图表
        ImageView arrowimg = (ImageView) groupView.findViewById(R.id.iv_groupindicator);
        ImageView devttypeView = (ImageView) groupView.findViewById(R.id.iv_dev_type_status);

        //如果是展开状态 就显示向下的小箭头。 否则显示向右的小箭头。
        if (isExpanded) {
            arrowimg.setImageResource(R.drawable.icon_arrowlistdown); //showing arrow down
        } else {
            arrowimg.setImageResource(R.drawable.icon_arrowlistright); //showing arrow right
        }

        DeviceInfo device = group.getDevice();
        if (device != null) {
            PlayNode playNode = device.getPlaynode();
            // DVRs and cameras get the DVR icon and directories the IPC icon, each in an online or
            // offline form; a group without a device gets the folder icon.
            if (playNode.IsDvr() || playNode.isCamera()) {
                if (playNode.isShowOnLine()) {
                    devttypeView.setImageResource(R.drawable.devicelist_icon_devicdvr_on);
                }
                else {
                    devttypeView.setImageResource(R.drawable.devicelist_icon_devicdvr);
                }
            }
            else if (device.isDirectory() )
            {
                if (playNode.isShowOnLine())
                    devttypeView.setImageResource(R.drawable.devicelist_icon_deviceipc_on);
                else
                    devttypeView.setImageResource(R.drawable.devicelist_icon_deviceipc);

            }
        }
        else {
            devttypeView.setImageResource(R.drawable.devicelist_icon_collectfile);
        }

        nameText.setText(group.getName());

        if (choiceMode == AlarmSelectMode.SINGLE) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            boolean isSelect = false;
            // Example with 3 channels: 3 selected gives the all icon, 0 gives none, 1 or 2 gives
            // partial. With 0 channels the first test fails and the second branch shows none.
            int selectedNum = group.getSelectedCount();
            int childrenNum = group.getChannelCount();
            if (selectedNum == childrenNum && childrenNum!=0) {
                isSelect = true;
                checkBox.setChecked(true);
                drawable = context.getResources().getDrawable(R.drawable.btn_singlebox_all);
            } else if(selectedNum <= 0 || selectedNum >= childrenNum) {
                if(selectedNum == 0) {
                    checkBox.setChecked(false);
                    drawable = context.getResources().getDrawable(R.drawable.btn_singlebox_n);
                }
            } else {
                isSelect = true;
                checkBox.setChecked(true);
                drawable = context.getResources().getDrawable(R.drawable.btn_singlebox_notall);
            }
            // Keeps the group's flag in step with what is shown, so a partly selected group counts
            // as checked and the next click on it unchecks all of its channels.
            group.setChecked(isSelect);
            // The state icon is drawn on the right side of the checkbox; a null drawable clears
            // it.
            checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,null);
            checkBox.setOnClickListener(new GroupCheckListener(groupPosition));
        }
        return groupView;
    }

    public ArrayList<ChannelItem> getSelectedChannels()
    {
        // Returns the list passed to setSelectedData as it is, which is null until that call.
        return selectedChannels;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public DeviceGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class DeviceRowHolder {
        ImageView statusIcon;
        TextView nameText;
        CheckBox checkBox;
    }

    static  class ChannelGridHolder {
        GridView gridView;
    }



    public RelativeLayout createGroupView(Context context){
        RelativeLayout view = (RelativeLayout)inflater.inflate(
                R.layout.item_device_group, null);
        return view;
    }

    public boolean hasSelectedChannels()
    {
        // Null and empty both count as no selection, so callers may test this before calling
        // contains.
        if (selectedChannels == null)
            return false;

        if (selectedChannels.size() >   0)
            return true;

        return false;
    }

    public void setSelectedData(ArrayList<ChannelItem> channels, List<DeviceGroup> groups)
    {
        // Stores both references without refreshing; the caller must call notifyDataSetChanged for
        // the icons to update.
        selectedChannels = channels;
        selectedGroups = groups;
    }


    /**
     *
     * @param filterMode 为0时整组勾选跳过转发通道
     */
    public void setFilterMode(int filterMode) {this.filterMode = filterMode;}
    public void setGroups(List<DeviceGroup> groups) {
        // Replaces the data without refreshing; a notifyDataSetChanged call must follow.
        this.groups = groups;
    }


    /**
     * 更改视图模式
     * @param mode 视图模式：0-大列表，其他为网格视图
     */
    public void setViewMode(int mode)
    {
        // Setting the same mode again does nothing, which avoids a needless full rebind.
        if (viewMode != mode)
        {
            applyViewMode(mode);
            notifyDataSetChanged();
        }
    }


    /**
     * 勾选整个组的点击监听
     */
    class GroupCheckListener implements View.OnClickListener{

        private int position;

        GroupCheckListener(int position){
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            // The group flag is toggled first, and its new value is then pushed down to each
            // channel, subject to the filterMode rule.
            groups.get(position).toggleChecked();
            int size = groups.get(position).getChannelCount();
            boolean isChecked = groups.get(position).isChecked();
            for (int i = 0; i < size; i++){
                ChannelItem item = getChild(position, i);

                //过滤模式为0时，整组勾选不包含转发通道（类型4）
                if (!isChecked || item.getDevice().channelType != 4
                        || filterMode != 0)
                    item.setChecked(isChecked,true);
            }
            // One refresh after the loop redraws the channels and recomputes the group's icon from
            // the new counts.
            notifyDataSetChanged();
        }
    }

    public class ChildCheckListener implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        ChildCheckListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            // Delegates to toggleChild with the positions captured when the row was bound.
            toggleChild(childPosition, groupPosition);
        }
    }
}
