/*
 * Implements the preview model's device queries and settings over a PlayerCore, each wrapped in an
 * Observable that does its blocking work on the io scheduler. Most calls go through
 * PlayerControl.callCustomFunc with a command number and a byte buffer, treating a null reply as
 * failure. switchChannel, updateChannelSetting, setAudioEnabled and getStreamMode deliver on the
 * main thread; getPlayMode, getDeviceInfo and getSpeedLevel add no observeOn, so their values
 * arrive on the io thread unless the caller switches.
 */
package app.player.model;

import com.Player.Core.PlayerCore;
import com.Player.Source.TDevNodeInfor;

import ability.AbilityRepository;
import contract.PreviewModel;
import app.service.PlayerControl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description :播放器控制的实现
 */

public class PlayerControlModel extends AbilityRepository implements PreviewModel {

    /**
     * With a null core nothing is emitted and the stream just completes; otherwise it emits the
     * int returned by CameraSwitchChannel.
     */
    @Override
    public Observable<Integer> switchChannel(final PlayerCore core, final int streamType, final int channelProtocol) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                if (core != null) {
                    int isplaying = core.CameraSwitchChannel(streamType, channelProtocol);
                    e.onNext(isplaying);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits one value. Only cmd 0 queries the device; for any other cmd, or a null reply, cmd
     * itself is emitted back.
     */
    @Override
    public Observable<Integer> getPlayMode(final PlayerCore core, final int type, final int cmd) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                //获取设备模式
                byte[] response1 = null;
                if (cmd == 0) {
                    response1 = PlayerControl.callCustomFunc(core, 1952, new byte[1]);
                }
                if (response1 != null) {
                    byte[] bytes1 = response1;
                    byte type = bytes1[0];
                    // Only the low bit of the first reply byte counts: 0x03 gives 1, 0x04 gives 2.
                    if ((type & 0x01) != 0x01) {
                        type = 0x02;
                    } else {
                        type = 0x01;
                    }
                    emitter.onNext((int) type);
                } else {
                    emitter.onNext(cmd);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A read-modify-write: the 1954 read with the channel at byte 5 supplies bytes 1 to 4, which
     * are written back through 1953 with byte 0 set to enable. Emits true only when both calls
     * reply, and false if either returns null.
     */
    @Override
    public Observable<Boolean> updateChannelSetting(final PlayerCore core, final int channelID, final int enable) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                byte[] data = new byte[20];
                data[5] = (byte) channelID;
                byte[] outputParam = PlayerControl.callCustomFunc(core, 1954, data);
                if (outputParam == null) {
                    e.onNext(false);
                } else {
                    // A fresh zeroed buffer is built, so bytes 6 to 19 go out as zero rather than
                    // as values from the read.
                    data = new byte[20];
                    data[0] = (byte) enable;
                    data[1] = outputParam[1];
                    data[2] = outputParam[2];
                    data[3] = outputParam[3];
                    data[4] = outputParam[4];
                    data[5] = (byte) channelID;
                    outputParam = PlayerControl.callCustomFunc(core, 1953, data);
                    if (outputParam != null) {
                        e.onNext(true);
                    } else {
                        e.onNext(false);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * If the query returns null the stream completes without a value, so subscribers get only
     * onComplete.
     */
    @Override
    public Observable<TDevNodeInfor> getDeviceInfo(final PlayerCore core) {
        return Observable.create(new ObservableOnSubscribe<TDevNodeInfor>() {
            @Override
            public void subscribe(ObservableEmitter<TDevNodeInfor> e) throws Exception {
                TDevNodeInfor tdevnodeinfor = PlayerControl.queryChannelInfo(core);
                if (tdevnodeinfor != null) {
                    e.onNext(tdevnodeinfor);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reports byte 0 of the same 1954 read whose byte 0 updateChannelSetting overwrites with its
     * enable value.
     */
    @Override
    public Observable<Integer> getSpeedLevel(final PlayerCore core, final int channelId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                byte[] inParam = new byte[20];
                inParam[5] = (byte) channelId;
                byte[] outParam = PlayerControl.callCustomFunc(core, 1954, inParam);
                if (outParam != null) {
                    emitter.onNext((int) outParam[0]);
                } else {
                    // Integer.MIN_VALUE marks a null reply; a signed byte lies in -128 to 127, so
                    // it cannot clash with a real value.
                    emitter.onNext(Integer.MIN_VALUE);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> setAudioEnabled(final PlayerCore core, final int enabled) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // enabled is cast to one byte, so only its low 8 bits are sent; the result is true
                // whenever the call replies.
                emitter.onNext(PlayerControl.callCustomFunc(core, 1959, new byte[]{(byte) enabled}) != null);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Integer> getStreamMode(final PlayerCore core, final int chn_index) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // 查询当前url类型
                byte[] inParam = new byte[2];
                inParam[0] = (byte) chn_index;
                byte[] outParam = PlayerControl.callCustomFunc(core, 1958, inParam);

                // Maps byte 1 of the reply: 0 gives 2, 1 gives 1, anything else gives 3; a null
                // reply or one shorter than two bytes also gives 3.
                if (outParam != null && outParam.length >= 2) {
                    int type = outParam[1] != 0 ? (outParam[1] != 1 ? 3 : 1) : 2;
                    emitter.onNext(type);
                } else {
                    emitter.onNext(3);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
