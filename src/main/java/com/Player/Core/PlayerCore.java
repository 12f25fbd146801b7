/*
 * Runs one camera or file playback session at a time. Each play method picks a media source by
 * ServerType, prepares the OpenGL decode display, and connects on a new worker thread. On success
 * the worker posts to DecodeDisplayhandler, which starts the display. Isopening keeps a second
 * connect from starting while one is pending, and Stop() releases the display and the source and
 * nulls both, so the next play builds a fresh display. Most other methods forward to the current
 * source and return a fixed code such as -1, 0, null or 150 when there is none. The two state
 * getters combine the source's own state with local flags into one number.
 */
package com.Player.Core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.Player.Source.CustomIntface;
import com.Player.Source.LogOut;
import com.Player.Source.MEPacketQueue;
import com.Player.Source.OnP2PDataListener;
import com.Player.Source.Mp4Source;
import com.Player.Source.NewLiveSource;
import com.Player.Source.OnFrameListenter;
import com.Player.Source.OwspLiveSource;
import com.Player.Source.SourceInterface;
import com.Player.Source.TAlarmFrame;
import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TAlarmProbe;
import com.Player.Source.TCameraParam;
import com.Player.Source.TCustomData;
import com.Player.Source.TDateTime;
import com.Player.Source.TDevAlarmEvent;
import com.Player.Source.TDevChannelInfo;
import com.Player.Source.TDevCodec;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TDevRecordType;
import com.Player.Source.TMediaFrameInfo;
import com.Player.Source.TMp4FileInfo;
import com.Player.Source.TRecFileInfo;
import com.Player.Source.TSourceFrame;
import com.Player.Source.TVideoFile;
import com.Player.Source.Utility;
import com.stream.Mp4StreamParser;
import com.video.h264.DecodeGlDisplay;
import com.video.h264.DisplayHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Most fields are public, and both callers and the worker threads started by the play methods read
 * and write them.
 */
public class PlayerCore {
    /**
     * Starts true and is only ever set to false in this class, by Stop(); nothing here sets it
     * back.
     */
    public boolean firststate = true;
    /**
     * Set true by each play method before its worker starts, and false near the start of Stop's
     * teardown; nothing in this class reads it.
     */
    public boolean ThreadisTrue = false;
    /**
     * The current media source. Every forwarding method checks it for null. Stop() and
     * PlayerCore_CameraRecFileStopDown clear it, and the parameter methods replace it. The workers
     * read this field when they run, not when they are created, so a reassignment made after a
     * play method returns changes which source they use.
     */
    private SourceInterface mSourceControl = null;
    /**
     * True from the start of a play method until its connect finishes or fails. While it is set,
     * every play method returns true at once without doing anything.
     */
    private boolean Isopening = false;
    /**
     * Created lazily by the play methods with the current frame listener and set to null by
     * Stop(). Each session after a Stop() therefore gets a new display, while repeated plays
     * without a Stop() reuse the old one.
     */
    private DecodeGlDisplay DecodeGlDisplay;
    /**
     * Surface from the GLSurfaceView InitParam. It is handed to DecodeGlDisplay.SetParam on every
     * play call, so a change only takes effect at the next play.
     */
    private GLSurfaceView ImageViewObj;
    public MEPacketQueue mPacketPPTaudio = new MEPacketQueue(200);
    /**
     * Read by StartPPTAudio to choose the talk codec. The starting value of -1 matches neither 3
     * nor 4, so it maps to PCMA.
     */
    public int audiotype = -1;
    /**
     * Encode type of the last video frame returned by GetNextVideoFrame. It keeps its value while
     * no frames arrive.
     */
    public int videotype = 0;
    public int SourceType = 1;
    /**
     * Set by CloseAudio and cleared by OpenAudio, whatever the source returns; GetIsVoicePause
     * reports it.
     */
    public boolean voicePause = false;
    /**
     * Set by Pause and cleared by Resume. Both only change it when a source exists. While it is
     * set, PlayCoreGetCameraPlayerState reports 6 unless a stop state takes priority.
     */
    public boolean IsPausing = false;
    public int audioppttype = 0;
    public static final byte AUDIOPPT_PCM = 0;
    public static final byte AUDIOPPT_G711A = 1;
    public static final byte AUDIOPPT_JUNJIADPCM = 4;
    /**
     * Byte command codes for camera movement. Code 0 is the one SetPtz and SetPtzEx treat as
     * ending motion: they pause 35 ms and clear PtzControling.
     */
    public static final byte CORE_MD_STOP = 0;
    public static final byte CORE_ZOOMOUT = 5;
    public static final byte CORE_ZOOMIN = 6;
    public static final byte CORE_FOCUSIN = 7;
    public static final byte CORE_FOCUSOUT = 8;
    public static final byte CORE_MD_UP = 9;
    public static final byte CORE_MD_DOWN = 10;
    public static final byte CORE_MD_LEFT = 11;
    public static final byte CORE_MD_RIGHT = 12;
    public static final byte CORE_CircleIN = 13;
    public static final byte CORE_CircleOUT = 14;
    public static final byte CORE_UP_LEFT = 35;
    public static final byte CORE_UP_RIGHT = 36;
    public static final byte CORE_DOWN_LEFT = 37;
    public static final byte CORE_DOWN_RIGHT = 38;
    public static final int CORE_Circle_PREEST = 39;
    public static final int NPC_D_MON_PTZ_CMD_SET_PRESET = 15;
    public static final int NPC_D_MON_PTZ_CMD_CLE_PRESET = 16;
    /**
     * Talk codec ids. StartPPTAudio chooses PCMA, ADPCM or ADPCM_DJ from these and passes the
     * chosen id to the source's StartPPtTalk.
     */
    public static final int NPC_D_MON_CODEC_ID_AUDIO_AAC = 20;
    public static final int NPC_D_MON_CODEC_ID_AUDIO_PCMA = 21;
    public static final int NPC_D_MON_CODEC_ID_AUDIO_PCMU = 22;
    public static final int NPC_D_MON_CODEC_ID_AUDIO_ADPCM = 23;
    public static final int NPC_D_MON_CODEC_ID_AUDIO_G726 = 24;
    public static final int NPC_D_MON_CODEC_ID_AUDIO_AMRNB = 25;
    public static final int NPC_D_MON_CODEC_ID_AUDIO_ADPCM_DJ = 26;
    public int framerate = 6;
    public int CurrentPlayTime = 0;
    public int AllFileTime = 0;
    /**
     * Stored by SetSeekTime and returned by GetSeekTime. SeekFilePos does not read it, because it
     * takes its time as an argument.
     */
    public int SeekTime = 0;
    public int SeekTpye = 2;
    /**
     * Set by the SetSnapPicture and SetSnapVideo overloads that take a name; the overloads without
     * a name keep the previous prefix.
     */
    public String FilenamePrefix = "";
    public boolean IsSnapPicture = false;
    public boolean IsSnapVideo = false;
    public boolean Isinplayback = false;
    /**
     * SetPPtMode stores this flag; nothing else in this class reads or changes it.
     */
    public boolean IsPPTaudio = false;
    public boolean DoublePPT = false;
    /**
     * Default folders for snapshots and recordings. SetAlbumPath replaces the first and
     * SetVideoPath the second.
     */
    public String ALBUM_PATH = "/sdcard/snapshot/";
    public String VIDEO_PATH = "/sdcard/videorecord/";
    /**
     * Cleared by the one-argument SetAlbumPath and set by the two-argument one.
     */
    public String PictureName = "";
    /**
     * Returned by GetFrameRate. This class never changes it from 6, and the live rate of the
     * display comes from GetPlayFrameRate instead.
     */
    public int FrameRate = 6;
    /**
     * Stream type handed to every source InitParam. It is changed by both InitParam overloads,
     * setMediaStreamType, the six-argument PlayTimeFile, and a CameraSwitchChannel(int) whose
     * inner call returns 0.
     */
    int MediaStreamType = 1;
    public boolean isWriteMp4Data = false;
    public Context mContext;
    public String myAdrress;
    public int myPort;
    public String myUsername;
    public String myPassword;
    /**
     * Device address from InitParam. The play, query and download methods that take no address of
     * their own pass it to the source.
     */
    public String DeviceNo;
    /**
     * Picks the source class: CCHSERVER gives NewLiveSource and OWSPSERVER gives OwspLiveSource.
     * In tmpPlay(), PlayDemo and PlayP2PDemo, any other value gives Mp4Source. SeekFilePos also
     * checks for the value 100.
     */
    public int ServerType = 0;
    static final public int CCHSERVER = 0;
    static final public int OWSPSERVER = 1;
    public String PlayerUrl = "";
    /**
     * Working values of the bit-rate measurement in GetNextVideoFrame: bytes counted in the
     * current window, the time of the last call, and the milliseconds accumulated. FrameBitRate
     * holds the last result in kbit/s.
     */
    public int VideoBitRate = 0;
    public int FrameBitRate = 0;
    public long LastCountTime = 0L;
    public long AVCountTime = 0L;
    /**
     * Download id returned by the source's Down_CameraRecFileStartDown, and passed to every Down_
     * call after that. PlayerCore_CameraRecFileStopDown leaves it unchanged.
     */
    public int iDownloadId = 0;
    /**
     * Pixel format codes. FMT_RGB starts as RGB565 and is changed only by SetFMT_RGB.
     */
    public static int FMT_RGBA32 = 4;
    public static int FMT_RGB565 = 1;
    public int FMT_RGB = FMT_RGB565;
    public boolean PtzControling = false;
    private int PlayModel = 0;
    /**
     * When true, GetNextVideoFrame logs the encode type of each frame it returns.
     */
    private boolean OpenLog = false;
    /**
     * Returned by GetDongJiPowerLeft. This class never changes it from 100.
     */
    public int PowerLeft = 100;
    /**
     * Read by GetDongJiDeviceVersion, which turns it into DeviceVersion. This class never writes
     * it.
     */
    public int DeviceVersionNo = 0;
    public String DeviceVersion = "Unknow";
    public int PlayerSamplingRate = 8000;
    public int RecordSamplingRate = 8000;
    public int RecordVocSize = 640;
    /**
     * Set by Stop() once the source has stopped, and cleared by most play methods. While it is
     * set, PlayCoreGetCameraPlayerState reports 4.
     */
    public boolean isStop = false;
    public boolean isReady = true;
    /**
     * Checked by Play() and most play methods, which refuse to start while it is set. This class
     * only ever clears it, at the end of Stop().
     */
    public boolean isStoping = false;
    /**
     * When set, the seven-argument PlayAddress starts alarm polling after a successful connect,
     * and Stop() ends that polling.
     */
    public boolean isStartAlarm = false;
    private boolean isAlarmming = false;
    /**
     * When set, the seven-argument PlayAddress runs getCustomData after a successful connect, and
     * the gathered lists go to the custom callback.
     */
    public boolean iCustom = false;
    public boolean isKLPlay=false;
    /**
     * Only tmpPlay() reads this flag; the other play methods never query channel info.
     */
    public boolean isQueryDevInfo=false;
    /**
     * Stored by SetbCleanLastView and SetDisplayMode; this class does not read either value.
     */
    public boolean bCleanLastView = true;
    public int DisplayMode = 0;
    /**
     * Only tmpPlay's worker clears this flag, and it does so before connecting; the other play
     * methods leave the previous value in place. This class never sets it to true.
     */
    public boolean isHaveVideodata = false;
    /**
     * Recording length, starting at 20 * 60 = 1200. SetVideorecordtime sets it together with
     * bcycle.
     */
    public int Videorecordtime = 20 * 60;
    public boolean bcycle = false;
    public int glYuvDisplayMode =0;
    ReentrantLock lock = new ReentrantLock();
    TDevCodec tDevCodec;
    long slowFrameTime = 0L;
    boolean isKLSetHighFrame = false;
    boolean isKLSetFrameing = false;
    public TVideoFile videofile;
    /**
     * Channel info from the last query. CameraSwitchChannel(int) and getStreamType both return -1
     * without it, and nothing in this class clears it on Stop().
     */
    public  TDevNodeInfor tDevNodeInfor;
    /** Handle of the device link, set when a source connects; P2P data names its device by it. */
    public long PCamera;
    /** Frames go to this handler's ImageView when InitParam was given an ImageView. */
    public DisplayHandler displayHandler;
    /**
     * Static, so a single listener serves every PlayerCore instance, and replacing it affects all
     * of them.
     */
    static OnP2PDataListener p2pDataListener;

