/*
 * Shows a list of alarm outputs, each row with its name and a button labelled with its current
 * mode. Tapping the button opens a popup with three choices, modes 0, 1 and 2, whose labels come
 * from the alarm_output_Set string array. A choice changes the entry's mode in place, redraws the
 * list, closes the popup and passes the changed entry to OperationController.onAlarmOutputChanged.
 * The adapter keeps the caller's list reference, so those mode changes are visible to the caller.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.AlarmOutputInfo;
import operation.OperationController;

import java.util.List;

public class AlarmOutputAdapter extends BaseAdapter {
    // 列表容器
    private List<AlarmOutputInfo> entries;
    // 上下文
    private Context context;
    // 接口对象
    private OperationController listener;
    // LayoutInflater
    private LayoutInflater inflater;
    /**
     * A field rather than a local, but getView clears it and sets it again on every call, so it
     * never carries a value from one row to the next.
     */
    private ViewHolder holder;
    /**
     * Indexed by mode: labels 0, 1 and 2 name the three popup choices, and getView uses the
     * entry's mode as the index for the button text.
     */
    private String[] labels;

    private class ViewHolder{
        private TextView nameText;
        private Button settingsButton;
    }

    public AlarmOutputAdapter(List<AlarmOutputInfo> entries, Context context,
                              OperationController listener) {
        this.entries = entries;
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        labels = context.getResources().getStringArray(R.array.alarm_output_Set);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        holder = null;
        final AlarmOutputInfo output = entries.get(position);
        // View recycling: a new row is inflated and its views are cached in a ViewHolder set as
        // the tag; a recycled row reads that tag back.
        if (view == null) {
            view = inflater.inflate(R.layout.item_alarmoutput, viewGroup, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.tv_alarm_device_name);
            holder.settingsButton = (Button) view.findViewById(R.id.btn_alarm_out_settings);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameText.setText(output.getName());
        holder.settingsButton.setText(labels[output.getMode()]);
        // A new listener is set on every bind, so a recycled button acts on the entry now shown at
        // this position.
        holder.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOutputMenu(v, output, position);
            }
        });

        return view;
    }

    private void showOutputMenu(View parent, final AlarmOutputInfo output, int position) {
        // The popup content is inflated again on each tap; the true argument below makes the
        // PopupWindow focusable.
        final View view = LayoutInflater.from(context).inflate(R.layout.alarm_out_popwindows, null);
        Button scheduleButton = (Button) view
                .findViewById(R.id.btn_alarm_out_schedule);
        Button manualButton = (Button) view.findViewById(R.id.btn_alarm_out_manual);
        Button stopButton = (Button) view.findViewById(R.id.btn_alarm_out_stop);
        scheduleButton.setText(labels[0]);
        manualButton.setText(labels[1]);
        stopButton.setText(labels[2]);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false passes every touch on to the popup's own handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.pop_shape_out));
        // 设置弹出框的位置
        final int x = position + 1;
        if (position < 3){
            popupWindow.showAsDropDown(parent, 0, -(parent.getHeight() * (x)));
        } else {
            popupWindow.showAsDropDown(parent, 0, -(parent.getHeight() * (3)));
        }

        // Each choice sets the mode before notifyDataSetChanged so the row's button shows the new
        // label, then passes the changed entry to the listener.
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                output.setMode(0);
                notifyDataSetChanged();
                popupWindow.dismiss();
                listener.onAlarmOutputChanged(output);
            }
        });
        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                output.setMode(1);
                notifyDataSetChanged();
                popupWindow.dismiss();
                listener.onAlarmOutputChanged(output);
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                output.setMode(2);
                notifyDataSetChanged();
                popupWindow.dismiss();
                listener.onAlarmOutputChanged(output);
            }
        });
    }
}
