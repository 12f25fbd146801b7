/*
 * Screen-side contract: toasts by text or resource id, a loading indicator, and the host Activity.
 */
package basemvp;

import android.app.Activity;

/**
 * MVP 模式下 View 的基类
 */
public interface PlaybackView {
    void showToast(String tip);

    void showLoading();

    void hideLoading();

    Activity getActivity();

    void showToast(int resId);
}
