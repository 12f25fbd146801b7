/*
 * Turns a PlaybackQuery into a SessionPacket and asks AbilityResolver for the record calendar. The
 * packet is filled in when queryRecords is called. The resolver call, which gets the player
 * client, the query and the packet bytes, runs only on subscribe on an io thread, and its result
 * is delivered on the Android main thread.
 */
package playback.source;

import com.taltalia.eye.App;

import app.packet.KeyBlock;
import app.packet.SessionPacket;
import app.service.AbilityResolver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import playback2.PlaybackQuery;
import playback2.RecordCalendar;

import basemvp.BasePresenter;
import valdaria.PlaybackModel;

public class RecordCalendarSource extends BasePresenter implements PlaybackModel {

    @Override
    public Observable<RecordCalendar> queryRecords(final PlaybackQuery query) {
        // Runs eagerly, so a null query throws here rather than inside the stream. Fields changed
        // on the query after this call are missing from the packet bytes.
        KeyBlock keyBlock = new KeyBlock(query.getYear(), query.getMonth(), query.getStartDay());
        final SessionPacket packet = new SessionPacket();
        packet.setKeys(query.getChanMask());
        packet.setKeyBlock(keyBlock);
        // The int-to-char casts keep only the low 16 bits of dayNum, recordType and fileType.
        packet.setTypeCode((char) query.getDayNum());
        packet.setChannelCode((char) query.getRecordType());
        packet.setStatusCode((char) query.getFileType());
        return Observable.create(new ObservableOnSubscribe<RecordCalendar>() {
            @Override
            public void subscribe(ObservableEmitter<RecordCalendar> e) throws Exception {
                // Emits one RecordCalendar computed from the player client, the query and the
                // packet serialized at subscribe time.
                e.onNext(AbilityResolver.getInstance().resolveAbilityState(App.getInstance2().getPlayerClient(), query, packet.toBytes()));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
