/*
 * Same contract as ActivityLifecycle, for a page: layout, setup hooks, presenter.
 */
package app.lifecycle;

import android.os.Bundle;

import basemvp.BasePresenter3;

public interface PageLifecycle<P extends BasePresenter3> {
    void onCreate(Bundle savedInstanceState);
    void initView();
    void initData();
    int getLayoutId();
    P getPresenter();
}
