package app.device.model;

import basemvp.BasePresenter;
import playback.api.CalendarView2;

/**
 * Has no body and relies only on what BasePresenter and CalendarView2 provide.
 */
public class PlayModelImpl extends BasePresenter implements CalendarView2 {
}
