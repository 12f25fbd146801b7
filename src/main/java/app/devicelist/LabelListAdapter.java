/*
 * Lists text labels in dialog rows and marks one row, selectedIndex, with a check icon while
 * hiding the icon on all others. Rows are inflated against the parent without being attached, and
 * reuse a ViewHolder kept as the tag. selectedIndex is read afresh on each bind, so a change to it
 * shows once the list redraws.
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

/**
 * label list adapter
 */
public class LabelListAdapter extends BaseAdapter {

    private Context context;
    private String[] labels;
    private int[] numbers;
    /**
     * Overwritten on every getView call and used only within that call.
     */
    private ViewHolder holder;

    /**
     * 被选中的位置
     */
    public int selectedIndex;

    public LabelListAdapter(Context context, String[] labels, int selectedIndex) {
        this.context = context;
        this.labels = labels;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public String getItem(int position) {
        return labels[position];
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adddev_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.labelText = (TextView) convertView.findViewById(R.id.tv_left);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (labels == null) {
            holder.labelText.setText("" + numbers[position]);
        } else {
            holder.labelText.setText(labels[position]);
        }
        if (selectedIndex == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {

        private TextView labelText;
        private ImageView checkIcon;
    }

}
