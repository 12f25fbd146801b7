// Stand-in for the date-and-time wheel dialog of the Android-PickerView library (TimePickerView
// with its Builder, not served by Maven Central; the project imports it as pickerview.*): a dialog
// with a date and a time picker, Cancel and Confirm buttons (ids btnCancel, btnSubmit); Confirm
// hands the picked moment to the OnTimeSelectListener. Label and wheel-style options are accepted
// and not drawn.
package pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.ikam.eye.R;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Dialog dialog;
    private final LinearLayout root;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    private TimePickerView(Builder builder) {
        Context context = builder.context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        final Button cancel = new Button(context);
        cancel.setId(R.id.btnCancel);
        cancel.setText(android.R.string.cancel);
        final Button submit = new Button(context);
        submit.setId(R.id.btnSubmit);
        submit.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(submit);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        root.addView(buttons);
        root.addView(datePicker);
        root.addView(timePicker);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        final OnTimeSelectListener listener = builder.listener;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                dialog.dismiss();
                if (listener != null) listener.onTimeSelect(c.getTime(), v);
            }
        });
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public void setDate(Calendar date) {
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * Ignored here; in the library it makes the wheels wrap from the last value to the first.
         */
        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        /**
         * The flags are ignored here: the dialog always shows a full date picker plus hour and
         * minute, and Confirm always sets seconds to 0. In the library, these flags pick which of
         * the year, month, day, hour, minute and second wheels appear.
         */
        public Builder setType(boolean[] type) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
