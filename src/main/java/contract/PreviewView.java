package contract;

import com.taltalia.eye.publico.entity.DeviceInfo;

import jalrovan.PlayWindowView;

/**
 * What the live preview presenter shows on its screen besides the play window grid.
 */
public interface PreviewView extends PlayWindowView {
    void onPreviewModeChanged(int stream);

    void showZeroChannelNotSupported();

    void onMenuVisibilityChanged(boolean isShowing);

    void onPtzOrderChanged(int windowIndex, int order);

    void onChannelChanged(int orderingChannel);

    void showTalkDeviceSelector();

    void showSpeed(int up, int down);

    void setWindowMenuEnabled(boolean enabled);

    void setMenuMode(int mode, boolean isVertical);

    void onFitModeChanged(boolean isProportion);

    void showCollectDialog(DeviceInfo device);
}
