/*
 * Adds no members to BaseModel; it only gives player models their own type.
 */
package playerapi;

import basemvp.BaseModel;

public interface BasePlayerListener extends BaseModel {
}
