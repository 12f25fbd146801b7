/*
 * Posted by PlayTimeObserver 100 ms after a time-range play starts with an already consumed loop
 * seek. Copying the saved duration back into the timestamp re-arms the seek that handlePlayEvent
 * performs.
 */
package app.play.presenter;

import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.publico.entity.PlaybackCursor;

class SeekRetryTask implements Runnable {

    final PlayTimeObserver playTimeObserver;
    final PlaybackCursor cursor;

    SeekRetryTask(PlayTimeObserver playTimeObserver, PlaybackCursor cursor) {
        this.playTimeObserver = playTimeObserver;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        //将上次seek保存的时间点再seek一遍
        LogUtils.d("seek失效，重新seek seek = " + cursor.getDuration());
       cursor.setTimestamp(cursor.getDuration());
    }
}
