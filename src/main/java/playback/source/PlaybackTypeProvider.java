/*
 * Produces the list of labelled type items by pairing each value in TYPE_VALUES with the localized
 * string of the label resource at the same index in TYPE_LABELS. Strings are resolved through the
 * application instance on every call.
 */
package playback.source;

import com.ikam.eye.R;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.entity.TypedLabelItem;

import java.util.ArrayList;

import basemvp.BasePresenter;
import valdaria.ChannelListView;

public class PlaybackTypeProvider extends BasePresenter implements ChannelListView {

    /**
     * Must keep the same length and order as TYPE_LABELS. getSelectedChannels reads both arrays
     * with one index, so a shorter label array throws ArrayIndexOutOfBoundsException.
     */
    private static int[] TYPE_VALUES = new int[]{
            0xFF,
            0x01,
            0x04,
            0x02
    };
    private static int[] TYPE_LABELS = new int[]{
            R.string.str_all,
            R.string.channel_type1,
            R.string.channel_type2,
            R.string.alarmmanager_menu

    };

    @Override
    public ArrayList<TypedLabelItem> getSelectedChannels() {
        ArrayList<TypedLabelItem> tags = new ArrayList<>();
        for (int i = 0; i < TYPE_VALUES.length; i++) {
            // Result order follows the arrays. For example, index 0 pairs 0xFF with the str_all
            // text.
            tags.add(new TypedLabelItem(TYPE_VALUES[i], App.getInstance2().getString(TYPE_LABELS[i])));
        }
        return tags;
    }

}
