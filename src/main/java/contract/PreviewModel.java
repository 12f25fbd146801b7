/*
 * The live preview presenter drives the device through this interface. Each method takes the
 * PlayerCore of the window it acts on and returns an RxJava Observable with the device's answer.
 * The general player operations come from PlayerOperator.
 */
package contract;

import com.Player.Core.PlayerCore;
import com.Player.Source.TDevNodeInfor;

import io.reactivex.Observable;
import jalrovan.PlayerOperator;

/**
 * Device calls of the live preview: stream switch, smart-light mode and state, channel info, talk
 * target and channel type. Implemented by PlayerControlModel.
 */
public interface PreviewModel extends PlayerOperator {
    /**
     * The Integer result is whatever the implementation reports for the switch.
     */
    Observable<Integer> switchChannel(PlayerCore core, int streamType, int channelProtocol);

    Observable<Integer> getPlayMode(PlayerCore core, int type, int cmd);

    Observable<Boolean> updateChannelSetting(PlayerCore core, int channelID, int enable);

    Observable<TDevNodeInfor> getDeviceInfo(PlayerCore core);

    Observable<Integer> getSpeedLevel(PlayerCore core, int channelId);

    /**
     * The int parameter is passed as given, not as a boolean flag.
     */
    Observable<Boolean> setAudioEnabled(PlayerCore core, int enabled);

    Observable<Integer> getStreamMode(PlayerCore core, int chn_index);
}
