/*
 * A base fragment that inflates its layout once and binds views with ButterKnife. In
 * onActivityCreated it optionally registers with EventBus, resolves the presenter, and then calls
 * empty hooks in a fixed order. onDestroyView undoes this view-scoped work but keeps rootView for
 * reuse. It also has helpers for child fragments, starting activities and showing toasts.
 */
package com.velvelix.mvpart.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hjq.toast.ToastUtils;

import app.lifecycle.ActivityLifecycle;

import basemvp.BasePresenter3;

import org.greenrobot.eventbus.EventBus;

public abstract class QFragment<P extends BasePresenter3> extends Fragment implements ActivityLifecycle<P> {
    protected final String tag = this.getClass().getSimpleName();
    /**
     * 应用上下文
     */
    protected Context context;
    /**
     *视图渲染 对象
     */
    protected LayoutInflater inflater;
    /**
     * view 对象
     */
    protected View rootView;
    /**
     *页面P对象
     */
    private P presenter;
    /**
     * Null until onCreateView binds, and reset to null in onDestroyView so that a reused rootView
     * is bound again.
     */
    private Unbinder unbinder;


    /**
     * 获取P对象,必走方法
     * 请不要改变初始化的执行顺序
     */

    private void init2(Bundle savedInstanceState) {
        // 按需注册事件总线
        if (isEventBusEnabled()) EventBus.getDefault().register(this);
        // createPresenter returns null by default, and getPresenter then returns the same null
        // field unless a subclass overrides it, so the presenter must come from one of those two
        // overrides.
        this.presenter = createPresenter();
        if (this.presenter == null) this.presenter = getPresenter();
        // The presenter is resolved before any hook runs, so every hook can use it; the
        // saved-state hooks come before the no-argument initView, the listeners, initData and
        // refreshData.
        initParams(savedInstanceState);
        initView();
        initListener();
        initListeners();
        initData();
        refreshData();
    }

    public P createPresenter() {
        return null;
    }

    public P getPresenter() {
        return presenter;
    }

    /** Runs the set-up hooks that take the saved state, before initView. */
    public void initParams(Bundle savedInstanceState) {
        // Every hook is empty by default, so a subclass overrides only the names it needs and they
        // run in this order.
        initTitle(savedInstanceState);
        initTitleBar(savedInstanceState);
        initUI(savedInstanceState);
        setupView(savedInstanceState);
        setUp(savedInstanceState);
        initView(savedInstanceState);
        initViews(savedInstanceState);
    }

    public void initTitle(Bundle savedInstanceState) {}
    public void initTitleBar(Bundle savedInstanceState) {}
    public void initUI(Bundle savedInstanceState) {}
    public void setupView(Bundle savedInstanceState) {}
    public void setUp(Bundle savedInstanceState) {}
    public void initView(Bundle savedInstanceState) {}
    public void initViews(Bundle savedInstanceState) {}
    public void initView() {}
    public void initListener() {}
    public void initListeners() {}
    public void initData() {}
    public void refreshData() {}

    public boolean useEventBus() {
        return false;
    }

    public Activity getHostActivity() {
        return getActivity();
    }
    //获取布局加载器
    public LayoutInflater getInflater() {
        if (inflater != null) {
            return inflater;
        }
        // Falls back to the host activity's inflater service when onCreateView has not supplied
        // one; the fragment must be attached, because getActivity returns null otherwise.
        this.inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
    }

    public P getPresenter2() {
        return presenter;
    }


    public boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    //切换fragment
    protected void showFragment(int containerId, Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // This uses the child manager, so containerId must lie in this fragment's view. A
            // fragment that is already added is only shown, and other fragments in the container
            // are not hidden.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(containerId, fragment,
                        fragment.getClass().getSimpleName());
            }
            // Committing after the state has been saved does not throw, but the change can be lost
            // when the state is restored.
            transaction.commitAllowingStateLoss();
        }
    }
    public void openActivity(Class<? extends Activity> target) {
        openActivityWithBundle(target, null);
    }

    public void openActivityWithBundle(Class<? extends Activity> target, Bundle bundle) {
        openActivityWithFinish(target, bundle, false);
    }

    public void openActivityWithFinish(Class<? extends Activity> target, Bundle bundle, boolean finish) {
        if (getHostActivity() == null)//防止空指针异常
        {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getHostActivity(), target);
        if (bundle != null) {
            intent.putExtra("BASE_INTENT_BUNDLE", bundle);
        }
        startActivity(intent);
        if (finish) {
            getHostActivity().finish();
        }
    }
    public void showToast(int str){
        ToastUtils.show(str);
    }

    public void showToast2(String str){
        ToastUtils.show(str);
    }
    public boolean isEventBusEnabled() {
        return useEventBus();
    }
    /******************fragment生命周期**************************/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView and the bound views exist for the hooks; it runs
        // again each time the view is recreated.
        init2(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context is cleared in onDestroyView rather than onDetach, so it stays null after the
        // view is destroyed until onAttach runs again.
        this.context = context;
    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // rootView outlives view destruction, so the layout is inflated only once; getLayoutId
        // must return a positive id.
        if (rootView == null && getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), null);
        }
        if (rootView != null && unbinder == null) {
            unbinder = ButterKnife.bind(this, rootView);
        }
        // A reused rootView may still belong to the old container, and a view can have only one
        // parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must match the registration in init2, so isEventBusEnabled has to give the same
        // answer at both points.
        if (isEventBusEnabled()) EventBus.getDefault().unregister(this);
        if (this.presenter != null) {
            // The presenter is told to destroy when the view is destroyed, not the fragment, and
            // the field keeps its reference.
            presenter.onDestroy();
        }
        // Unbinder.EMPTY, which ButterKnife returns when there is nothing to bind, is skipped.
        if (this.unbinder != null && this.unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
            unbinder = null;
        }
        this.context = null;
    }
}
