/*
 * Model contract that exposes the currently selected channels as a list of TypedLabelItem entries.
 */
package valdaria;

import com.taltalia.eye.publico.entity.TypedLabelItem;

import java.util.ArrayList;

import basemvp.BaseModel;

public interface ChannelListView extends BaseModel {

    // 获取选中的通道
    ArrayList<TypedLabelItem> getSelectedChannels();
}
