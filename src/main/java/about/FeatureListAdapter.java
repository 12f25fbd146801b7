/*
 * Feeds a list with rows built from three parallel arrays, pairing the title, icon resource and
 * description at the same index. getView inflates a row only when no view is recycled and keeps
 * its three child views in a ViewHolder stored as the view's tag. Recycled rows skip the lookups
 * and only rebind the data for the new position.
 */
package about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikam.eye.R;

/**
 * 功能列表adapter
 */
public class FeatureListAdapter extends BaseAdapter {

    private Context context;
    private String[] titles;
    private int[] iconIds;
    private String[] descriptions;

    public FeatureListAdapter(Context context, String[] titles, int[] iconIds, String[] descriptions){
        this.titles = titles;
        this.descriptions = descriptions;
        this.iconIds = iconIds;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from titles alone, so iconIds and descriptions must each have at least
        // as many entries, or getView throws ArrayIndexOutOfBoundsException on the later rows.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the title, so callers get
        // the index back.
        return position;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_about_featurelist, null);
            holder.titleText = (TextView)convertView.findViewById(R.id.textView1);
            holder.descText = (TextView)convertView.findViewById(R.id.textView2);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.titleText.setText(titles[position]);
        holder.iconView.setImageResource(iconIds[position]);
        holder.descText.setText(descriptions[position]);
        return convertView;
    }

    private class ViewHolder {
        private TextView titleText;
        private TextView descText;
        private ImageView iconView;
    }
}
