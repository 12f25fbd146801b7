package app.file.mvp;

import com.Player.Core.PlayerCore;

import playerapi.BasePlayerListener;

/**
 * Description :使用player进行文件的播放行为定义
 */

public interface PlayerStateChecker extends BasePlayerListener {
    /**
     * 判断播放器的转态是不是播放状态
     *
     * @param playerCore 播放器
     * @return 是否是播放状态
     */
    boolean isPlaying(PlayerCore playerCore);

    /**
     * 判断播放器的转态是不是正在录像
     *
     * @param playerCore 播放器
     * @return 是否正在录像
     */
    boolean isRecording(PlayerCore playerCore);
}
