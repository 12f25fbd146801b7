/*
 * Runs app startup when a callback is set and exposes two settings flags to the permission flow.
 * setCallback registers push for the current server mode, starts SDK init with the callback, then
 * prepares the image and video folders and stores their paths in RuntimeState.
 */
package app.init;

import com.ikam.eye.R;
import app.common.FileUtils;
import com.velvelix.mvpart.util.StorageUtils;
import com.taltalia.eye.App;

import app.alarm.PushRegistrar;
import app.common.AppSettings;
import app.common.MediaSaver;
import app.contract.QuickViewContract;
import app.screen.RuntimeState;
import app.screen.ServerConfig;
import app.service.ClientInitializer;
import basemvp.BasePresenter;
import callback.LoadCallback;

/**
 * Quick-view model for app startup. isEnabled and isSelected read the app lock flag and the first-run
 * flag from AppSettings, and setCallback performs the startup work.
 */
public class AppInitPresenter extends BasePresenter implements QuickViewContract {

    @Override
    public boolean isEnabled() {
        return AppSettings.getInstance().isProtectEnabled();
    }

    @Override
    public boolean isSelected() {
        // True once the first run is over, since it negates the first-run flag.
        return !AppSettings.getInstance().isFirstRun();
    }

    @Override
    public void setCallback(LoadCallback callback) {
        PushRegistrar.getInstance().initPush(ServerConfig.mode);
        ClientInitializer.initSdkAndLoad(callback);
        // 初始化相对路径
        MediaSaver.setRelativePath(App.getInstance2().getString(R.string.app_name));
        String imageDir = StorageUtils.getImageDir(App.getInstance2());
        String movieDir = StorageUtils.getVideoDir(App.getInstance2());
        // Folders are created before their paths go into RuntimeState, so code reading
        // RuntimeState gets paths that were already set up.
        FileUtils.createDirectory(imageDir);
        FileUtils.createDirectory(movieDir);
        RuntimeState.setImageDir(imageDir);
        RuntimeState.setVideoDir(movieDir);
    }
}
