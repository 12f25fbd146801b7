/*
 * Drives a two-level expandable list where each DeviceGroup is a header row and its ChannelItems
 * are the rows beneath it. Callers must set the groups with setGroups before the list asks for
 * counts, and may pass the current selection with setSelection; selected channels get
 * collected-style icons. In multi-choice mode, tapping a child checkbox toggles that channel.
 * Tapping a group checkbox sets every channel to the group's new state. Each redraw recomputes the
 * group's three-way box from how many of its channels are checked.
 */
package app.devicelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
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
import com.velvelix.mvpart.util.StorageUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.entity.ChannelItem;
import com.taltalia.eye.publico.entity.DeviceGroup;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayNode;

import app.common.DirectoryUtils;
import app.viewmode.AlarmSelectMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表adapter
 */
@SuppressLint("InflateParams")
@Deprecated
public class GroupedDeviceAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<ChannelItem> selectedChannels = null;
	private List<DeviceGroup> selectedGroups = null;
	private List<DeviceGroup> groups;
	/**
	 * Extra left indent for channel rows, computed once from 30 by dp2px. Children are padded by
	 * depth plus this value, and groups by depth alone.
	 */
	public int indentPx;
	/**
	 * Left padding in pixels for group rows. For example, with depth 0 and indentPx 60, group rows
	 * start at 0 and channel rows at 60.
	 */
	private int depth;
	private LayoutInflater inflater;
	private AlarmSelectMode selectMode;
	/**
	 * Folder that holds one thumbnail subfolder per device, each named after that device.
	 */
	private String rootPath;
	/**
	 * Overwritten on each child bind with rootPath, the device name and a trailing slash, so it
	 * only ever holds the path for the row being drawn.
	 */
	private String currentDirPath;

	public GroupedDeviceAdapter(Context context, int depth, AlarmSelectMode selectMode) {
		this.context = context;
		this.depth = depth;
		this.selectMode = selectMode;
		rootPath = StorageUtils.getThumbnailDir(context);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		indentPx = ByteUtils.dp2px(context, 30.0F);
	}

	/**
	 * 获取子项
	 *
	 * @param groupPosition      Group position.
	 * @param childPosition      Child position.
	 *
	 * @return Child object.
	 */
	@Override
	public ChannelItem getChild(int groupPosition, int childPosition) {
		// Throws if setGroups was never called or if either position is out of range; the
		// positions come straight from the list view.
		return groups.get(groupPosition).getChannel(childPosition);
	}

	/**
	 * 获取子项id
	 *
	 * @param groupPosition
	 *            组位置
	 * @param childPosition
	 *            子项位置
	 *
	 * @return child id
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 获取子项view
	 *
	 * @param groupPosition   组位置
	 * @param childPosition   子项位置
	 * @param isLastChild     是否最后一个
	 * @param convertView     convert view
	 * @param parent          parent
	 *
	 * @return child view
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
		View relativeLayoutChild;
		ChannelItem child = getChild(groupPosition, childPosition);
		DeviceGroup deviceGroup = getGroup(groupPosition);
		if (convertView == null) {
			relativeLayoutChild = newChildView(context);
		} else {
			relativeLayoutChild = convertView;
		}
		relativeLayoutChild.setPadding(depth + indentPx, 0, 0, 0);
		CheckBox checkBox = (CheckBox) relativeLayoutChild.findViewById(R.id.cb_item_device);
		TextView textTitle = (TextView) relativeLayoutChild.findViewById(R.id.tv_item_device);
		TextView subTextTitle = (TextView) relativeLayoutChild.findViewById(R.id.tv_sub_item_device);
		TextView textOnLine = (TextView) relativeLayoutChild.findViewById(R.id.tvIfOnLine);
		ImageView iconImage = (ImageView) relativeLayoutChild.findViewById(R.id.iv_pic);
		ImageView typeStatus = (ImageView) relativeLayoutChild.findViewById(R.id.iv_dev_type_status);
		// ---------------------digitChannelItem 通道item 赋值 begin-----------------------------

		DeviceInfo deviceInfo = child.getDeviceInfo();
		//对于通道下认为所有通道的状态都是一样的 即父级的状态
		if (deviceGroup.getDeviceInfo() != null) {
			// Runs before isShowOnLine is read, so the icon and the online text below follow the
			// parent device. Groups with no DeviceInfo keep each channel's own state.
			deviceInfo.getPlaynode().node.ucDevState = deviceGroup.getDeviceInfo().getPlaynode().node.ucDevState;
		}
		// For a channel device named Cam1, pictures are looked up in rootPath + "Cam1/".
		currentDirPath = rootPath + deviceInfo.getDevicename().toString() + "/";
		//通道头像状态， 在线状态
		if (deviceInfo.getPlaynode().isShowOnLine()) {
			//选择通道与非选择通道头像设置
			if (hasSelectedChannels() && selectedChannels.contains(child)) {
				typeStatus.setImageResource(R.drawable.devicelist_icon_channelcollectonline);
			} else {
				typeStatus.setImageResource(R.drawable.devicelist_icon_channelonline);
			}

			if(DirectoryUtils.isDirectoryEmpty(currentDirPath)){
				iconImage.setImageResource(R.drawable.dev_adapter_online);
			}else {
				// Reached only when the folder has files, so fileArray[0] exists. File.list has no
				// set order, so any stored picture may be the one shown.
				File dir = new File(currentDirPath);
				String[] fileArray = dir.list();
				File file = new File(currentDirPath + fileArray[0]);
				String currentFileName = file.getName();
				// Sample size 2 halves each side while decoding, turning 1920×1080 into 960×540.
				// extractThumbnail then scales and centre-crops that to 100×100.
				Bitmap bitmap = BitmapFactory.decodeFile(currentDirPath + currentFileName, createOptions(2));
				Bitmap iconBitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
				iconImage.setImageBitmap(iconBitmap);
			}
			textOnLine.setText(R.string.online_device);
		} else {
			//选择通道与非选择通道头像设置
			if (hasSelectedChannels() && selectedChannels.contains(child)) {
				typeStatus.setImageResource(R.drawable.device_btn_collect_channel_list);
			} else {
				typeStatus.setImageResource(R.drawable.devicelist_icon_channel);
			}
			textOnLine.setText(R.string.offline_dev);
			iconImage.setImageResource(R.drawable.dev_adapter_offline);
		}
		//选择通道与非选择通道Item label设置
		if (deviceGroup.getDeviceInfo() != null) {
			subTextTitle.setVisibility(View.GONE);
			textTitle.setText(child.getDeviceInfo().getDevicename());
		} else {
			// With no group DeviceInfo, which is mostly a collection group, the title shows the
			// parent device found in App.deviceMap by parentDevId, and the subtitle shows the
			// channel. This lets channels from different devices be told apart.
			String parentDevId = deviceInfo.getParentDevId();
			//显示父设备名称
			String parentDevName = App.deviceMap.get(parentDevId).getDevicename();
			subTextTitle.setVisibility(View.VISIBLE);
			subTextTitle.setText(child.getDeviceInfo().getDevicename());
			textTitle.setText(parentDevName);
		}

		//选择模式单选与多选label设置
		if (selectMode == AlarmSelectMode.SINGLE) {
			checkBox.setVisibility(View.GONE);
		} else {//多选模式下设置CheckBox
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(child.isChecked());
			// A new listener is attached on every bind, so a recycled row always toggles the
			// channel at the positions it now shows.
			checkBox.setOnClickListener(new ChildCheckListener(groupPosition,
					childPosition));
		}
		// -------------------- digitChannelItem 通道item 赋值 end------------------------------
		return relativeLayoutChild;
	}

	/**
	 * 解码位图选项
	 *
	 * @param sampleSize		缩放密度
	 */
	private BitmapFactory.Options createOptions(int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inPurgeable marks the decoded pixels as reclaimable by the system. A sample size of n
		// divides each side by n, so 2 keeps a quarter of the pixels.
		options.inPurgeable = true;
		options.inSampleSize = sampleSize;
		return  options;
	}

	/**
	 * 获取子项数量
	 *
	 * @param groupPosition
	 *            Group position.
	 *
	 * @return Number of children the group has.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if setGroups was never called, because groups starts out null.
		return groups.get(groupPosition).getChannelCount();
	}

	/**
	 * 获取组数量
	 *
	 * @return Number of groups in the list.
	 */
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * 获取指定索引组对象
	 *
	 * @param groupPosition      Group position.
	 *
	 * @return Group object.
	 */
	@Override
	public DeviceGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	/**
	 * 获取指定索引组id
	 *
	 * @param groupPosition     Group position.
	 *
	 * @return Group id.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 获取组对应的view
	 *
	 * @param groupPosition   Group position.
	 * @param isExpanded      Is expanded or not.
	 * @param convertView     Convert view.
	 * @param parent          Parent.
	 *
	 * @return Group view instance.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		DeviceGroup deviceGroup = getGroup(groupPosition);
		View groupView;

		if (convertView == null) {
			groupView = newGroupView(context);
		} else {
			groupView = convertView;
		}
		RelativeLayout relativeLayoutGroup = (RelativeLayout) groupView.findViewById(R.id.rl_devlist_item);
		//设置Group层级
		relativeLayoutGroup.setPadding(depth, 0, 0, 0);
		CheckBox checkBox = (CheckBox) groupView.findViewById(R.id.cb_item_device);
		//Group的label
		TextView name = (TextView)groupView.findViewById(R.id.tv_item_device);
		name.setText(deviceGroup.getName());

		ImageView ivGroupIndedtor = (ImageView)groupView.findViewById(R.id.iv_groupindicator);
		ImageView ivSemType = (ImageView)groupView.findViewById(R.id.iv_dev_type_status);
		if (isExpanded) {
			ivGroupIndedtor.setImageResource(R.drawable.icon_arrowlistdown);
		} else {
			ivGroupIndedtor.setImageResource(R.drawable.icon_arrowlistright);
		}

		DeviceInfo deviceInfo = deviceGroup.getDeviceInfo();
		if (deviceInfo != null) {
			int drawsrc;
			PlayNode node = deviceInfo.getPlaynode();
			// Uses the same rule as device rows. A DVR or camera gets the DVR icon; otherwise a
			// directory device gets the IPC icon. Each icon has an online variant.
			if (node.IsDvr() || node.isCamera()) {
				drawsrc = node.isShowOnLine() ? R.drawable.devicelist_icon_devicdvr_on :
						R.drawable.devicelist_icon_devicdvr;
				ivSemType.setImageResource(drawsrc);
			} else if (deviceInfo.isDirectory()) {
				drawsrc = node.isShowOnLine() ? R.drawable.devicelist_icon_deviceipc_on:
						R.drawable.devicelist_icon_deviceipc;
				ivSemType.setImageResource(drawsrc);
			}
		} else {
			//多为收藏设备
			ivSemType.setImageResource(R.drawable.devicelist_icon_collectfile2);
		}

		if (selectMode == AlarmSelectMode.SINGLE) {//单选隐藏label前的CheckBox
			checkBox.setVisibility(View.GONE);
		} else {//多选加载自定义图标并赋值
			checkBox.setVisibility(View.VISIBLE);

			Drawable drawable = null;
			// Sets the three-way box from the counts. 5 of 5 checked gives the all box and a
			// ticked checkbox; 2 of 5 gives the partial box, also ticked; 0 of 5 gives the empty
			// box, unticked. A group with no channels falls into the last case.
			int selctNum = deviceGroup.getCheckedCount();//选中的个数
			int totalNum = deviceGroup.getChannelCount();//所有的个数
			boolean isAdd = false;
			if (selctNum == totalNum && totalNum != 0) {//完全选完选中所有
				drawable = context.getResources().getDrawable( R.drawable.btn_singlebox_all );
				checkBox.setChecked( true );
				isAdd = true;
			} else if (selctNum > 0 && selctNum < totalNum) {//部分选中
				checkBox.setChecked( true );
				drawable = context.getResources().getDrawable( R.drawable.btn_singlebox_notall );
				isAdd = true;
			} else if (selctNum == 0) {//完全没选
				checkBox.setChecked( false );
				drawable = context.getResources().getDrawable( R.drawable.btn_singlebox_n );
			}
			//设置当前checkbox的选择状态
			deviceGroup.setChecked(isAdd);
			// Sets the box image as the right-hand compound drawable, replacing the earlier one,
			// so recycled rows show their new group's state.
			checkBox.setCompoundDrawablesWithIntrinsicBounds( null, null, drawable, null );
			checkBox.setOnClickListener( new GroupCheckListener(groupPosition));
		}
		return groupView;
	}

	/**
	 * 创建组view
	 *
	 * @return  RelativeLayout实例
	 */
	public RelativeLayout newGroupView(Context context) {
		return (RelativeLayout) inflater.inflate(R.layout.item_alarm_device_group, null);
	}

	/**
	 * 创建子项view
	 *
	 * @return RelativeLayout实例
	 */
	public RelativeLayout newChildView(Context context) {
		return  (RelativeLayout) inflater.inflate(R.layout.item_alarm_child_device, null);
	}

	/**
	 * 是否启用指定组id
	 *
	 * @return 始终返回true
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 是否已经有选中的通道
	 *
	 * @return 选中返回true 否则返回false
	 */
	public boolean hasSelectedChannels() {
		// Null and empty both count as no selection, so icons use the plain variants when
		// setSelection was never called.
		if (selectedChannels != null && selectedChannels.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 子项是否可选
	 *
	 * @param groupPosition   子项所在组
	 * @param childPosition   子项位置
	 *
	 * @return   whether the child is selectable.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 设置选中内容
	 *
	 * @param selectedChannels    选中通道列表
	 * @param selectedGroups      选中组列表
	 */
	public void setSelection(ArrayList<ChannelItem> selectedChannels,
							 List<DeviceGroup> selectedGroups) {
		// Keeps the caller's lists by reference and does not redraw; call notifyDataSetChanged
		// afterwards for the icons to change.
		this.selectedChannels = selectedChannels;
		this.selectedGroups = selectedGroups;
	}

	public List<DeviceGroup> getGroups() {
		return groups;
	}

	/**
	 * 设置组列表
	 *
	 * @param groups  组列表
	 */
	public void setGroups(List<DeviceGroup> groups) {
		// Does not redraw; the list must be notified after the groups are swapped.
		this.groups = groups;
	}


	/**
	 * 切换指定子项选中状态，并更新列表显示
	 *
	 * @param childPosition
	 *            Child position.
	 * @param groupPosition
	 *            Group position.
	 */
	public void toggleChild(int childPosition, int groupPosition) {
		// Takes the child position first and the group position second, the reverse of getChild.
		// The redraw also recomputes the parent group's three-way box.
		getChild(groupPosition, childPosition).toggle();
		notifyDataSetChanged();
	}

	/**
	 * Captures both positions at bind time and forwards a tap to toggleChild.
	 */
	class ChildCheckListener implements View.OnClickListener{
		private int groupPosition;
		private int childPosition;

		ChildCheckListener(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			toggleChild(childPosition, groupPosition);
		}
	}

	/**
	 * Handles a tap on a group checkbox by flipping the group flag and copying the new value to
	 * all of its channels.
	 */
	class GroupCheckListener implements View.OnClickListener{
		private  int groupPosition;

		GroupCheckListener(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			groups.get(groupPosition).toggle();
			int childCount = groups.get(groupPosition).getChannelCount();
			// Reads the flag after toggling, so the channels get the new state. For example, a
			// group showing 0 of 3 flips to true, and all 3 channels become checked.
			boolean b = groups.get(groupPosition).isChecked();
			for (int i=0;i< childCount; i++) {
				ChannelItem channelItem = getChild(groupPosition,i);
				channelItem.setChecked(b, true);
			}
			// The redraw makes getGroupView recount the channels and reset the three-way box.
			notifyDataSetChanged();
		}
	}
}
