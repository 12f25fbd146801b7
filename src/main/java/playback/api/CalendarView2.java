/*
 * Empty interface that only extends BaseModel and adds no methods of its own.
 */
package playback.api;

import basemvp.BaseModel;

public interface CalendarView2 extends BaseModel {

}
