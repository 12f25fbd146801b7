/*
 * Shows DeviceGroup rows with their ChannelItem children in a two-level list. Children are
 * indented by indentWidth plus indentStep. Group icons come from the group's DeviceInfo and
 * PlayNode state, and child icons come from channel type 3 or 5 together with online and defence
 * state. Check boxes are hidden but still carry listeners: one toggles a single child, the other
 * toggles a group and copies its state to every child, and both then refresh the list. setGroups
 * must run before the list asks for counts, because getGroupCount reads groups directly.
 */
package app.alarm.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ByteUtils;
import com.taltalia.eye.publico.entity.ChannelItem;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.DeviceGroup;
import com.taltalia.eye.publico.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class DeviceExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<DeviceGroup> groups;
    /**
     * 缩进的宽度
     */
    private int indentWidth;
    /**
     * Used by getChildView: an offline type-3 child found here gets the collect icon. While this
     * is null or empty, no child gets it.
     */
    private ArrayList<ChannelItem> selectedChildren = null;
    private List<DeviceGroup> tempGroups = null;
    /**
     * 缩进的步伐
     */
    public int indentStep;

    public DeviceExpandableAdapter(Context context, int indentWidth) {
        this.context = context;
        this.indentWidth = indentWidth;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 30 dp converted to pixels for the current screen density. It is added to indentWidth for
        // child rows only.
        indentStep = ByteUtils.dp2px(context, 30.0F);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public DeviceGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getChannelCount();
    }

    @Override
    public ChannelItem getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChannel(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        DeviceGroup deviceGroup = getGroup(groupPosition);

        if (convertView == null) {
            convertView = this.createGroupView(context);
        }
        RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.rl_devlist_item);
        // Group rows use only indentWidth on the left, so children (indentWidth + indentStep) sit
        // one step further right.
        rl.setPadding(indentWidth, 0, 0, 0);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_device);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_item_device);
        textView.setText(deviceGroup.getName());

        ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_groupindicator);
        ImageView statusView = (ImageView)convertView.findViewById(R.id.iv_dev_type_status);
        ImageView dividerView = (ImageView) convertView.findViewById(R.id.group_divider);
        // The first group has no divider above it. The else branch is needed because a recycled
        // view may have had the divider hidden.
        if (groupPosition == 0){
            dividerView.setVisibility(View.GONE);
        }else {
            dividerView.setVisibility(View.VISIBLE);
        }

        imageView.setVisibility(View.GONE);
        DeviceInfo deviceinfo = deviceGroup.getDeviceInfo();
        // A null DeviceInfo gets the collected-file icon. DVRs and cameras get the DVR icon in its
        // online or offline form. Other nodes get the IPC icon only when the DeviceInfo is a
        // directory.
        if (deviceinfo != null){
            PlayNode playNode = deviceinfo.getPlaynode();
            if(playNode.IsDvr() || playNode.isCamera()){
                if (playNode.isShowOnLine()){
                    statusView.setImageResource(R.drawable.devicelist_icon_devicdvr_on);
                } else {
                    statusView.setImageResource(R.drawable.devicelist_icon_devicdvr);
                }
            } else {
                if(deviceinfo.isDirectory()){
                    if(playNode.isShowOnLine()){
                        statusView.setImageResource(R.drawable.devicelist_icon_deviceipc_on);
                    } else {
                        statusView.setImageResource(R.drawable.devicelist_icon_deviceipc);
                    }
                }
            }
        }else {
            //收藏文件类型
            statusView.setImageResource(R.drawable.devicelist_icon_collectfile2);
        }

        checkBox.setChecked(deviceGroup.isChecked());
        // Hidden, but a listener is still attached, so code that makes it visible gets toggling
        // without further changes.
        checkBox.setVisibility(View.GONE);
        checkBox.setOnClickListener(new GroupCheckClickListener(groupPosition));

        return convertView;
    }

    public RelativeLayout createGroupView(Context mContext) {
        // Inflated with no parent, so layout params from the XML root are not applied; the lint
        // warning is suppressed at class level.
        return (RelativeLayout) inflater.inflate(R.layout.item_alarm_group, null);
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChannelItem child = getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = createChildView(context);
        }
        convertView.setPadding(indentWidth + indentStep, 0, 0, 0);

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_device);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_item_device);
        textView.setText(child.getDeviceInfo().getDevicename());

        ImageView statusView = (ImageView)convertView.findViewById(R.id.iv_dev_type_status);
        DeviceInfo deviceinfo = child.getDeviceInfo();
        int channelType = deviceinfo.getChannelType();
        // For type 3, an online channel shows the alarm icon when its PlayNode is in defence and
        // the plain online icon otherwise. An offline channel shows the collect icon only if it is
        // in selectedChildren. Type 5 picks alarm-input icons by online state. Any other type
        // leaves the icon unchanged.
        if(channelType == 3){
            if (deviceinfo.getPlaynode().isShowOnLine()){
                if(deviceinfo.getPlaynode().isDefence()){
                    statusView.setImageResource(R.drawable.devicelist_icon_channelonlinealarm);
                } else{
                    statusView.setImageResource(R.drawable.devicelist_icon_channelonline);
                }
            } else {
                if(hasSelectedChildren() && selectedChildren.contains(child)){
                    statusView.setImageResource(R.drawable.device_btn_collect_channel_list);
                } else{
                    statusView.setImageResource(R.drawable.devicelist_icon_channel);
                }
            }
        } else if(channelType == 5){
            if(deviceinfo.getPlaynode().isShowOnLine()){
                statusView.setImageResource(R.drawable.device_alarm_in_online);
            } else {
                statusView.setImageResource(R.drawable.device_alarm_in_offline);
            }
        }

        checkBox.setChecked(child.isChecked());
        checkBox.setVisibility(View.GONE);
        checkBox.setOnClickListener(new ChildCheckClickListener(groupPosition, childPosition));
        return convertView;
    }

    public RelativeLayout createChildView(Context mContext) {
        return (RelativeLayout) inflater.inflate(R.layout.item_alarm_child, null);
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    public void setGroups(List<DeviceGroup> infos) {
        this.groups = infos;
    }

    /**
     * Takes the child index first and the group second, the reverse of getChild's order.
     */
    public void toggleChild(int childPosition, int group) {
        getChild(group, childPosition).toggle();
        notifyDataSetChanged();
    }

    public boolean hasSelectedChildren() {
        return selectedChildren != null && selectedChildren.size() > 0;
    }

    /**
     * Captures both positions at bind time. A recycled row gets a new listener on each
     * getChildView call, so the positions stay current.
     */
    class ChildCheckClickListener implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        ChildCheckClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View arg0) {
            toggleChild(childPosition, groupPosition);
        }
    }

    class GroupCheckClickListener implements View.OnClickListener {
        private int groupPosition;

        GroupCheckClickListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View arg0) {
            // Toggles the group, then pushes its new checked state to each of its children, then
            // redraws.
            groups.get(groupPosition).toggle();
            int size = groups.get(groupPosition).getChannelCount();
            boolean groupState = groups.get(groupPosition).isChecked();
            for (int j = 0; j < size; j++) {
                ChannelItem child = getChild(groupPosition, j);
                child.setChecked(groupState, true);
            }
            notifyDataSetChanged();
        }
    }

}
