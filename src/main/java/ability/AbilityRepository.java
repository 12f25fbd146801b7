/*
 * Builds RxJava streams that make sure a channel's ability bytes are known before playback and
 * turn them into a numeric result. Each stream takes the bytes cached on the ChannelConfig, or
 * fetches them from the device on an io thread when none are cached. It wraps them in a DataPacket
 * whose code records where they came from. On the main thread a fetched result is written back
 * into the ChannelConfig, so later calls reuse it. startPlay only reports whether the bytes were
 * obtained, while startPlayback also checks the requested ability masks against the config.
 */
package ability;

import android.text.TextUtils;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.entity.ChannelConfig;
import com.taltalia.eye.publico.entity.DataPacket;

import app.service.CustomFuncCaller;
import app.service.PlayerControl;
import basemvp.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import jalrovan.PlayerOperator;

public class AbilityRepository extends BasePresenter implements PlayerOperator {

    @Override
    public Observable<Integer> startPlay(final PlayerClient playerClient, final String deviceId, final ChannelConfig channelConfig) {
        // Both methods use the same packet codes: 0 means cached bytes, 1 means bytes fetched now,
        // and 2 means the fetch returned null.
        return Observable.create(new ObservableOnSubscribe<DataPacket>() {
            @Override
            public void subscribe(ObservableEmitter<DataPacket> emitter) throws Exception {
                // Any missing argument ends the stream with a NullPointerException instead of
                // emitting a packet, so the flatMap below never runs.
                if (playerClient == null || TextUtils.isEmpty(deviceId) || channelConfig == null) {
                    LogUtils.e("queryDevAbilityState 传入参数为空");
                    emitter.onError(new NullPointerException());
                    return;
                }

                byte[] val = channelConfig.getAbility();
                DataPacket dataPacket;
                if (val != null) {
                    dataPacket = new DataPacket(0, val);
                } else {
                    byte[] abilityBytes = CustomFuncCaller.callDefaultFunc(App.getInstance2().getPlayerClient(), deviceId);
                    dataPacket =
                            new DataPacket(abilityBytes == null ? 2 : 1, abilityBytes);
                }
                emitter.onNext(dataPacket);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<DataPacket, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(DataPacket dataPacket) throws Exception {
                        int pkCode = dataPacket.getCode();
                        // Codes 1 and 2 both store the fetched value, so after a failed fetch the
                        // ability is set to null and the next call fetches again; cached code 0
                        // leaves the config as it is.
                        if (pkCode == 1 || pkCode == 2) {
                            channelConfig.setAbility(dataPacket.getData());
                        }
                        // A failed fetch maps to -1 and both success codes map to 0; for example,
                        // code 1 emits 0.
                        return Observable.just(dataPacket.getCode() == 2 ? -1 : 0);
                    }
                });
    }

    @Override
    public Observable<Integer> startPlayback(final PlayerCore playerCore, final ChannelConfig channelConfig, final int... masks) {
        return Observable.create(new ObservableOnSubscribe<DataPacket>() {
            @Override
            public void subscribe(ObservableEmitter<DataPacket> emitter) throws Exception {
                if (playerCore == null || channelConfig == null) {
                    LogUtils.e("queryDevAbilityState 传入参数为空");
                    emitter.onError(new NullPointerException());
                    return;
                }

                DataPacket dataPacket;
                byte[] val = channelConfig.getAbility();
                if (val != null) {
                    dataPacket = new DataPacket(0, val);
                } else {
                    byte[] abilityBytes = PlayerControl.queryDeviceInfo(playerCore);
                    dataPacket = new DataPacket(abilityBytes == null ? 2 : 1, abilityBytes);
                }

                emitter.onNext(dataPacket);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<DataPacket, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(DataPacket dataPacket) throws Exception {
                        int pkCode = dataPacket.getCode();
                        if (pkCode == 1 || pkCode == 2) {
                            channelConfig.setAbility(dataPacket.getData());
                        }

                        int state;
                        // code 2: the ability data could not be fetched
                        if (pkCode != 2) {
                            state = 0;
                            // The state of the last mask queried is returned, and the loop stops
                            // at the first mask whose state is 2. For masks {a, b, c} with states
                            // 1, 2, 0, b's 2 is emitted and c is never queried; with no masks the
                            // state stays 0.
                            for (int i = 0; i < masks.length; i++) {
                                state = channelConfig.queryState(masks[i]);
                                LogUtils.d("queryDevAbilityState： mask = " + masks[i] + ", state = " + state);
                                if (state == 2) {
                                    break;
                                }
                            }
                        } else {
                            // 3 is emitted when the ability bytes could not be fetched, and no
                            // mask is queried.
                            state = 3;
                        }
                        return Observable.just(state);
                    }
                });
    }
}
