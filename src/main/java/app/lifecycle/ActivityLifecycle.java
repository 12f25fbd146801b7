/*
 * Contract for an activity: layout id, view and data setup hooks, and presenter.
 */
package app.lifecycle;

import android.os.Bundle;

import basemvp.BasePresenter3;

public interface ActivityLifecycle<P extends BasePresenter3> {
    void onCreate(Bundle savedInstanceState);
    void initView();
    void initData();
    int getLayoutId();
    P getPresenter();
}
