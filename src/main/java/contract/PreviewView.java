/*
 * The presenter drives its screen through these calls, on top of the play window grid calls it
 * inherits from PlayWindowView.
 */
package contract;

import com.taltalia.eye.publico.entity.DeviceInfo;

import jalrovan.PlayWindowView;

/**
 * What the live preview presenter shows on its screen besides the play window grid.
 */
public interface PreviewView extends PlayWindowView {
    void onPreviewModeChanged(int stream);

    void showSpecialChannelTip();

    void setPptActive(boolean isShowing);

    void setWindowChannel(int windowIndex, int order);

    void setConnectState(int orderingChannel);

    void showTalkDeviceSelector();

    /**
     * Up and down speeds are shown as given.
     */
    void showSpeed(int up, int down);

    void setVoiceEnabled(boolean enabled);

    void setMenuMode(int mode, boolean isVertical);

    void setTileMode(boolean isProportion);

    void showCollectDialog(DeviceInfo device);
}
