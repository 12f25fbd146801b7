/*
 * Model contract that exposes enabled and selected flags and a setter for the load callback.
 */
package app.contract;

import basemvp.BaseModel;
import callback.LoadCallback;

public interface QuickViewContract extends BaseModel {
    void setCallback(LoadCallback callback);
    boolean isEnabled();
    boolean isSelected();
}
