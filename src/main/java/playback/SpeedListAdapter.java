/*
 * Lists playback speeds as text rows, colouring the selected speed blue and the others with the
 * normal text colour. The selection is fixed when the adapter is built, since no setter changes
 * selectedSpeed. Each row's PlaySpeed is compared with it on every bind.
 */
package playback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ikam.eye.R;

import playback2.PlaySpeed;

/**
 * 回放速度列表adapter
 */
public class SpeedListAdapter extends BaseAdapter {

    private Context context;
    private PlaySpeed[] channels;
    private PlaySpeed selectedSpeed;

    public SpeedListAdapter(Context context, PlaySpeed[] channels, PlaySpeed selectedSpeed) {
        this.context = context;
        this.channels = channels;
        this.selectedSpeed = selectedSpeed;
    }

    @Override
    public PlaySpeed getItem(int position) {
        return channels == null ? PlaySpeed.DEFAULT: channels[position];
    }

    @Override
    public int getCount() {
        return channels.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.playback_list_item_speed, null);
            holder.speedText = (TextView)view.findViewById(R.id.playback_tv_speed_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        PlaySpeed speed = getItem(position);
        holder.speedText.setText(speed.getLabel());
        speed.isSameAs(selectedSpeed);
        // The highlight is decided by PlaySpeed.isSameAs rather than by ==, so PlaySpeed's own
        // rule decides which rows match.
        boolean selected = speed.isSameAs(selectedSpeed);
        int resourceId = selected ? R.color.public_text_blue: R.color.public_text;
        // getColor turns the colour resource id into the ARGB int that setTextColor expects.
        // Passing the id itself would be read as a colour value.
        int color = context.getResources().getColor(resourceId);
        holder.speedText.setTextColor(color);

        return view;
    }

    static class ViewHolder {
        TextView speedText;
    }
}