    public static void setP2pPortDataCallback(OnP2PDataListener listener) {
        p2pDataListener = listener;
    }
    /**
     * Returns an empty string when no source exists, or when the source has not reported a type
     * yet; an empty answer is asked for again on the next call.
     */
    public String GetConnectedType() {

        // The connection type is fetched from the source only once per session. Play and Stop
        // reset it to an empty string.
        if (mSourceControl!=null &&TextUtils.isEmpty(connectType)) {
            connectType=mSourceControl.GetConnectedType();
        }
        return connectType;
    }

    private String connectType = "";

    /**
     * Runs on the thread that created this handler. The worker threads post here once the source
     * has connected, so that DecodeGlDisplay.Play() starts on that thread rather than on the
     * network thread.
     */
    Handler DecodeDisplayhandler = new Handler() {
        // The message content is ignored; the arrival of any message is enough to start the
        // display.
        public void handleMessage(Message msg) {
            if (DecodeGlDisplay!=null) {
                DecodeGlDisplay.Play();
                isStop = false;
                Isopening = false;
            }
            // Isopening is cleared even when the display was already released by Stop(), so a
            // later play request is not blocked.
            Isopening = false;
            super.handleMessage(msg);

        }
    };

    /**
     * Only ServerType is kept from the arguments.
     */
    public PlayerCore(Context mContext, int ServerType) {
        this.ServerType = ServerType;
        Log.i("PlayerCore", "new  PlayerCore   ");
    }

    /**
     * Both of these constructors leave ServerType at 0, which is CCHSERVER.
     */
    public PlayerCore() {
        Log.i("PlayerCore", "new  PlayerCore   ");
    }

    public PlayerCore(Context ctx) {
        Log.i("PlayerCore", "new  PlayerCore   ");
    }

    /**
     * The listener is also handed to the live display. A display created later receives it in its
     * constructor.
     */
    public void setOnFrameListenter(OnFrameListenter onFrameListenter) {
        this.onFrameListenter = onFrameListenter;
        if (DecodeGlDisplay!=null) {
            DecodeGlDisplay.onFrameListenter=onFrameListenter;
        }
    }

    public OnFrameListenter getOnFrameListenter() {
        return onFrameListenter;
    }

    OnFrameListenter onFrameListenter;

    /**
     * Choose this overload for OpenGL display. The surface is only applied at the next play call,
     * through DecodeGlDisplay.SetParam.
     */
    public void InitParam(String sDevAddr, int streamtype,
                          GLSurfaceView imageviewobj) {
        DeviceNo = sDevAddr;
        MediaStreamType = streamtype;
        ImageViewObj = imageviewobj;
    }

    /**
     * Builds a new DisplayHandler on each call and leaves ImageViewObj at its previous value.
     */
    public void InitParam(String sDevAddr, int streamtype, ImageView imageview) {
        DeviceNo = sDevAddr;
        MediaStreamType = streamtype;
        displayHandler = new DisplayHandler(this, imageview);
    }


    public void SetDisplayMode(int bLastView) {
        this.DisplayMode = bLastView;
    }

    public void SetbCleanLastView(boolean clean) {
        this.bCleanLastView = clean;;
    }

