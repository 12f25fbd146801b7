package app.presenter.impl;

import basemvp.BasePresenter2;
import playback.CalendarModel;
import playback.api.CalendarPresenter;

/**
 * The model is a CalendarModel and the view slot holds a CalendarPresenter.
 */
public class PlayPresenter extends BasePresenter2<CalendarModel, CalendarPresenter> {
    public PlayPresenter(CalendarModel model, CalendarPresenter view) {
        super(model, view);
    }
}
