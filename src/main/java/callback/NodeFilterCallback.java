/*
 * Filters DeviceInfo nodes by predicate and reports the node finally selected.
 */
package callback;

import com.taltalia.eye.publico.entity.DeviceInfo;

public interface NodeFilterCallback {
    public boolean filter(DeviceInfo deviceInfo);
    public void onSelect(DeviceInfo item);
}