    /**
     * Guarded by Isopening: a second call while a connect is still in progress returns true
     * without starting another connect.
     */
    private boolean tmpPlay() {
        try {
            if (Isopening) {
                return true;
            }
            // Set before any setup work, so an exception thrown below relies on the catch to clear
            // it again.
            Isopening = true;
            connectType="";
            isStop = false;
            ThreadisTrue = true;
            // A display kept from an earlier play is reused here; only Stop() drops it.
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            // The CCH source is reused if one already exists. The OWSP and MP4 sources are always
            // created fresh.
            if (ServerType == CCHSERVER) {
                if (mSourceControl == null)
                    mSourceControl = new NewLiveSource();
                mSourceControl.InitParam(DeviceNo, MediaStreamType, this);
            } else if (ServerType == OWSPSERVER) {
                mSourceControl = new OwspLiveSource();
                mSourceControl.InitParam(DeviceNo, this);
            } else {
                mSourceControl = new Mp4Source(MediaStreamType);
                mSourceControl.InitParam(DeviceNo, this);
            }
            // The connect runs off the caller's thread. tmpPlay() returns true as soon as the
            // thread has started, before the source has answered.
            new Thread(new Runnable() {
                @Override
                public synchronized void  run() {
                    isHaveVideodata=false;
                    if (mSourceControl != null) {
                        if (mSourceControl.Play()) {
                            // Channel info is queried only after a successful connect, and only
                            // when isQueryDevInfo is set. tDevNodeInfor is read later by
                            // getStreamType and CameraSwitchChannel.
                            if (isQueryDevInfo){
                                tDevNodeInfor = CameraQueryChInfo();
                            }
                            if (DecodeDisplayhandler!=null){
                                // An empty message is enough, because handleMessage only acts on
                                // its arrival.
                                DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());
                            }

                        } else {
                            Isopening = false;
                        }

                    }
                    // Cleared on every path so that a failed or finished connect never leaves
                    // Isopening stuck at true.
                    Isopening = false;
                }
            }).start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }
        return false;
    }

    public boolean Play() {
        // Play is refused while a stop is in progress, or while the state is 1. Otherwise any
        // current session is stopped first, so that tmpPlay starts from a cleared source.
        int streamt = PlayCoreGetCameraPlayerState();
        if (!isStoping && streamt != 1) {

            // Stop() runs even when nothing is playing. With no source it only clears connectType
            // and returns.
            Stop();
            return tmpPlay();

        } else {
            Log.d("isStoping", "isStoping  正在停止或者播放中。。。。。。" + isStoping + ",state:" + streamt);
            return false;
        }
    }

    /**
     * Returns true only when a connect is already in progress. Every other path returns false,
     * including a successful start, because the outcome is delivered later through
     * DecodeDisplayhandler.
     */
    public synchronized boolean PlayAddress(final int vendortype,
                                            final String sDevAddr,
                                            final int sDevPort,
                                            final String sDevUserName,
                                            final String sDevPasswd,
                                            final int iChNo,
                                            final int streamtype,
                                            TVideoFile videofile) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;

            // The file is stored before the stopping check, so it is kept even when the call is
            // refused.
            this.videofile = videofile;
            // Isopening has already been set to true when this early return is taken, and it is
            // not cleared here.
            if (isStoping) {
                Log.d("isStoping", "isStoping  正在停止中。。。。。。");
                return false;
            }
            isStop = false;
            ThreadisTrue = true;
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            // For any server type other than CCH, the existing mSourceControl is used as it is,
            // and it must have been set beforehand.
            if (ServerType == CCHSERVER) {
                // Unlike tmpPlay(), a new NewLiveSource is built on every call for CCH.
                mSourceControl = new NewLiveSource();
                mSourceControl.InitParam(vendortype, sDevAddr, sDevPort, sDevUserName, sDevPasswd, iChNo
                        , streamtype, MediaStreamType, this);
            }
            new Thread(new Runnable() {
                public synchronized void run() {

                    if (mSourceControl.PlayAddress(PlayerCore.this.videofile)) {
                        if (DecodeDisplayhandler != null)
                            DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());

                    } else {
                        Isopening = false;
                    }

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }
        return false;
    }

    /**
     * Stops a running session (state 1) before building a new NewLiveSource. The source type is
     * always CCH here, whatever ServerType is.
     */
    public synchronized boolean PlayAddress(final int vendortype,
                                            final String sDevAddr,
                                            final int sDevPort,
                                            final String sDevUserName,
                                            final String sDevPasswd,
                                            final int iChNo,
                                            final int streamtype) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;
            // Stop() runs only when the source reports 1; in any other state the current source
            // stays until it is replaced below.
            if (GetPlayerState() == 1) {
                Stop();
            }
            isStop = false;
            ThreadisTrue = true;
            if (isStoping) {
                Log.d("isStoping", "isStoping  正在停止中。。。。。。");
                return false;
            }
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            mSourceControl = new NewLiveSource();
            mSourceControl.InitParam(vendortype, sDevAddr, sDevPort, sDevUserName, sDevPasswd, iChNo
                    , streamtype, MediaStreamType, this);
            new Thread(new Runnable() {
                public synchronized void run() {

                    if (mSourceControl.PlayAddress()) {
                        if (DecodeDisplayhandler != null)
                            DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());
                        // Alarm polling and the custom-data query run on the connect thread, and
                        // only after the connect has succeeded.
                        if (isStartAlarm) {
                            // isAlarmming records that polling was started, so that Stop() only
                            // stops alarm polling it actually started.
                            isAlarmming = true;
                            CameraStartGetAlarmInfo();
                        }
                        if (iCustom) {
                            // The three device queries run on this same worker, after the message
                            // that starts the display has been posted, so they overlap with
                            // playback.
                            getCustomData(sDevAddr, sDevPasswd);
                        }
                    } else {
                        Isopening = false;
                    }

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }
        return false;
    }

    /**
     * Unlike Play(), this does not check the camera state and does not call Stop() first.
     */
    public synchronized boolean Play(TVideoFile videofile) {
        boolean isplay = tmpPlay(videofile);
        return isplay;
    }

    /**
     * The file to play is stored in the videofile field, and the worker reads it back through
     * PlayerCore.this, so a later call can replace it before the worker runs.
     */
    public synchronized boolean tmpPlay(final TVideoFile videofile) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;
            this.videofile=videofile;
            if (isStoping) {
                Log.d("isStoping", "isStoping  正在停止中。。。。。。");
                return false;
            }
            isStop = false;
            ThreadisTrue = true;
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            // For other server types the current source is kept, so one must already exist.
            if (ServerType == CCHSERVER) {
                if (mSourceControl ==null)
                    mSourceControl = new NewLiveSource();
                // A reused source gets InitParam again with the current address and stream type
                // before it plays the file.
                mSourceControl.InitParam(DeviceNo, MediaStreamType, this);
            }
            new Thread(new Runnable() {
                public synchronized void run() {

                    if (mSourceControl.Play(PlayerCore.this.videofile)) {
                        if (DecodeDisplayhandler != null)
                            DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());

                    } else {
                        Isopening = false;
                    }

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }
        return false;
    }

    /**
     * Changes the stream type on the channel stored in tDevNodeInfor, through the two-argument
     * overload.
     */
    public int CameraSwitchChannel(int streamtype) {
        if (mSourceControl != null && tDevNodeInfor != null) {
            // The channel switch is only committed to tDevNodeInfor and MediaStreamType when the
            // inner call returns 0. The method still returns 1 whenever a source and node info
            // exist, whatever the inner result was.
            int ret = CameraSwitchChannel(tDevNodeInfor.iChNo, streamtype);
            // Example: with a source and node info present but a camera state of 10, the inner
            // call returns -1. Nothing is committed, and 1 is still returned.
            if (ret == 0) {
                tDevNodeInfor.streamtype = streamtype;
                this.MediaStreamType = streamtype;
            }
            return 1;
        } else {
            return -1;
        }


    }

    /**
     * Follows the same connect pattern as tmpPlay(). For CCH, the source gets the address, port,
     * user, channel, stream and connect password directly, and connects through its PlayDemo().
     */
    public synchronized boolean PlayDemo(final String sDevAddr,
                                         final int sDevPort,
                                         final String sDevUserName,
                                         final int iChNo,
                                         final int streamtype,
                                         String sConnectPwd) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;
            if (isStoping) {
                Log.d("isStoping", "isStoping  正在停止中。。。。。。");
                return false;
            }
            isStop = false;
            ThreadisTrue = true;
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            if (ServerType == CCHSERVER) {
                mSourceControl = new NewLiveSource();
                mSourceControl.InitParam(sDevAddr, sDevPort, sDevUserName, iChNo
                        , streamtype, sConnectPwd);
            } else if (ServerType == OWSPSERVER) {
                mSourceControl = new OwspLiveSource();
                mSourceControl.InitParam(DeviceNo, this);
            } else {
                mSourceControl = new Mp4Source(MediaStreamType);
                mSourceControl.InitParam(DeviceNo, this);
            }
            new Thread(new Runnable() {
                public synchronized void run() {

                    if (mSourceControl.PlayDemo()) {
                        if (DecodeDisplayhandler != null)
                            DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());

                    } else {
                        Isopening = false;
                    }

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }


        return false;


    }


    /**
     * The next file is handed to the current source on a background thread. The return value is
     * always false and carries no result.
     */
    public synchronized boolean PlayNextFile(final TVideoFile tmpvideofile) {

        if (mSourceControl != null) {
            new Thread(new Runnable() {
                public synchronized void run() {
                    mSourceControl.PlayNextFile(tmpvideofile);
                }
            }).start();
        }

        return false;
    }

    /**
     * Plays a recording limited to a begin and end time. Only CCH is supported: other server types
     * log an error and return false.
     */
    public synchronized boolean PlayTimeFile(TVideoFile videofile,
                                             TDateTime tPlayBeginTime,
                                             TDateTime tPlayEndTime) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;
            this.videofile = videofile;
            // Copies the requested time range into the given TVideoFile, which therefore changes
            // the caller's object. Day, hour, minute and second are narrowed to byte, and year and
            // month to short.
            videofile.syear = (short) tPlayBeginTime.iYear;
            videofile.smonth = (short) tPlayBeginTime.iMonth;
            videofile.sday = (byte) tPlayBeginTime.iDay;
            videofile.shour = (byte) tPlayBeginTime.iHour;
            videofile.sminute = (byte) tPlayBeginTime.iMinute;
            videofile.ssecond = (byte) tPlayBeginTime.iSecond;
            videofile.eyear = (short) tPlayEndTime.iYear;
            videofile.emonth = (short) tPlayEndTime.iMonth;
            videofile.eday = (byte) tPlayEndTime.iDay;
            videofile.ehour = (byte) tPlayEndTime.iHour;
            videofile.eminute = (byte) tPlayEndTime.iMinute;
            videofile.esecond = (byte) tPlayEndTime.iSecond;
            // Stop() runs only when the source reports 1. The time fields above have already been
            // written to the caller's file whatever happens here.
            if (GetPlayerState() == 1) {
                Stop();
            }
            isStop = false;
            ThreadisTrue = true;
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            if (ServerType == CCHSERVER) {
                mSourceControl = new NewLiveSource();
                mSourceControl.InitParam(DeviceNo, MediaStreamType, this);
                // The time-filled file is converted into the TRecFileInfo form that the source's
                // PlayTimeFile takes.
                TRecFileInfo recFileInfo = CopyVideoFile_2_RecFileInfo(videofile);
                // This overload connects on the calling thread, not a worker thread, so the call
                // blocks until the source answers.
                if (mSourceControl.PlayTimeFile(recFileInfo, tPlayBeginTime, tPlayEndTime)) {
                    if (DecodeDisplayhandler != null)
                        DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());
                } else {
                    Isopening = false;
                }
            } else {
                Log.e("PlayerCore", "PlayTimeFile ServerType error.");
                Isopening = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }

        return false;
    }

    /**
     * Connects with explicit device credentials and plays the given time range. Only CCH is
     * supported, and unlike the file overload the connect runs on a worker.
     */
    public synchronized boolean PlayTimeFile(int vendortype,
                                             final String sDevAddr,
                                             final int sDevPort,
                                             final String sDevUserName,
                                             final String sDevPasswd,
                                             final int iChNo,
                                             final TDateTime tPlayBeginTime,
                                             final TDateTime tPlayEndTime,
                                             final int iPlayType) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;
            if (GetPlayerState() == 1) {
                Stop();
            }
            ThreadisTrue = true;
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            if (ServerType == CCHSERVER) {
                mSourceControl = new NewLiveSource();
                // A stream type of -1 is passed for time-range playback.
                mSourceControl.InitParam(vendortype, sDevAddr, sDevPort, sDevUserName, sDevPasswd, iChNo
                        , -1, MediaStreamType, this);

                new Thread(new Runnable() {
                    public synchronized void run() {
                        if (mSourceControl.PlayTimeFile(tPlayBeginTime, tPlayEndTime, iPlayType)) {
                            if (DecodeDisplayhandler != null)
                                DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());

                        } else {
                            Isopening = false;
                        }

                    }
                }).start();
            } else {
                Log.e("PlayerCore", "PlayTimeFile ServerType error.");
                Isopening = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }

        return false;
    }

    /**
     * Works like the nine-argument form, but uses the address set by InitParam and the current
     * MediaStreamType.
     */
    public synchronized boolean PlayTimeFile(final TDateTime tPlayBeginTime,
                                             final TDateTime tPlayEndTime,
                                             final int iPlayType) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;
            if (GetPlayerState() == 1) {
                Stop();
            }
            ThreadisTrue = true;
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            if (ServerType == CCHSERVER) {
                mSourceControl = new NewLiveSource();
                mSourceControl.InitParam(DeviceNo, MediaStreamType, this);

                new Thread(new Runnable() {
                    public synchronized void run() {
                        if (mSourceControl.PlayTimeFile(tPlayBeginTime, tPlayEndTime, iPlayType)) {
                            if (DecodeDisplayhandler != null)
                                DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());

                        } else {
                            Isopening = false;
                        }

                    }
                }).start();
            } else {
                Log.e("PlayerCore", "PlayTimeFile ServerType error.");
                Isopening = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }

        return false;
    }

    /**
     * Time-range playback on the given stream, limited to files of fileType (a
     * PlayerQueryFile create mode); connects on a worker thread like the 3-argument form.
     */
    public synchronized boolean PlayTimeFile(final TDateTime tPlayBeginTime,
                                             final TDateTime tPlayEndTime,
                                             final int iPlayType,
                                             int streamType,
                                             final int fileType,
                                             byte[] extra) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;
            if (GetPlayerState() == 1) {
                Stop();
            }
            ThreadisTrue = true;
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            if (ServerType == CCHSERVER) {
                // The given stream type replaces MediaStreamType for this call and for all later
                // ones.
                MediaStreamType = streamType;
                mSourceControl = new NewLiveSource();
                mSourceControl.InitParam(DeviceNo, MediaStreamType, this);

                new Thread(new Runnable() {
                    public synchronized void run() {
                        if (mSourceControl.PlayTimeFile(tPlayBeginTime, tPlayEndTime, iPlayType, fileType)) {
                            if (DecodeDisplayhandler != null)
                                DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());

                        } else {
                            Isopening = false;
                        }

                    }
                }).start();
            } else {
                Log.e("PlayerCore", "PlayTimeFile ServerType error.");
                Isopening = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }

        return false;
    }

    /**
     * Works like PlayDemo but connects through the source's PlayP2PDemo().
     */
    public synchronized boolean PlayP2PDemo(final String sDevAddr,
                                            final int sDevPort,
                                            final String sDevUserName,
                                            final int iChNo,
                                            final int streamtype,
                                            String sConnectPwd) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;
            if (isStoping) {
                Log.d("isStoping", "isStoping  正在停止中。。。。。。");
                return false;
            }
            isStop = false;
            ThreadisTrue = true;
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            if (ServerType == CCHSERVER) {
                mSourceControl = new NewLiveSource();
                mSourceControl.InitParam(sDevAddr, sDevPort, sDevUserName, iChNo
                        , streamtype, sConnectPwd);
            } else if (ServerType == OWSPSERVER) {
                mSourceControl = new OwspLiveSource();
                mSourceControl.InitParam(DeviceNo, this);
            } else {
                mSourceControl = new Mp4Source(MediaStreamType);
                mSourceControl.InitParam(DeviceNo, this);
            }
            // A second stop check is made after the source is built, to catch a Stop() that began
            // while this method was setting up.
            if (isStoping) {
                return false;
            }
            new Thread(new Runnable() {
                public synchronized void run() {
                    if (mSourceControl.PlayP2PDemo()) {
                        if (DecodeDisplayhandler != null)
                            DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());

                    } else {
                        Isopening = false;
                    }

                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }

        return false;
    }

    public synchronized boolean PlayP2P(String sConnectUid,
                                        String sConnectPwd,
                                        String devicepass,
                                        int ChNo,
                                        int streamtype) {
        // The vendor is derived from the uid by vendorID().
        return PlayP2P(vendorID(sConnectUid), sConnectUid, sConnectPwd, devicepass, ChNo, streamtype);
    }

    public synchronized boolean PlayP2P(String sConnectUid,
                                        String sConnectPwd,
                                        String devicepass,
                                        int ChNo,
                                        TVideoFile videofile) {
        // Playback over P2P with a file uses stream type 1.
        return PlayP2P(sConnectUid, sConnectPwd, devicepass, ChNo, 1, videofile);
    }

    /**
     * The uid, connect password and device password go to a NewLiveSource, which is built on every
     * call whatever ServerType is.
     */
    public synchronized boolean PlayP2P(int vendorid,
                                        String sConnectUid,
                                        String sConnectPwd,
                                        String devicepass,
                                        int ChNo,
                                        final int streamtype) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;
            if (isStoping) {
                Log.d("isStoping", "isStoping  正在停止中。。。。。。");
                return false;
            }
            isStop = false;
            ThreadisTrue = true;
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);


            mSourceControl = new NewLiveSource();
            mSourceControl.InitParam(vendorid, sConnectUid, sConnectPwd, devicepass, ChNo
                    , streamtype, MediaStreamType, this);

            new Thread(new Runnable() {
                public synchronized void run() {
                    if (mSourceControl.PlayP2P()) {
                        if (DecodeDisplayhandler != null)
                            DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());

                    } else {
                        Isopening = false;
                    }

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }

        return false;
    }

    /**
     * For server types other than CCH, the current source is reused with its old parameters, and
     * the file goes to its PlayP2P.
     */
    public synchronized boolean PlayP2P(String sConnectUid,
                                        String sConnectPwd,
                                        String devicepass,
                                        int ChNo,
                                        final int streamtype,
                                        TVideoFile videofile) {
        try {
            if (Isopening) {
                return true;
            }
            Isopening = true;
            this.videofile = videofile;
            if (isStoping) {
                Log.d("isStoping", "isStoping  正在停止中。。。。。。");
                return false;
            }
            isStop = false;
            ThreadisTrue = true;
            if (DecodeGlDisplay == null)
                DecodeGlDisplay = new DecodeGlDisplay(onFrameListenter);
            DecodeGlDisplay.SetParam(this, ImageViewObj);

            if (ServerType == CCHSERVER) {
                mSourceControl = new NewLiveSource();
                mSourceControl.InitParam(vendorID(sConnectUid), sConnectUid, sConnectPwd, devicepass, ChNo
                        , streamtype, MediaStreamType, this);
            }
            new Thread(new Runnable() {
                public synchronized void run() {
                    if (mSourceControl.PlayP2P(PlayerCore.this.videofile)) {
                        if (DecodeDisplayhandler != null)
                            DecodeDisplayhandler.sendMessage(DecodeDisplayhandler.obtainMessage());

                    } else {
                        Isopening = false;
                    }

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            Isopening = false;
        }

        return false;
    }

    /**
     * With no source, both Pause and Resume do nothing and leave IsPausing unchanged.
     */
    public void Pause() {
        if (mSourceControl != null) {
            mSourceControl.Pause();
            IsPausing = true;
        }

    }

    public void Resume() {
        if (mSourceControl != null) {
            mSourceControl.Resume();
            IsPausing = false;
        }

    }

    /**
     * Does nothing when there is no source. SetSnapVideo(true) calls this.
     */
    public void RequForceIFrame() {
        if (mSourceControl == null)
            return;
        mSourceControl.RequForceIFrame();
    }

    public synchronized void Realse() {
    }

    public int SendPPTAudio(ByteBuffer byteaudiobuf, int nLen, int audiopptype) {
        if (mSourceControl != null) {
            // Example: a result of 320 is reported as 1, a result of 0 stays 0, and -3 stays -3.
            int ret = mSourceControl.SendPPTAudio(byteaudiobuf, nLen, audiopptype);
            // A non-positive result is passed through unchanged. Any positive byte count is
            // reported as 1.
            if (ret <= 0) {
                return ret;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    public int SendOpenLockCmd(String command) {
        try {
            if (mSourceControl == null) {
                return 0;
            }
            // A 35 ms pause is made before the lock command is sent. Any exception is reported as
            // 1, and a missing source is reported as 0.
            Thread.sleep(35);
            return mSourceControl.SendOpenLockCmd(command);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Not synchronized, unlike the play methods, several of which call it while holding the
     * instance lock.
     */
    public void Stop() {
        connectType="";
        // A repeated call with no source only clears connectType; it returns before firststate,
        // isStop or isStoping are touched.
        if (mSourceControl == null) {
            return;
        }
        // Alarm polling is stopped on its own thread so that Stop() does not wait for it. The flag
        // is cleared at once so that a repeated Stop() does not start a second thread.
        if (isStartAlarm && isAlarmming) {
            new Thread() {
                @Override
                public void run() {
                    CameraStopGetAlarmInfo();
                }
            }.start();
            isAlarmming = false;
        }
        try {
            // Clearing firststate makes GetPlayerState report 2 (stopped) instead of 0 (never
            // played) once there is no source.
            firststate = false;
            ThreadisTrue = false;
            // The display is stopped and released before the source, so that no more frames are
            // pulled from a source that is being torn down.
            if (DecodeGlDisplay != null) {
                DecodeGlDisplay.Stop();
                DecodeGlDisplay = null;
            }
            if (mSourceControl != null) {
                // The inner null check guards against another thread having released the source
                // between the outer check and taking the lock.
                synchronized (mSourceControl) {
                    if (mSourceControl != null) {
                        mSourceControl.Stop();
                        isStop = true;
                        mSourceControl = null;
                        tDevCodec = null;
                    }
                }
            }
            // Resets the reported bit rate so that a stopped player does not show the last value.
            FrameBitRate = 0;
        }catch (Exception e){
            // isStoping is cleared both here and after the try, so it ends up false on both the
            // normal path and the exception path.
            isStoping = false;
            e.printStackTrace();
        }
        isStoping = false;
    }

    public void SetPlayModel(int PlayModel) {
        this.PlayModel = PlayModel;
    }

    public int GetPlayModel() {
        return this.PlayModel;
    }

    /**
     * Both time getters return 0 when no display exists, for example after Stop().
     */
    public int GetCurrentTime_Int() {
        if (DecodeGlDisplay != null) {
            return DecodeGlDisplay.getCurrentTime();
        }
        return 0;
    }

    public long getDataCount() {
        if (DecodeGlDisplay == null) {
            return 0;
        }
        return DecodeGlDisplay.getDataCount();
    }

    /**
     * Each Kl method forwards to the source and returns -1 when there is none.
     */
    public int KlLedOn() {
        if (mSourceControl != null) {
            return mSourceControl.KlLedOn();
        }
        return -1;
    }

    public int KlLedOff() {
        if (mSourceControl != null) {
            return mSourceControl.KlLedOff();
        }
        return -1;
    }

    public int KlPowerOn() {
        if (mSourceControl != null) {
            return mSourceControl.KlPowerOn();
        }
        return -1;
    }

    public int KlPowerOff() {
        if (mSourceControl != null) {
            return mSourceControl.KlPowerOff();
        }
        return -1;
    }

    public int KlGetPowerState() {
        if (mSourceControl != null) {
            return mSourceControl.KlGetPowerState();
        }
        return -1;
    }

    public int KlGetBatteryState() {
        if (mSourceControl != null) {
            return mSourceControl.KlGetBatteryState();
        }
        return -1;
    }

    public int KlControlDirection(int direction) {
        if (mSourceControl != null) {
            return mSourceControl.KlControlDirection(direction);
        }
        return -1;
    }

    public int KlSetWorkState(int state) {
        if (mSourceControl != null) {
            return mSourceControl.KlSetWorkState(state);
        }
        return -1;
    }

    public int KlGetWorkState() {
        if (mSourceControl != null) {
            return mSourceControl.KlGetWorkState();
        }
        return -1;
    }

    public int KlSetMonitorMode(int mode) {
        if (mSourceControl != null) {
            return mSourceControl.KlSetMonitorMode(mode);
        }
        return -1;
    }

    public int KlSyncTime(TDateTime dateTime) {
        if (mSourceControl != null) {
            return mSourceControl.KlSyncTime(dateTime);
        }
        return -1;
    }

    /**
     * Sends a PTZ command with speed, port and channel. Exceptions, including an interrupted
     * sleep, are printed and swallowed.
     */
    public void SetPtzEx(int ptzcmd, int nPtzGroupSpeed, int ptzGroupPort,
                         int ptzChannel) {
        try {
            if (mSourceControl == null) {
                return;
            }
            ;
            mSourceControl.SetPtzEx(ptzcmd, nPtzGroupSpeed, ptzGroupPort,
                    ptzChannel);
            // Command 0 ends PTZ motion. The 35 ms pause comes before PtzControling is cleared,
            // and any other command marks control as active.
            if (ptzcmd == 0) {
                Thread.sleep(35);
                PtzControling = false;
            } else {
                PtzControling = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the four-argument form, with port 0 and channel 0.
     */
    public void SetPtzEx(int ptzcmd, int nPtzGroupSpeed) {
        try {
            if (mSourceControl == null) {
                return;
            }
            mSourceControl.SetPtzEx(ptzcmd, nPtzGroupSpeed, 0, 0);
            if (ptzcmd == 0) {
                Thread.sleep(35);
                PtzControling = false;
            } else {
                PtzControling = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the source's two-argument SetPtzEx. It leaves PtzControling unchanged and makes no
     * pause.
     */
    public void SetDongJiControl(int ptzcmd, int nPtzGroupSpeed) {
        try {
            if (mSourceControl == null) {
                return;
            }
            mSourceControl.SetPtzEx(ptzcmd, nPtzGroupSpeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the stop command the same way SetPtzEx does, but sends through the source's SetPtz.
     */
    public void SetPtz(int ptzcmd, int nPtzGroupSpeed) {
        try {
            if (mSourceControl == null) {
                return;
            }

            mSourceControl.SetPtz(ptzcmd, nPtzGroupSpeed);
            if (ptzcmd == 0) {
                Thread.sleep(35);
                PtzControling = false;
            } else {
                PtzControling = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int StartPPTAudio() {
        // IsPPTaudio is set before the source check, so it stays true even when -1 is returned for
        // a missing source.
        IsPPTaudio = true;
        LogOut.d("StartPPTAudio", "StartPPTAudio .........00000000000000\n");
        if (mSourceControl != null) {

            new Thread() {
                @Override
                public void run() {
                    int ret = -1;
                    int audioType = NPC_D_MON_CODEC_ID_AUDIO_PCMA;
                    // The player's audio type is mapped to a talk codec: 3 becomes ADPCM, 4
                    // becomes ADPCM_DJ, and anything else becomes PCMA.
                    if (audiotype == 3) {
                        audioType = NPC_D_MON_CODEC_ID_AUDIO_ADPCM;
                    } else if (audiotype == 4) {
                        audioType = NPC_D_MON_CODEC_ID_AUDIO_ADPCM_DJ;
                    }
                    //音頻ppt線程啟動
                    long startTime = System.currentTimeMillis();
                    LogOut.d("StartPPTAudio", "StartPPTAudio ....1111111111....." + audioType);
                    ret = mSourceControl.StartPPtTalk(audioType);

                    LogOut.d("StartPPTAudio", "StartPPTAudio  startPPtRet=" + ret + ",coast time=" + (System.currentTimeMillis() - startTime));

                    // A non-positive result from the device turns talk back off. Recording from
                    // the microphone starts only when the device has accepted talk.
                    if (ret <= 0) {
                        IsPPTaudio = false;
                    } else {
                        // The display is null if Stop() ran while the device was answering, and
                        // recording is then skipped.
                        if (DecodeGlDisplay != null) {
                            DecodeGlDisplay.StartRecordAudio();
                        }
                    }
                }
            }.start();

            LogOut.d("StartPPTAudio", "StartPPTAudio sucess.........\n");

            // Returns 1 as soon as the thread is started, before the device has answered. The real
            // outcome shows up later in IsPPTaudio.
            return 1;
        }

        LogOut.d("StartPPTAudio", "StartPPTAudio .........fail 3333\n");
        return -1;
    }

    public boolean GetIsPPT() {
        return IsPPTaudio;
    }

    /**
     * Stops talk on the device when a source exists. The flag is then cleared and microphone
     * recording stopped even when there is no source.
     */
    public void StopPPTAudio() {
        if (mSourceControl != null)
            mSourceControl.StopPPtTalk();
        IsPPTaudio = false;
        if (DecodeGlDisplay != null) {
            DecodeGlDisplay.StopRecordAudio();
        }
    }

    /**
     * voicePause changes even when PlayCtrlMediaStream returns -22 because no source exists.
     */
    public void OpenAudio() {
        PlayCtrlMediaStream(1, 1);
        voicePause = false;
    }

    public void CloseAudio() {
        PlayCtrlMediaStream(0, 1);
        voicePause = true;
    }

    public void SetPPtMode(boolean Double) {
        DoublePPT = Double;
    }

    public void SetVideoPath(String path) {
        VIDEO_PATH = path;
    }

    public void SetAlbumPath(String path) {
        ALBUM_PATH = path;
        PictureName = "";
    }

    public void SetAlbumPath(String path, String PictureName) {
        ALBUM_PATH = path;
        this.PictureName = PictureName;
    }

    public void SetSnapPicture(boolean state, String FileName) {
        IsSnapPicture = state;
        FilenamePrefix = FileName;
    }

    public void SetSnapPicture(boolean state) {
        IsSnapPicture = state;
    }


    public String TempVideoName = "";

    /**
     * Sets the temporary recording name and the folder together.
     */
    public void SetVideoPath(String path, String TempVideoName) {
        this.TempVideoName = TempVideoName;
        this.VIDEO_PATH = path;
    }

    public void SetSnapVideo(boolean state, String FileName) {
        // A key frame is requested when recording starts, so that the recorded file can begin on a
        // decodable frame.
        if (state)
            RequForceIFrame();
        IsSnapVideo = state;
        FilenamePrefix = FileName;
    }

    public void SetSnapVideo(boolean state) {
        if (state)
            RequForceIFrame();
        IsSnapVideo = state;
    }

    /**
     * Always returns 1.
     */
    public int SetVideorecordtime(int time, boolean recycle) {
        Videorecordtime = time;
        bcycle = recycle;
        return 1;
    }

    /**
     * Copies the file's name, size, type, both params, and begin and end times field by field into
     * a new TRecFileInfo. The given file is not changed.
     */
    public TRecFileInfo CopyVideoFile_2_RecFileInfo(TVideoFile vf) {
        TRecFileInfo recv = new TRecFileInfo();
        recv.iEndDay = vf.eday;
        recv.iEndHour = vf.ehour;
        recv.iEndMonth = vf.emonth;
        recv.iEndMinute = vf.eminute;
        recv.iEndSecond = vf.esecond;
        recv.iEndYear = vf.eyear;
        recv.sFileName = vf.FileName;
        recv.iFileSize = vf.nFileSize;
        recv.iFileType = vf.nFileType;
        recv.iParam1 = vf.nParam1;
        recv.iParam2 = vf.nParam2;
        recv.iBeginDay = vf.sday;
        recv.iBeginHour = vf.shour;
        recv.iBeginMinute = vf.sminute;
        recv.iBeginMonth = vf.smonth;
        recv.iBeginSecond = vf.ssecond;
        recv.iBeginYear = vf.syear;
        return recv;
    }

    public int GetFrameRate() {
        return FrameRate;
    }

    public void SetOpenLog(boolean log) {
        this.OpenLog = log;
    }

    public boolean GetOpenLog() {
        return this.OpenLog;
    }

    public int GetCurrentPlayTime_Int() {
        if (DecodeGlDisplay != null) {
            return DecodeGlDisplay.GetCurrentPlayTime();
        }
        return 0;
    }
    /**
     * Formats the display's play time with Utility.FormateTime; with no display it formats 0.
     */
    public String GetCurrentPlayTime() {
        if (DecodeGlDisplay != null) {
            return Utility.FormateTime(DecodeGlDisplay.GetCurrentPlayTime());
        }
        return Utility.FormateTime(0);
    }
    public int GetPlayFrameRate(){
        if (DecodeGlDisplay != null) {
            return DecodeGlDisplay.GetPlayFrameRate();
        }
        return 0;
    }
    public int GetPlayFrameWidht(){
        if (DecodeGlDisplay != null) {
            return DecodeGlDisplay.GetFrameWidth();
        }
        return 0;
    }
    public int GetPlayFrameHeight(){
        if (DecodeGlDisplay != null) {
            return DecodeGlDisplay.GetFrameHeight();
        }
        return 0;
    }
    /**
     * Position within a time-range playback as the source reports it, or 0 with no source.
     */
    public int GetPlayFile_CurPlayPos(){
        if (mSourceControl == null)
            return 0;
        return mSourceControl.GetPlayTimeFile_CurPlayPos();
    }
    public String GetFileAllTime() {
        // The total is reset to 0 first, so that with no source it is shown as zero time. The _Int
        // variant instead keeps the last value.
        AllFileTime = 0;
        if (mSourceControl != null) {
            AllFileTime = mSourceControl.GetFileAllTime();
        }
        return Utility.FormateTime(AllFileTime);

    }

    public int GetFileAllTime_Int() {
        if (mSourceControl != null) {
            AllFileTime = mSourceControl.GetFileAllTime();
        }
        return AllFileTime;

    }

    public void SetSeekTime(int time) {
        SeekTime = time;
    }

    /**
     * Returns false with no source. Otherwise it returns the source's result, whether or not the
     * display clock is moved.
     */
    public boolean SeekFilePos(int time, int tportyps) {
        if (mSourceControl == null)
            return false;
        boolean isSeek = mSourceControl.SeekFilePos(time, tportyps);
        if (DecodeGlDisplay != null) {
            // The display clock is only moved for server type 100, with the seek time given in
            // seconds and converted to milliseconds.
            if (ServerType == 100) {
                DecodeGlDisplay.SetCurrentPlayTime(time * 1000);
            }
        }
        return isSeek;
    }

    /**
     * Frames still queued in the source, or 0 with no source; GetAudioFrameLeft works the same way
     * for audio.
     */
    public int GetVideoFrameLeft() {
        if (mSourceControl != null) {
            return mSourceControl.GetVideoFrameLeft();
        }
        return 0;
    }

    public int GetAudioFrameLeft() {
        if (mSourceControl != null) {
            return mSourceControl.GetAudioFrameLeft();
        }
        return 0;
    }

    public boolean GetIsSnapPicture() {
        return IsSnapPicture;
    }

    public boolean GetIsSnapVideo() {
        return IsSnapVideo;
    }

    public boolean GetIsVoicePause() {
        return voicePause;
    }

    public int GetSeekTime() {
        return SeekTime;
    }

    /**
     * Returns the bytes of frame iFrameIndex of the active download, with ptMediaFrameInfo passed
     * through to the source.
     */
    public byte[] PlayerCore_CameraRecFileGetFrame(int iFrameIndex,
                                                   TMediaFrameInfo ptMediaFrameInfo) {
        if (mSourceControl == null)
            return null;
        // Download id 0 means no download is active. The frame, percent and state calls return
        // null or -1 in that case, and -333 when there is no source.
        if (iDownloadId == 0) {
            return null;
        }
        return mSourceControl.Down_CameraRecFileGetFrame(iDownloadId,
                iFrameIndex, ptMediaFrameInfo);
    }

    public int PlayerCore_CameraRecFileGetPercent() {
        if (mSourceControl == null)
            return -333;
        if (iDownloadId == 0)
            return -1;
        return mSourceControl.Down_CameraRecFileGetPercent(iDownloadId);
    }

    public int PlayerCore_CameraRecFileQueryState() {
        if (mSourceControl == null)
            return -333;
        if (iDownloadId == 0)
            return -1;
        return mSourceControl.Down_CameraRecFileQueryState(iDownloadId);
    }

    /**
     * Does nothing when there is no source or no download id.
     */
    public void PlayerCore_CameraRecFileStopDown() {
        if (mSourceControl == null)
            return;
        if (iDownloadId == 0)
            return;
        mSourceControl.Down_CameraRecFileStopDown(iDownloadId);
        // Stopping a download also drops the source, so any live session that shared it has to be
        // opened again.
        mSourceControl = null;
    }

    public int PlayerCore_CameraRecFileStartDown(String sFileName,
                                                 TDateTime Begin,
                                                 TDateTime End) {
        // For CCH, a new source always replaces the current one. Any earlier download is then
        // stopped through the new source, not the one that started it.
        if (ServerType == CCHSERVER) {
            mSourceControl = new NewLiveSource();
            mSourceControl.InitParam(DeviceNo, MediaStreamType, this);
        }
        if (mSourceControl == null)
            return 333;
        if (iDownloadId != 0) {
            mSourceControl.Down_CameraRecFileStopDown(iDownloadId);
            iDownloadId = 0;
        }
        // Example: the source returns 7, so iDownloadId becomes 7 and the method returns 0.
        iDownloadId = mSourceControl.Down_CameraRecFileStartDown(sFileName, Begin, End);
        // The download method returns 0 when it has started and 1 when the source gives back id 0.
        // It returns 333 when no source can be made.
        if (iDownloadId == 0)
            return 1;
        return 0;
    }

    public int CameraPlayerCore_ComOpen(int iChNo, int iComNo, int iBaudRate, int iDataBit,
                                        int iStopBit, int iParity) {
        // 150 is the result for serial-port calls when there is no source.
        if (mSourceControl == null)
            return 150;
        return mSourceControl.CameraSrc_ComOpen(iChNo, iComNo, iBaudRate, iDataBit, iStopBit, iParity);
    }

    public int CameraPlayerCore_ComClose(int iChNo, int iComNo) {
        if (mSourceControl == null)
            return 150;
        return mSourceControl.CameraSrc_ComClose(iChNo, iComNo);
    }

    public int CameraPlayerCore_ComSendData(int iChNo, int iComNo, byte[] data, int dataLen) {
        if (mSourceControl == null)
            return 150;
        return mSourceControl.CameraSrc_ComSendData(iChNo, iComNo, data, dataLen);
    }

    public void SetCurrentPlayTime(int CurrentPlayTime) {
        this.CurrentPlayTime = CurrentPlayTime;
    }

    /**
     * Shares the instance lock with the synchronized play methods, so it waits while another
     * thread is inside one of them.
     */
    public synchronized int GetPlayerState() {

        if (mSourceControl != null) {

            // A source state of 1 is reported as 5 until the first video data has arrived
            // (isHaveVideodata), so callers can tell that the connection is up but no picture has
            // been shown yet.
            if (mSourceControl.GetSourceState() == 1) {
                if (!isHaveVideodata) {
                    return 5;
                }
                return mSourceControl.GetSourceState();
            }
            return mSourceControl.GetSourceState();
        } else {
            // With no source, 0 is returned before any Stop() and 2 afterwards, because Stop()
            // clears firststate.
            if (firststate) {
                return 0;
            }
            return 2;
        }
    }

    public String GetDongJiDeviceVersion() {
        // When the number is zero or negative, the last stored string is returned, which starts as
        // "Unknow".
        if (DeviceVersionNo > 0) {
            // The version number is split into decimal digits. For example, 123 gives "v1.2.3".
            // The hundreds part is not capped, so 1234 gives "v12.3.4".
            DeviceVersion = "v" + DeviceVersionNo / 100 + "." + DeviceVersionNo % 100 / 10 + "." + DeviceVersionNo % 10;
        }
        return DeviceVersion;

    }

    public int GetDongJiPowerLeft() {
        return this.PowerLeft;
    }


    public int GetFrameBitRate() {
        return FrameBitRate;
    }


    /**
     * Always returns 0; getStreamType in lower case gives the stored stream type.
     */
    public int GetStreamType() {
        return 0;
    }

    public int getStreamType() {
        if (mSourceControl != null && tDevNodeInfor != null) {
            return tDevNodeInfor.streamtype;
        }
        return -1;
    }

    public void SetPPTAudioType(int type) {
        audioppttype = type;
    }

    public void SetRecordSamplingRate(int RecordSamplingRate) {
        this.RecordSamplingRate = RecordSamplingRate;
    }

    public void SetplayerSamplingRate(int PlayerSamplingRate) {
        this.PlayerSamplingRate = PlayerSamplingRate;
    }

    public void SetRecordVocSize(int RecordVocSize) {
        this.RecordVocSize = RecordVocSize;
    }

    public synchronized int PlayCoreGetCameraPlayerState() {
        // The checks run in order of priority: stopping (7), then stopped (4), then paused (6),
        // then the source's own state.
        if (isStoping) {
            return 7;
        }
        if (isStop) {
            return 4;
        }
        // Example: a player that is both paused and stopped reports 4, because isStop is checked
        // before IsPausing.
        if (IsPausing) {
            return 6;
        }
        if (mSourceControl != null) {
            // Source states other than 2, -201 and -222 are passed through unchanged.
            int State = mSourceControl.GetCameraPlayState();

            // 正在播放但还没有视频数据
            if (State == 2 && !isHaveVideodata) {
                return 10;
            }
            // These two source codes are folded into 0, the same value returned when there is no
            // source.
            if (State == -201 || State == -222) {

                return 0;
            }

            return State;
        } else {
            return 0;
        }
    }

    /** The device's answer to a custom function, or null when there is no source or it fails. */
    public byte[] CallCustomFunc(int command, byte[] paras) {
        if (mSourceControl != null) {
            return mSourceControl.CallCustomFunc(command, paras);
        }
        return null;
    }

    /** Playback speed: type -2 backwards, other types forwards; level n is 2^n times. */
    public int SetPlayBackSpeed(int type, int level) {
        if (mSourceControl != null) {
            return mSourceControl.SetPlayBackSpeed(type, level);
        }
        return -1;
    }

    /**
     * Returns -22 when there is no source. Flag 1 opens and flag 0 closes the given stream, as
     * OpenAudio and CloseAudio use it with stream 1.
     */
    public int PlayCtrlMediaStream(int Flag, int streamtype) {
        if (mSourceControl != null) {
            return mSourceControl.CtrlMediaStream(Flag, streamtype);
        }
        return -22;
    }

    public void SetFMT_RGB(int FMT_RGB) {
        this.FMT_RGB = FMT_RGB;
    }

    /**
     * Reads the encoding settings from the source, or null with no source. CameraSetDevCodec
     * returns -1 in the same case.
     */
    public TDevCodec CameraGetDevCodec() {
        if (mSourceControl != null) {
            return mSourceControl.CameraGetDevCodec();
        }
        return null;
    }

    public int CameraSetDevCodec(TDevCodec tDevCodeca) {
        if (mSourceControl != null) {
            return mSourceControl.CameraSetDevCodec(tDevCodeca);
        }
        return -1;
    }

    /**
     * Ends any current session. Stop() releases the display and source, and the new NewLiveSource
     * for sDevAddr stays in mSourceControl after the call, so forwarding methods use it
     * afterwards.
     */
    public int CameraGetCameraParam(String sDevAddr, TCameraParam tCameraParama) {
        Stop();
        (mSourceControl = new NewLiveSource()).InitParam(sDevAddr, MediaStreamType, this);
        return mSourceControl.CameraGetCameraParam(tCameraParama);
    }

    /**
     * Follows the same stop-and-replace pattern as CameraGetCameraParam, for the given channel;
     * the alarm getters and setters below do the same.
     */
    public int CameraGetCameraParamEx(int iChNo, String sDevAddr, TCameraParam tCameraParama) {
        Stop();
        (mSourceControl = new NewLiveSource()).InitParam(sDevAddr, MediaStreamType, this);
        return mSourceControl.CameraGetCameraParamEx(iChNo, tCameraParama);
    }

    public int CameraSetCameraParam(String sDevAddr, TCameraParam tCameraParama) {
        Stop();
        (mSourceControl = new NewLiveSource()).InitParam(sDevAddr, MediaStreamType, this);
        return mSourceControl.CameraSetCameraParam(tCameraParama);
    }

    public int CameraGetAlarmMotion(String sDevAddr, TAlarmMotionDetect tMotionDetect) {
        Stop();
        (mSourceControl = new NewLiveSource()).InitParam(sDevAddr, MediaStreamType, this);
        return mSourceControl.CameraGetAlarmMotion(tMotionDetect);
    }

    public int CameraGetAlarmMotionEx(int iChNo, String sDevAddr, TAlarmMotionDetect tMotionDetect) {
        Stop();
        (mSourceControl = new NewLiveSource()).InitParam(sDevAddr, MediaStreamType, this);
        return mSourceControl.CameraGetAlarmMotionEx(iChNo, tMotionDetect);
    }

    public int CameraSetAlarmMotion(String sDevAddr, TAlarmMotionDetect tMotionDetect) {
        Stop();
        (mSourceControl = new NewLiveSource()).InitParam(sDevAddr, MediaStreamType, this);
        return mSourceControl.CameraSetAlarmMotion(tMotionDetect);
    }

    /**
     * Uses the existing source and does not stop the session, unlike the parameter methods around
     * it.
     */
    public int CameraCallCustomFuncQueryDevAlarmType(String sPassword) {
        if (mSourceControl != null) {
            return mSourceControl.CameraCallCustomFuncQueryDevAlarmType(sPassword);
        }
        return -1;
    }

    public int CameraGetAlarmProbe(String sDevAddr, TAlarmProbe tAlarmProbe) {
        Stop();
        (mSourceControl = new NewLiveSource()).InitParam(sDevAddr, MediaStreamType, this);
        return mSourceControl.CameraGetAlarmProbe(tAlarmProbe);
    }

    public int CameraGetAlarmProbeEx(int iChNo, String sDevAddr, TAlarmProbe tAlarmProbe) {
        Stop();
        (mSourceControl = new NewLiveSource()).InitParam(sDevAddr, MediaStreamType, this);
        return mSourceControl.CameraGetAlarmProbeEx(iChNo, tAlarmProbe);
    }

    public int CameraSetAlarmProbe(String sDevAddr, TAlarmProbe tAlarmProbe) {
        Stop();
        (mSourceControl = new NewLiveSource()).InitParam(sDevAddr, MediaStreamType, this);
        return mSourceControl.CameraSetAlarmProbe(tAlarmProbe);
    }


    /**
     * Builds the source from address, user and password, with vendorID(sDevAddr) and stream 1, and
     * reads the motion settings through the UMID_ call.
     */
    public int CameraGetAlarmMotionEx(String sDevAddr, String sDevUserName, String sDevPasswd, int iChNo, TAlarmMotionDetect alarmMotionDetect) {
        Stop();

        (mSourceControl = new NewLiveSource()).InitParam(vendorID(sDevAddr), sDevAddr, sDevUserName, sDevPasswd, iChNo, 1, MediaStreamType, this);
        return mSourceControl.UMID_CameraGetAlarmMotionEx(iChNo, alarmMotionDetect);
    }

    public int CameraGetAlarmProbeEx(String sDevAddr, String sDevUserName, String sDevPasswd, int iChNo, TAlarmProbe alarmProbe) {
        Stop();

        (mSourceControl = new NewLiveSource()).InitParam(vendorID(sDevAddr), sDevAddr, sDevUserName, sDevPasswd, iChNo, 1, MediaStreamType, this);
        return mSourceControl.UMID_CameraGetAlarmProbeEx(iChNo, alarmProbe);
    }

    /**
     * iChNo only goes to InitParam; CameraSetAlarmMotionEx receives just the settings.
     */
    public int CameraSetAlarmMotion(String sDevAddr, String sDevUserName, String sDevPasswd, int iChNo, TAlarmMotionDetect alarmMotionDetect) {
        Stop();

        (mSourceControl = new NewLiveSource()).InitParam(vendorID(sDevAddr), sDevAddr, sDevUserName, sDevPasswd, iChNo, 1, MediaStreamType, this);
        return mSourceControl.CameraSetAlarmMotionEx(alarmMotionDetect);


    }

    public int CameraSetAlarmProbeEx(String sDevAddr, String sDevUserName, String sDevPasswd, int iChNo, TAlarmProbe alarmProbe) {
        Stop();

        (mSourceControl = new NewLiveSource()).InitParam(vendorID(sDevAddr), sDevAddr, sDevUserName, sDevPasswd, iChNo, 1, MediaStreamType, this);
        return mSourceControl.UMID_CameraSetAlarmProbeEx(iChNo, alarmProbe);
    }

    /**
     * Example: "XM12" gives HZXM, "aB12" gives UMSP, and any 16-character string gives HZXM.
     */
    int vendorID(String devUser) {
        // A 16-character id selects the HZXM vendor without looking at its content.
        if (devUser.length() == 16) {
            return Constants.NPC_D_MON_VENDOR_ID_HZXM;
        } else {
            // Otherwise only the first two characters are tested for "xm" in any letter case. An
            // id shorter than two characters makes substring throw
            // StringIndexOutOfBoundsException, and a null id throws before that.
            if (!devUser.substring(0, 2).contains("xm") && !devUser.substring(0, 2).contains("XM") && !devUser.substring(0, 2).contains("Xm") && !devUser.substring(0, 2).contains("xM")) {
                return Constants.NPC_D_MON_VENDOR_ID_UMSP;
            } else {
                return Constants.NPC_D_MON_VENDOR_ID_HZXM;
            }
        }

    }

    public int CameraPlayControl(int iSerNo, int iControlCode) {
        if (mSourceControl != null) {
            return mSourceControl.Camera_PlayControl(iSerNo, iControlCode);
        }
        return -1;
    }

    /**
     * Started by the seven-argument PlayAddress when isStartAlarm is set; returns -1 with no
     * source.
     */
    public int CameraStartGetAlarmInfo() {
        if (mSourceControl != null) {
            return mSourceControl.CameraStartGetAlarmInfo();
        }
        return -1;
    }

    public TAlarmFrame CameraGetAlarmInfo() {
        if (mSourceControl != null) {
            return mSourceControl.CameraGetAlarmInfo();
        }
        return null;
    }


    public int CameraStopGetAlarmInfo() {
        if (mSourceControl != null) {
            return mSourceControl.CameraStopGetAlarmInfo();
        }
        return -1;
    }

    /**
     * Returns 0 rather than -1 when there is no source.
     */
    public int ControlMp4PlaySpeed(int speed) {
        if (mSourceControl != null) {
            return mSourceControl.ControlMp4PlaySpeed(speed);

        }
        return 0;
    }

    /**
     * Returns the source's next video frame or null. Along the way it updates videotype and the
     * running bit-rate window.
     */
    public TSourceFrame GetNextVideoFrame() {
        // A zero LastCountTime marks the start of a new measuring window, both on the first call
        // and after each four-second report.
        if (LastCountTime == 0) {
            VideoBitRate = 0;
            LastCountTime = System.currentTimeMillis();
        }
        TSourceFrame tmpFrame = null;
        if (mSourceControl != null) {
            tmpFrame = mSourceControl.GetNextVideoFrame();

            if (tmpFrame != null) {
                if (OpenLog)
                    Log.d("tmpFrame.EncodeType", "tmpFrame.EncodeType:" + tmpFrame.EncodeType);
                videotype = tmpFrame.EncodeType;
                VideoBitRate += tmpFrame.iLen;
            }
        }
        // Elapsed time is added on every call, even when no frame arrived, so the window advances
        // while the source is idle.
        AVCountTime += (System.currentTimeMillis() - LastCountTime);
        LastCountTime = System.currentTimeMillis();
        //每4秒计算一次码率
        if (AVCountTime > 4000) {
            // Bit rate in kbit/s over a window taken as four seconds: bytes times 8, divided by
            // 1024, divided by 4. For example, 512000 bytes gives 4096000 bits, 4000 kbit, then
            // 1000 kbit/s. The window only has to exceed 4000 ms, so a longer gap still divides by
            // 4.
            FrameBitRate = VideoBitRate * 8 / 1024 / 4;
            // Resetting LastCountTime to 0 makes the next call restart the window and clear
            // VideoBitRate at the top of the method.
            LastCountTime = 0;
            VideoBitRate = 0;
            AVCountTime = 0L;

        }
        return tmpFrame;
    }

    /**
     * Audio frames are not counted in the bit rate.
     */
    public TSourceFrame GetNextAudioFrame() {
        TSourceFrame tmpFrame = null;
        if (mSourceControl != null) {
            tmpFrame = mSourceControl.GetNextAudioFrame();
        }
        return tmpFrame;
    }

    /**
     * After QueryChannleList, returns one channel per call until null ends the list, which is how
     * getCustomData walks it.
     */
    public TDevChannelInfo GetNextChannel() {
        if (mSourceControl != null) {
            return mSourceControl.GetNextChannel();
        }
        return null;
    }

    /**
     * Replaces the source without calling Stop(), unlike the parameter methods above, and returns
     * what the new source's CameraGetDevChNum reports.
     */
    public int CameraGetDevChNum(int vendorid, String sDevAddr, int sDevPort, String sDevUserName, String sDevPasswd, int iChNo, int streamType) {
        (mSourceControl = new NewLiveSource()).InitParam(vendorid, sDevAddr, sDevPort, sDevUserName, sDevPasswd, iChNo, streamType, MediaStreamType, this);
        return mSourceControl.CameraGetDevChNum();
    }

    public TDevNodeInfor CameraQueryChInfo() {
        if (mSourceControl != null) {
            return mSourceControl.CameraQueryChInfo();
        }
        return null;
    }

    public TDevRecordType GetNextRecordType() {
        if (mSourceControl != null) {
            return mSourceControl.GetNextRecordType();
        }
        return null;
    }

    /**
     * getCustomData treats 0 as success; -1 is returned with no source, and QueryChannleList
     * behaves the same way.
     */
    public int QueryRecordTypeList(String sPassword) {
        if (mSourceControl != null) {
            return mSourceControl.QueryRecordTypeList(sPassword);
        }
        return -1;
    }

    public int QueryChannleList(String sPassword) {
        if (mSourceControl != null) {
            return mSourceControl.QueryChannleList(sPassword);
        }
        return -1;
    }

    public TDevAlarmEvent Camera_GetNextAlarmType() {
        if (mSourceControl != null) {
            return mSourceControl.Camera_GetNextAlarmType();
        }
        return null;
    }

    public int CameraSwitchChannel(int iChNo, int streamType) {
        // The switch is only sent while the camera state is exactly 2. Any other state, including
        // 10 (no video data yet), returns -1 without contacting the source.
        if (mSourceControl != null && PlayCoreGetCameraPlayerState() == 2) {
            Log.d("CameraSwitchChannel", iChNo + "->CameraSwitchChannel:" + streamType);
            return mSourceControl.CameraSwitchChannel(iChNo, streamType);
        }
        return -1;
    }

    /**
     * Uses a new Mp4StreamParser on each call and needs no source or session.
     */
    public TMp4FileInfo GetMp4FileInfo(String FileName) {
        Mp4StreamParser mp4StreamParser = new Mp4StreamParser();
        Log.e("GetMp4FileInfo", "GetMp4FileInfo is " + FileName);
        return mp4StreamParser.GetMp4FileInfo(FileName);
    }

    private void getCustomData(String address, String password) {
        TCustomData data = new TCustomData();
        List<TDevChannelInfo> list = new ArrayList<>();
        List<TDevRecordType> list1 = new ArrayList<>();
        List<TDevAlarmEvent> list2 = new ArrayList<>();
        int ret = 0;
        // Channels, record types and alarm types are queried in that order. A non-zero result at
        // any step ends the method without calling the callback, and the lists gathered so far are
        // dropped.
        ret = QueryChannleList(password);
        if (ret != 0) {
            Log.d("getCustomData", "getCustomData:获取通道信息失败");
            return;
        }
        // The record-type and alarm-type queries sit inside the branches where the previous list
        // has ended with null, so each starts only once the earlier list is exhausted. The breaks
        // then leave every loop.
        while (true) {
            TDevChannelInfo deInfo = GetNextChannel();
            if (deInfo == null) {
                /******获取录像类型*****************/
                ret = QueryRecordTypeList(password);
                if (ret != 0) {
                    Log.d("getCustomData", "getCustomData:获取录像类型失败");
                    return;
                }
                while (true) {
                    TDevRecordType thisRecordType = GetNextRecordType();
                    if (thisRecordType == null) {
                        /*********获取报警类型******************/
                        ret = CameraCallCustomFuncQueryDevAlarmType(password);
                        if (ret != 0) {
                            Log.d("getCustomData", "getCustomData:获取报警类型失败");
                            return;
                        }
                        while (true) {
                            TDevAlarmEvent alarmEvent = Camera_GetNextAlarmType();
                            if (alarmEvent == null) break;
                            Log.d("getCustomData", "Camera_GetNextAlarmType:获取报警类型" + alarmEvent.alarmName);
                            // Each item is copied before it is stored, so that the stored entries
                            // do not change when the source fills in the next item.
                            list2.add(TDevAlarmEvent.copy(alarmEvent));

                        }
                        break;

                    } else {
                        list1.add(TDevRecordType.copy(thisRecordType));
                        Log.d("getCustomData", "GetNextRecordType:获取录像类型" + thisRecordType.name);
                    }
                }
                break;
            } else {
                list.add(TDevChannelInfo.copy(deInfo));
                Log.d("getCustomData", "GetNextChannel:获取通道信息:" + deInfo.sDevName);
                continue;
            }
        }
        data.tDevChannelInfo = list;
        data.tDevAlarmEvent = list2;
        data.tDevRecordType = list1;
        // The callback gets the address and all three lists. It only runs when every query has
        // succeeded.
        if (customIntface != null) {
            customIntface.CallBack(address, data);
        }
    }

    CustomIntface customIntface;

    /**
     * Must be set before the connect finishes for the result of getCustomData to be delivered;
     * with no callback set, the result is dropped.
     */
    public void setCustomCallback(CustomIntface customCallback) {
        this.customIntface = customCallback;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;

    }

    public int getMediaStreamType() {
        return MediaStreamType;
    }

    public void setMediaStreamType(int mediaStreamType) {
        MediaStreamType = mediaStreamType;
    }

}
