/*
 * Feeds a list of side-menu entries into a ListView, inflating one row per MenuItem and reusing
 * rows through a view holder. The item whose tag equals the static selectedTag is drawn as
 * selected, with a highlighted background, white text and a white-tinted icon; all other items use
 * the normal style. Because selectedTag and showAlarmBadge are static, every adapter instance
 * shares them, and a change made through either static setter shows up the next time rows are
 * redrawn. The alarm entry can also show an unread marker on the right side of its row.
 */
package app.menu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ikam.eye.R;
import com.taltalia.eye.App;
import com.taltalia.eye.preview.view.fragment.PreviewFragment;

import java.util.ArrayList;
import java.util.List;

import app.common.AppSettings;
import app.model.MenuItem;

public class MenuAdapter extends BaseAdapter {

    private Context context;

    private List<MenuItem> items;

    /**
     * Shared by every adapter instance; starts as the preview screen's class name, so that entry
     * is highlighted until another tag is set.
     */
    private static String selectedTag = PreviewFragment.class.getSimpleName();
    /**
     * When true, and the badge is not hidden in AppSettings, the item tagged "AlarmFragment" shows
     * the unread marker.
     */
    public static boolean showAlarmBadge = false;

    public MenuAdapter(Context context, List<MenuItem> items) {
        new ArrayList<>();
        this.context = context;
        this.items = items;
    }

    public static void setShowAlarmBadge(boolean showAlarmBadge) {
        MenuAdapter.showAlarmBadge = showAlarmBadge;
    }

    /**
     * Stores the tag without calling notifyDataSetChanged, so rows that are already visible keep
     * their look until the list redraws.
     */
    public static void setSelectedTag(String selectedTag) {
        MenuAdapter.selectedTag = selectedTag;
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Falls back to the preview screen's name whenever the tag has been set to null, so the equals
     * call in getView always has a non-null receiver.
     */
    public String getSelectedTag() {
        if (selectedTag == null) {
            selectedTag = PreviewFragment.class.getSimpleName();
        }
        return selectedTag;
    }

    /**
     * Ignores null or empty names, so the current selection stays; otherwise stores the name and
     * redraws the visible rows.
     */
    public void updateSelectedTag(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        selectedTag = className;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_list_item_menu, parent, false);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.ll_main_menu_item);
            holder.checkBox = convertView.findViewById(R.id.main_cb_menu_title);
            holder.icon = convertView.findViewById(R.id.iv_main_menu_version_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuItem item = getItem(position);

        // A null entry keeps whatever the recycled row showed before.
        if (item == null) {
            return convertView;
        }

        // Falls back to the application instance for resource lookups when no context was given.
        if (context == null) {
            context = App.getInstance();
        }

        Drawable drawable = context.getResources().getDrawable(item.getIconRes());
        // A row counts as selected only when its tag exactly equals the shared tag, e.g.
        // "PreviewFragment" at start.
        if (getSelectedTag().equals(item.getTag())) {
            holder.container.setBackgroundResource(R.color.main_menu_bg_selected);
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.white));
            holder.checkBox.setChecked(true);
            drawable.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.container.setBackgroundResource(R.drawable.publico_selector_main_menu_bg);
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.main_menu_text));
            holder.checkBox.setChecked(false);
            // A fully transparent colour with SRC_ATOP leaves every icon pixel unchanged, so this
            // clears the white tint a recycled selected row may carry.
            drawable.setColorFilter(context.getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        }

        //报警菜单项显示未读标记
        if (!AppSettings.getInstance().isAlarmBadgeHidden() && "AlarmFragment".equals(item.getTag()) && showAlarmBadge) {
            Drawable drawable1 = context.getResources().getDrawable(R.drawable.main_icon_new_alarm_push);
            int minimumWidth = drawable1.getMinimumWidth();
            int minimumHeight = drawable1.getMinimumHeight();
            // Sizes the marker to its own minimum width and height.
            drawable1.setBounds(0, 0, minimumWidth, minimumHeight);
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(drawable, null, drawable1, null);
        } else {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        holder.checkBox.setText(item.getTitle());

        return convertView;
    }


    /**
     * Caches the row's child views so getView does not look them up again on every bind.
     */
    private class ViewHolder {
        private LinearLayout container;
        private CheckBox checkBox;
        private ImageView icon;
    }

}
