/*
 * Callbacks that push playback state to a screen, extending PlayWindowView. Speed options are set,
 * updated and marked through PlaySpeed values, and record time ranges for a date are shown,
 * filtered or cleared. The device, speed, loading flag and per-page screen count are also passed
 * in.
 */
package valdaria;

import com.taltalia.eye.publico.entity.SearchCondition;

import java.util.Calendar;
import java.util.List;

import playback2.PlaySpeed;
import jalrovan.PlayWindowView;
import query.QueryTimeRange;

public interface PlaybackViewCallback extends PlayWindowView {

    void setChannels(PlaySpeed[] channels, PlaySpeed selectedSpeed);

    void updateChannels(PlaySpeed[] channels, PlaySpeed selectedSpeed);

    void selectChannel(PlaySpeed selectedSpeed);

    void deselectChannel(PlaySpeed channelSpeed);

    void setLoading(boolean isLoading);

    void showRecords(List<QueryTimeRange> queryTimeRangeList, Calendar date);

    void showDevice(SearchCondition searchCondition);

    void showChannel(PlaySpeed speed);

    void refresh();

    void setPage2(int screenCount);

    void showFilteredRecords(List<QueryTimeRange> queryTimeRangeList, Calendar date, boolean isPlay);

    void clearRecords();
}
