/*
 * Stand-in for SourceInterface of the native device SDK, which cannot be had: what PlayerCore asks
 * of a media source. The defaults answer "not supported" (-1, null or false); NewLiveSource,
 * OwspLiveSource and Mp4Source override what their device or file can do.
 */
package com.Player.Source;

import com.Player.Core.PlayerCore;

import java.nio.ByteBuffer;

public interface SourceInterface {
    // ------------------------------------------------ setup
    default void InitParam(String address, PlayerCore core) { }
    default void InitParam(String address, int mediaStreamType, PlayerCore core) { }
    default void InitParam(String address, int port, String user, int channel, int stream, String connectPwd) { }
    default void InitParam(int vendorId, String uid, String user, String pwd, int channel, int stream, int mediaStreamType, PlayerCore core) { }
    default void InitParam(int vendorId, String address, int port, String user, String pwd, int channel, int stream, int mediaStreamType, PlayerCore core) { }

    // ------------------------------------------------ play
    default boolean Play() { return false; }
    default boolean Play(TVideoFile file) { return false; }
    default boolean PlayAddress() { return false; }
    default boolean PlayAddress(TVideoFile file) { return false; }
    default boolean PlayDemo() { return false; }
    default boolean PlayP2P() { return false; }
    default boolean PlayP2P(TVideoFile file) { return false; }
    default boolean PlayP2PDemo() { return false; }
    default boolean PlayNextFile(TVideoFile file) { return false; }
    default boolean PlayTimeFile(TDateTime begin, TDateTime end, int playType) { return false; }
    default boolean PlayTimeFile(TDateTime begin, TDateTime end, int playType, int createMode) { return false; }
    default boolean PlayTimeFile(TRecFileInfo file, TDateTime begin, TDateTime end) { return false; }
    default void Stop() { }
    default void Pause() { }
    default void Resume() { }
    default boolean SeekFilePos(int seconds, int type) { return false; }
    default int SetPlayBackSpeed(int type, int level) { return -1; }
    default int ControlMp4PlaySpeed(int speed) { return -1; }
    default int Camera_PlayControl(int serialNo, int controlCode) { return -1; }
    default int CtrlMediaStream(int flag, int stream) { return -1; }
    default void RequForceIFrame() { }

    // ------------------------------------------------ state and frames
    default int GetCameraPlayState() { return 0; }
    default int GetSourceState() { return 0; }
    default String GetConnectedType() { return ""; }
    default TSourceFrame GetNextVideoFrame() { return null; }
    default TSourceFrame GetNextAudioFrame() { return null; }
    default int GetVideoFrameLeft() { return 0; }
    default int GetAudioFrameLeft() { return 0; }
    default int GetFileAllTime() { return 0; }
    default int GetPlayTimeFile_CurPlayPos() { return 0; }

    // ------------------------------------------------ device
    default byte[] CallCustomFunc(int command, byte[] in) { return null; }
    default int CameraGetDevChNum() { return -1; }
    default TDevNodeInfor CameraQueryChInfo() { return null; }
    default int CameraSwitchChannel(int channel, int stream) { return -1; }
    default TDevCodec CameraGetDevCodec() { return null; }
    default int CameraSetDevCodec(TDevCodec codec) { return -1; }
    default int QueryChannleList(String pwd) { return -1; }
    default TDevChannelInfo GetNextChannel() { return null; }
    default int QueryRecordTypeList(String pwd) { return -1; }
    default TDevRecordType GetNextRecordType() { return null; }
    default int CameraCallCustomFuncQueryDevAlarmType(String pwd) { return -1; }
    default TDevAlarmEvent Camera_GetNextAlarmType() { return null; }
    default void SetPtz(int command, int speed) { }
    default void SetPtzEx(int command, int speed) { }
    default void SetPtzEx(int command, int speed, int groupPort, int channel) { }
    default int StartPPtTalk(int audioType) { return -1; }
    default void StopPPtTalk() { }
    default int SendPPTAudio(ByteBuffer audio, int length, int audioType) { return -1; }
    default int SendOpenLockCmd(String command) { return -1; }

    // ------------------------------------------------ settings the devices here do not offer
    default int CameraGetCameraParam(TCameraParam p) { return -1; }
    default int CameraGetCameraParamEx(int channel, TCameraParam p) { return -1; }
    default int CameraSetCameraParam(TCameraParam p) { return -1; }
    default int CameraGetAlarmMotion(TAlarmMotionDetect m) { return -1; }
    default int CameraGetAlarmMotionEx(int channel, TAlarmMotionDetect m) { return -1; }
    default int CameraSetAlarmMotion(TAlarmMotionDetect m) { return -1; }
    default int CameraSetAlarmMotionEx(TAlarmMotionDetect m) { return -1; }
    default int UMID_CameraGetAlarmMotionEx(int channel, TAlarmMotionDetect m) { return -1; }
    default int CameraGetAlarmProbe(TAlarmProbe p) { return -1; }
    default int CameraGetAlarmProbeEx(int channel, TAlarmProbe p) { return -1; }
    default int CameraSetAlarmProbe(TAlarmProbe p) { return -1; }
    default int UMID_CameraGetAlarmProbeEx(int channel, TAlarmProbe p) { return -1; }
    default int UMID_CameraSetAlarmProbeEx(int channel, TAlarmProbe p) { return -1; }
    default int CameraStartGetAlarmInfo() { return -1; }
    default TAlarmFrame CameraGetAlarmInfo() { return null; }
    default int CameraStopGetAlarmInfo() { return -1; }
    default int Down_CameraRecFileStartDown(String fileName, TDateTime begin, TDateTime end) { return 0; }
    default byte[] Down_CameraRecFileGetFrame(int id, int frameIndex, TMediaFrameInfo info) { return null; }
    default int Down_CameraRecFileGetPercent(int id) { return -1; }
    default int Down_CameraRecFileQueryState(int id) { return -1; }
    default void Down_CameraRecFileStopDown(int id) { }
    default int CameraSrc_ComOpen(int channel, int com, int baud, int dataBits, int stopBits, int parity) { return -1; }
    default int CameraSrc_ComClose(int channel, int com) { return -1; }
    default int CameraSrc_ComSendData(int channel, int com, byte[] data, int length) { return -1; }
    default int KlLedOn() { return -1; }
    default int KlLedOff() { return -1; }
    default int KlPowerOn() { return -1; }
    default int KlPowerOff() { return -1; }
    default int KlGetPowerState() { return -1; }
    default int KlGetBatteryState() { return -1; }
    default int KlControlDirection(int direction) { return -1; }
    default int KlSetWorkState(int state) { return -1; }
    default int KlGetWorkState() { return -1; }
    default int KlSetMonitorMode(int mode) { return -1; }
    default int KlSyncTime(TDateTime time) { return -1; }
}
