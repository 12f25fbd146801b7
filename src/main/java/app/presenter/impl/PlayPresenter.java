/*
 * Presenter with no logic of its own that passes a CalendarView2 as the model and a
 * CalendarPresenter as the view to BasePresenter2.
 */
package app.presenter.impl;

import basemvp.BasePresenter2;
import playback.api.CalendarView2;
import playback.api.CalendarPresenter;

public class PlayPresenter extends BasePresenter2<CalendarView2, CalendarPresenter> {
    public PlayPresenter(CalendarView2 model, CalendarPresenter view) {
        super(model, view);
    }
}
