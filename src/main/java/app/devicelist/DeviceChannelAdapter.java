/*
 * Shows a device group's channels as grid cells, each with a thumbnail, a status icon, a name and
 * a checkbox. Channel data comes from the DeviceGroup. Which channels are selected, and whether
 * choice is single or multiple, come from the DeviceListAdapter2 passed in, so that adapter must
 * be ready before the grid draws. Online channels show a picture from their album folder, scaled
 * down, or a default image when the folder is empty; offline channels always show the offline
 * image.
 */
package app.devicelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.ChannelItem;
import com.taltalia.eye.publico.entity.DeviceGroup;
import com.taltalia.eye.publico.entity.DeviceInfo;

import app.common.FileUtils;
import app.service.PlayerControl;
import app.viewmode.AlarmSelectMode;

import java.io.File;

public class DeviceChannelAdapter extends BaseAdapter {

	private Context context;
	private DeviceGroup group;
	private DeviceListAdapter2 selection;

	public DeviceChannelAdapter(Context context, DeviceGroup group, DeviceListAdapter2 selection) {
		this.context = context;
		this.group = group;
		this.selection = selection;
	}

	@Override
	public ChannelItem getItem(int position) {
		return group.getChannel(position);
	}

	@Override
	public int getCount() {
		return group.getChannelCount();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.device_grid_item_channel, null);
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.device_iv_channel_thumbnail);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.device_cb_channel);
			holder.statusIcon = (ImageView)convertView.findViewById(R.id.device_iv_type_status);
			holder.nameText = (TextView)convertView.findViewById(R.id.device_tv_channel_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		ChannelItem channelItem = getItem(position);
		DeviceInfo deviceInfo = channelItem.getDeviceInfo();
		//子项受父节点影响
		if (group.getDeviceInfo() != null) {
			// Copies the group device's state into the channel's own play node before isShowOnLine
			// is read below, so every channel of a real device shows that device's online or
			// offline state. Groups without a DeviceInfo leave each channel's state as it was.
			deviceInfo.getPlaynode().node.ucDevState = group.getDeviceInfo().getPlaynode().node.ucDevState;
		}

		Bitmap iconBitmap = null;

		String dirPath = PlayerControl.getAlbumDir(context,deviceInfo.getDevicename());

		if (deviceInfo.getPlaynode().isShowOnLine()) {
			// Picks one of four status icons: selected and online, online, selected and offline,
			// or plain offline. The selected check uses contains, so it depends on how ChannelItem
			// compares for equality.
			if (selection.hasSelectedChannels() && selection.getSelectedChannels().contains(getItem(position))) {
				holder.statusIcon.setImageResource(R.drawable.devicelist_icon_channelcollectonline);
			} else {
				holder.statusIcon.setImageResource(R.drawable.devicelist_icon_channelonline);
			}

			if(FileUtils.isDirectoryEmpty(dirPath)){
				holder.thumbnail.setImageResource(R.drawable.dev_adapter_online);
			}else{
				// Reached only when the folder has files, so fileArray[0] exists. File.list
				// returns names in no set order, so which stored picture appears is not fixed by
				// name or time.
				File dir = new File(dirPath);
				String[] fileArray = dir.list();
				File file = new File(dirPath + fileArray[0]);
				String currentFileName = file.getName();
				// A sample size of 2 decodes at half width and half height, so a 1280×720 picture
				// becomes 640×360 in memory. extractThumbnail then scales and centre-crops that to
				// 100×100.
				Bitmap bitmap = BitmapFactory.decodeFile(dirPath + currentFileName, createOptions(2));
				iconBitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
				holder.thumbnail.setImageBitmap(iconBitmap);
			}
		} else {
			if (selection.hasSelectedChannels() && selection.getSelectedChannels().contains(getItem(position))) {
				holder.statusIcon.setImageResource(R.drawable.device_btn_collect_channel_list);
			} else {
				holder.statusIcon.setImageResource(R.drawable.devicelist_icon_channel);
			}
			holder.thumbnail.setImageResource(R.drawable.dev_adapter_offline);
		}
		holder.nameText.setText(deviceInfo.getDevicename());

		if (selection.getChoiceMode() == AlarmSelectMode.SINGLE) {
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(getItem(position).isChecked());
		}
		return convertView;
	}

	private BitmapFactory.Options createOptions(int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = sampleSize;
		return options;
	}

	static class ViewHolder {

		ImageView thumbnail;
		CheckBox checkBox;
		ImageView statusIcon;
		TextView nameText;
	}
}
