package app.device.model;

import basemvp.BasePresenter;
import playback.CalendarModel;

/**
 * Has no body and relies only on what BasePresenter and CalendarModel provide.
 */
public class PlayModelImpl extends BasePresenter implements CalendarModel {
}
