/*
 * Drives startup permissions, then runs the model's load and updates the view. startPermissionFlow
 * turns notifications off and requests storage permissions; success sets permissionGranted and
 * asks for phone state through QvPermissionUtils, whose callback calls reloadData on every
 * outcome. reloadData hands the model a listener that, on success or failure, calls setEditMode or
 * setSelectAll on the view with the model's isSelected value.
 */
package app.permission;

import android.app.NotificationManager;
import android.os.Build;

import com.velvelix.mvpart.util.AndPermissionUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.qvlib.util.QvPermissionUtils;
import com.yanzhenjie.permission.Setting;

import java.util.List;

import app.common.AppSettings;
import app.contract.QuickViewContract;
import app.contract.ToggleViewContract;
import app.screen.ServerConfig;
import basemvp.BasePresenter2;

public class PermissionPresenter extends BasePresenter2<QuickViewContract, ToggleViewContract> {

    /**
     * Set only by the storage request callback; ensurePermissions uses it to skip asking again
     * after a success.
     */
    private boolean permissionGranted = false;

    /**
     * All three outcomes reload, so a refused phone-state permission still lets the load run.
     */
    QvPermissionUtils.RequestPermission permissionCallback = new QvPermissionUtils.RequestPermission() {

        @Override
        public void onRequestPermissionFailure(List<String> permissions) {
            reloadData();
        }

        @Override
        public void onRequestPermissionFailureWithNeverAskAgain(List<String> permissions) {
            reloadData();
        }

        @Override
        public void onRequestPermissionSuccess() {
            reloadData();
        }
    };


    public PermissionPresenter(QuickViewContract quickViewContract, ToggleViewContract toggleViewContract) {
        super(quickViewContract, toggleViewContract);
    }

    public void startPermissionFlow() {
        clearNotifications();
        requestStoragePermissions();
    }

    public void ensurePermissions() {
        if (!permissionGranted) {
            requestStoragePermissions();
        }
    }


    /**
     * A denial shows the settings dialog, and the dialog's action calls this method again, so each
     * time that action runs the request starts over.
     */
    private void requestStoragePermissions() {
        AndPermissionUtils.RequestCallback requestCallback = new AndPermissionUtils.RequestCallback() {
            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                permissionGranted = false;
                // Skips the dialog when the view is detached or has no activity.
                if (isViewAttached()) {
                    if (getView().getActivity() != null) {
                        AndPermissionUtils.showSettingDialog(getView().getActivity(), permissions, new Setting.Action() {
                            @Override
                            public void onAction() {
                                requestStoragePermissions();
                            }
                        });
                    }
                }
            }

            @Override
            public void onRequestPermissionFailureWithNeverAskAgain(List<String> permissions) {
                permissionGranted = false;
                AndPermissionUtils.showSettingDialog(getView().getActivity(), permissions, new Setting.Action() {
                    @Override
                    public void onAction() {
                        requestStoragePermissions();
                    }
                });
            }

            @Override
            public void onRequestPermissionSuccess() {
                permissionGranted = true;
                requestPhoneStatePermission();
            }
        };

        // Below API 29 and with a server mode other than 1, the three permissions are named here;
        // otherwise AndPermissionUtils picks its basic set. Example: SDK 28 with mode 0 takes the
        // first branch; SDK 29 takes the second whatever the mode.
        if ((Build.VERSION.SDK_INT < 29) && (ServerConfig.mode != 1)) {
            AndPermissionUtils.requestPermissions(getView().getActivity(), requestCallback, "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        } else {
            AndPermissionUtils.requestBasicPermissions(getView().getActivity(), requestCallback);
        }
    }


    private void requestPhoneStatePermission() {
        try {
            // An exception here is printed and swallowed, so permissionCallback never fires and
            // reloadData does not run.
            QvPermissionUtils.readPhoneState(getView().getActivity(), permissionCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearNotifications() {
        AppSettings.getInstance().setNotifyEnabled(false);
        // "notification" is the system-service name for NotificationManager; cancelAll removes
        // every notification this app posted.
        NotificationManager notificationManager = (NotificationManager) App.getInstance2().getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void reloadData() {
        getModel().setCallback(new LoadListenerImpl() {
            @Override
            public void onFailure(Object result) {
                super.onFailure(result);
                if (isViewAttached()) {
                    if (getModel().isEnabled()) {
                        getView().setEditMode((getModel()).isSelected());
                    } else {
                        getView().setSelectAll((getModel()).isSelected());
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (isViewAttached()) {
                    // Unlike the failure branch, success picks edit mode only when auto-login is
                    // also off; with auto-login on it falls through to setSelectAll.
                    if (getModel().isEnabled() && !AppSettings.getInstance().isAutoLogin()) {
                        getView().setEditMode((getModel()).isSelected());
                    } else {
                        getView().setSelectAll((getModel()).isSelected());
                    }
                }
            }
        });
    }
}
