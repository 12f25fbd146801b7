/*
 * Binds a list of AlarmItem records to rows of a sticky-header list. Rows are grouped by each
 * item's section value, and each header shows the item's YM text. getView turns the numeric
 * alarm_event code into a localized type label. It looks the alarm up in DeviceDao to pick the
 * text colour and the select icon, and it wires the select icon to the EventCallback with that
 * label and the item. removeAlarms and clearAll change the shared alarmList and the DeviceDao
 * records together, then call notifyDataSetChanged.
 */
package app.alarm.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.taltalia.eye.publico.entity.AlarmItem;
import com.taltalia.eye.publico.entity.EditMode;
import com.taltalia.eye.publico.widget.stickyListHeaders.StickyListHeadersAdapter;

import app.db.DeviceDao;
import callback.EventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：列表适配器
 */
public class AlarmListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor and setAlarmList replace this list with the caller's list reference.
     * removeAlarms and clearAll therefore change the caller's list as well.
     */
    private List<AlarmItem> alarmList = new ArrayList<>();
    private EventCallback itemSelectListener;
    private EditMode infoProvider;

    /**
     * Reset and reassigned on every getView call, so it only ever holds the holder of the row
     * bound most recently.
     */
    private ItemHolder itemHolder;

    /**
     * Emptied by clearCache, which removeAlarms calls after removing items.
     */
    private SparseArray<Object> sectionCache;

    private SparseArray<AlarmItem> pendingAlarms;

    public AlarmListAdapter(Context context, List<AlarmItem> list, EditMode infoProvider) {
        this.sectionCache = new SparseArray<>();
        this.pendingAlarms = new SparseArray<>();
        this.context = context;
        this.alarmList = list;
        this.inflater = LayoutInflater.from(context);
        this.infoProvider = infoProvider;
    }

    /**
     * Splits on ';' and returns the first segment containing "num=", with "num=" removed. For
     * example, "a=1;num=3;b=2" gives "3". Null or empty input, or input with no such segment,
     * gives "".
     */
    private String extractNum(String alarmInfo) {
        String output = "";

        if (TextUtils.isEmpty(alarmInfo)) {
            return output;
        }

        String[] splitInfo = alarmInfo.split(";");

        for (int i = 0; i < splitInfo.length; i++) {
            String param = splitInfo[i];
            if (param.contains("num=")) {
                output = param.replace("num=", "");
                return output;
            }
        }

        return output;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;

        // A recycled header view is expected to carry the HeaderHolder set as its tag here. A view
        // inflated elsewhere would fail the cast.
        if (convertView == null) {
            headerHolder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.item_alarm_header, parent, false);
            headerHolder.headerText = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }

        String text = getItem(position).YM;
        headerHolder.headerText.setText(text);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Positions at or past the end fall back to header id 0 rather than throwing. A negative
        // position still reaches getItem.
        if(position < getCount()){
            return getItem(position).getSection();
        }
        return 0;
    }

    public void clearCache() {
        sectionCache.clear();
    }

    static class HeaderHolder {
        TextView headerText;
    }

    @Override
    public int getCount() {
        return alarmList.size();
    }

    @Override
    public AlarmItem getItem(int position) {
        return alarmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ItemHolder {
        private TextView timeText;
        private TextView devNameText;
        private TextView channelNameText;
        private TextView alarmTypeText;
        private ImageView selectImage;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Uses the same section value as getHeaderId, so sticky headers and section lookups agree
        // on grouping.
        if(position < getCount()){
            return getItem(position).getSection();
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        itemHolder = null;

        // Only a freshly inflated row runs the findViewById lookups. Recycled rows reuse the
        // ItemHolder stored in their tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_alarmlist, parent, false);
            itemHolder = new ItemHolder();
            itemHolder.timeText = ((TextView) convertView.findViewById(R.id.tv_time));
            itemHolder.devNameText = ((TextView) convertView.findViewById(R.id.tv_devname));
            itemHolder.channelNameText = ((TextView) convertView.findViewById(R.id.tv_channelname));
            itemHolder.alarmTypeText = ((TextView) convertView.findViewById(R.id.tv_alarmtype));
            itemHolder.selectImage = ((ImageView) convertView.findViewById(R.id.img_item_alarm_select));
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        final AlarmItem item = getItem(position);
        int alarm_event = item.getAlarm_event();

        // Codes with no branch, such as 1 or 18, leave the label empty. Codes 5 and 33 both show
        // the channel_type4 text.
        String typeText = "";
        if (alarm_event == 2) {
            typeText = context.getString(R.string.channel_type3);
        } else if (alarm_event == 3) {
            typeText = context.getString(R.string.ALARM_TYPE_VIDEO_BLIND);
        } else if (alarm_event == 4) {
            typeText = context.getString(R.string.ALARM_TYPE_VIDEO_LOSS);
        } else if (alarm_event == 10) {
            typeText = context.getString(R.string.ALARM_TYPE_VIDEO_CROSS);
        } else if (alarm_event == 11) {
            typeText = context.getString(R.string.ALARM_TYPE_VIDEO_AREA);
        } else if (alarm_event == 5) {
            typeText = context.getString(R.string.channel_type4);
        } else if (alarm_event == 12) {
            typeText = context.getString(R.string.alarm_type_in);
        } else if (alarm_event == 13) {
            typeText = context.getString(R.string.alarm_type_out);
        } else if (alarm_event == 14) {
            typeText = context.getString(R.string.alarm_type_foget);
        } else if (alarm_event == 15) {
            typeText = context.getString(R.string.alarm_type_pickup);
        } else if (alarm_event == 16) {
            typeText = context.getString(R.string.alarm_type_move);
        } else if (alarm_event == 17) {
            typeText = context.getString(R.string.alarm_type_face);
        } else if (alarm_event == 19) {
            typeText = context.getString(R.string.alarm_type_loitering);
        } else if (alarm_event == 20) {
            typeText = context.getString(R.string.alarm_type_forbidden_parking);
        } else if (alarm_event == 21) {
            typeText = context.getString(R.string.alarm_type_gathering);
        } else if (alarm_event == 33){
            typeText = context.getString(R.string.channel_type4);
        }else if (alarm_event == 34){//人体告警
            typeText = context.getString(R.string.alarm_type_human);
        }else if (alarm_event == 36){//车辆告警
            typeText = context.getString(R.string.alarm_type_vehicle);
        } else if (alarm_event==35){

            typeText=context.getString(R.string.alarm_type_license_plate);
        }

        // The anonymous listener needs a final copy of the label. It hands that label and the
        // bound item to itemSelectListener, so setOnItemSelectorListener has to run before a
        // select icon is clicked.
        final String selectedType = typeText;
        itemHolder.selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickUtil reports as too fast for this view id are dropped, so the
                // callback fires once per deliberate tap.
                if (ClickUtil.isFastClick(v.getId())) {
                    return;
                }
                itemSelectListener.onEvent(selectedType, item);
            }
        });

        String alarmId = item.getAlarm_id();
        // DeviceDao returns an id for this alarm, or null. If it matches alarmId, the row turns
        // grey (#767575) with the ico_alarminfor_select icon. A different id, or null, keeps the
        // red colour (#ee1d24) with the _pre icon. Both branches set the icon because a recycled
        // row still holds the previous row's background.
        String deleteId = DeviceDao.getInstance(context).getAlarm(alarmId);
        int textcolor = Color.parseColor("#ee1d24");
        if (deleteId != null) {
            if (deleteId.equals(alarmId)) {
                textcolor = Color.parseColor("#767575");
                itemHolder.selectImage.setBackgroundResource(R.drawable.ico_alarminfor_select);
            } else {
                textcolor = Color.parseColor("#ee1d24");
                itemHolder.selectImage.setBackgroundResource(R.drawable.ico_alarminfor_select_pre);
            }
        } else {
            itemHolder.selectImage.setBackgroundResource(R.drawable.ico_alarminfor_select_pre);
        }

        boolean isRemoteAlarm = false;
        // Event 33 shows a port number in the channel column instead of the device name.
        if (alarm_event == 33) {
            isRemoteAlarm = true;
        }

        itemHolder.timeText.setText(item.getTime());
        itemHolder.timeText.setTextColor(textcolor);

        itemHolder.devNameText.setText(item.getDev_parent_name());
        itemHolder.devNameText.setTextColor(textcolor);

        String alarmText = "";
        if (isRemoteAlarm) {
            // For example, alarm_info "num=2" displays as the dev_port string followed by " : 2".
            String port = extractNum(item.getAlarm_info());//提取alarm_info的num的值，标识端口
            alarmText = context.getString(R.string.dev_port) + " : " + port;
        } else {
            alarmText = item.getDev_name();
        }
        itemHolder.channelNameText.setText(alarmText);
        itemHolder.channelNameText.setTextColor(textcolor);

        itemHolder.alarmTypeText.setText(typeText);
        itemHolder.alarmTypeText.setTextColor(textcolor);

        return convertView;
    }

    /**
     * For each entry in alarms, only the first list item with equal time, device name and event
     * code is removed, together with its DeviceDao record. The inner loop breaks right after
     * remove, so shifted indexes are never visited. The passed SparseArray is emptied afterwards,
     * so callers cannot reuse it.
     */
    public void removeAlarms(final SparseArray<AlarmItem> alarms) {

        final int size = alarms.size();
        for (int i = 0; i < size; i++) {
            AlarmItem a = alarms.valueAt(i);
            String alarmTime = a.getTime();
            String alarmDev = a.getDev_name();
            int alarmEvent = a.getAlarm_event();

            for (int index = 0; index < alarmList.size(); index++) {
                AlarmItem alarmItem = alarmList.get(index);
                if (alarmItem.getTime().equals(alarmTime) &&
                        alarmItem.getDev_name().equals(alarmDev) &&
                        alarmItem.getAlarm_event() == alarmEvent) {
                    alarmList.remove(alarmItem);
                    DeviceDao.getInstance(context).removeAlarm(alarmItem.getAlarm_id());
                    break;
                }
            }

        }

        clearCache();

        alarms.clear();
        notifyDataSetChanged();
    }

    public void clearAll() {
        // Removing the list from itself empties it in place, so the caller's list shares the
        // change.
        alarmList.removeAll(alarmList);
        DeviceDao.getInstance(context).clearAlarms();
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the rows to refresh.
     */
    public void setAlarmList(List<AlarmItem> list) {
        this.alarmList = list;
    }

    public void setOnItemSelectorListener(EventCallback listener) {
        this.itemSelectListener = listener;
    }
}
