/*
 * Model contract that queries recordings for a PlaybackQuery and emits a RecordCalendar through an
 * RxJava Observable.
 */
package valdaria;

import io.reactivex.Observable;

import playback2.PlaybackQuery;
import playback2.RecordCalendar;
import basemvp.BaseModel;

public interface PlaybackModel extends BaseModel {

    Observable<RecordCalendar> queryRecords(PlaybackQuery playbackQuery);
}
