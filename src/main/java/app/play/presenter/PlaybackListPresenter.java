/*
 * Supplies a channel-list screen by copying the model's selected channels into a single list that
 * it reuses on every call.
 */
package app.play.presenter;

import com.taltalia.eye.publico.entity.TypedLabelItem;

import java.util.ArrayList;

import basemvp.BasePresenter2;
import valdaria.PlaybackPresenter;
import valdaria.ChannelListView;

public class PlaybackListPresenter extends BasePresenter2<ChannelListView, PlaybackPresenter> {

    private ArrayList<TypedLabelItem> cachedList = new ArrayList();

    public PlaybackListPresenter(ChannelListView model, PlaybackPresenter view) {
        super(model, view);
    }

    /**
     * Returns the same list instance on every call and clears it first, so a caller that holds an
     * earlier result sees it change. With cachedOnly set to true, the list comes back empty.
     */
    public ArrayList<TypedLabelItem> getVideoItems(boolean cachedOnly) {
        this.cachedList.clear();
        if (!cachedOnly) {
            this.cachedList.addAll(((ChannelListView) this.getModel()).getSelectedChannels());
        }

        return this.cachedList;
    }
}
