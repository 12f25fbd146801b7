/*
 * Loads record calendar data for a playback device from PlaybackModel and shows it on a
 * CalendarView2. loadDevice checks the query, shows loading and subscribes a LoadSubscriber to the
 * model's queryRecords stream. Each result hides loading and goes to handleResult, which sets the
 * month mask and, when the count is 1, also marks the days. Every view call is guarded by
 * isViewAttached, so results that arrive after the view is detached are dropped.
 */
package app.play.presenter;

import androidx.annotation.NonNull;

import basemvp.BasePresenter2;
import valdaria.CalendarView2;
import valdaria.PlaybackModel;
import playback2.PlaybackQuery;
import playback2.RecordCalendar;

public class PlayPagePresenter extends BasePresenter2<PlaybackModel, CalendarView2> {
    public PlayPagePresenter(PlaybackModel model, CalendarView2 view) {
        super(model, view);
    }

    class LoadSubscriber extends BaseObserver<RecordCalendar> {
        private final PlayPagePresenter presenter;

        LoadSubscriber(PlayPagePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onNext(RecordCalendar recordCalendar) {
            if (presenter.isViewAttached()) {
                presenter.getView().hideLoading();
                presenter.handleResult(recordCalendar);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            e.printStackTrace();
            if (presenter.isViewAttached()) {
                presenter.getView().hideLoading();
            }
        }
    }

    final void handleResult(@NonNull RecordCalendar result) {
        if (!isViewAttached()) {
            return;
        }
        getView().setMonth(result.getMask());
        // Days are marked only when the count is exactly 1; any other count updates only the month
        // mask.
        if (result.getCount() == 1) {
            getView().showSchemeDates(result.getDays());
        }
    }

    public void loadDevice(PlaybackQuery timeRange) {
        if (timeRange == null || timeRange.getDevice() == null) {
            return;
        }
        // A last ability state of 2 ends the call before any loading indicator is shown or query
        // is made.
        if (timeRange.getLastAbilityState() == 2) {
            return;
        }
        if (isViewAttached()) {
            getView().showLoading();
        }
        getModel().queryRecords(timeRange)
                .subscribe(new LoadSubscriber(this));
    }
}
