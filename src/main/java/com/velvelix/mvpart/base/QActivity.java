/*
 * Base activity for presenter screens: onCreate sets the optional translucent status flag,
 * inflates and binds the layout, registers with EventBus and creates the presenter. It then runs a
 * fixed chain of empty hooks that subclasses override as needed. The other members are small
 * helpers for input text, toasts, starting activities and showing or hiding fragments.
 * dispatchTouchEvent hides the soft keyboard on presses outside getKeyboardViews, and onDestroy
 * undoes the EventBus registration, the presenter and the binding.
 */
package com.velvelix.mvpart.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hjq.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import basemvp.BasePresenter3;

/**
 * Activity base: sets the layout from getLayoutId, binds ButterKnife, creates the presenter and
 * calls the set-up hooks that subclasses override, in this order.
 */
public abstract class QActivity<P extends BasePresenter3> extends FragmentActivity {
    protected Context context;
    private P presenter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (isTranslucent()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A layout id of 0 or less means no content view and no binding; unbinder then stays null,
        // which onDestroy checks.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            unbinder = ButterKnife.bind(this);
        }
        // EventBus.register throws when the class has no public @Subscribe method, so a subclass
        // returning true from useEventBus needs one.
        if (useEventBus()) EventBus.getDefault().register(this);
        // The presenter exists before any hook runs, so hooks can reach it through getPresenter;
        // it is null unless createPresenter is overridden.
        presenter = createPresenter();
        initPresenterExtras();
        initImmersionBar(savedInstanceState);
        initTitle(savedInstanceState);
        initTitleBar(savedInstanceState);
        initView(savedInstanceState);
        initViews(savedInstanceState);
        setupViews();
        onCreateContent(savedInstanceState);
        initListener();
        initListeners();
        setListener();
        initData(savedInstanceState);
        // The no-argument initView runs late, after initData(Bundle) rather than next to
        // initView(Bundle), so code in it can rely on what the earlier hooks set up.
        initView();
        setupTypes();
        initData();
        loadData();
        refreshData();
        afterCreate();
        startRequest();
    }

    public abstract int getLayoutId();

    public P createPresenter() {
        return null;
    }

    public P getPresenter() {
        return presenter;
    }

    public void initPresenterExtras() {
    }

    protected void initImmersionBar(Bundle savedInstanceState) {
    }

    public void initTitle(Bundle savedInstanceState) {
    }

    public void initTitleBar(Bundle savedInstanceState) {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public void initViews(Bundle savedInstanceState) {
    }

    public void setupViews() {
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void setupTypes() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void setListener() {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void afterCreate() {
    }

    public void loadData() {
    }

    public void refreshData() {
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    /**
     * Returns the text untrimmed, unlike getViewText.
     */
    public String getInputText(EditText edit) {
        return edit.getText().toString();
    }

    public void setInputText(EditText edit, String text) {
        edit.setText(text);
    }

    public boolean isInputEmpty(EditText edit) {
        return TextUtils.isEmpty(edit.getText());
    }

    public String getViewText(TextView view) {
        return view.getText().toString().trim();
    }

    public void startRequest() {
    }

    public boolean useEventBus() {
        return false;
    }

    protected boolean isTranslucent() {
        return false;
    }

    /**
     * Views that keep the soft keyboard open when touched; a touch anywhere else hides it.
     */
    protected View[] getKeyboardViews() {
        return null;
    }

    protected void restartToStart() {
    }

    public boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    public void showTextToast(String text) {
        ToastUtils.show(text);
    }

    public void showMessage(int resId) {
        ToastUtils.show(resId);
    }

    public void openActivity(Class<? extends Activity> target) {
        openActivity(target, null);
    }

    /**
     * The bundle travels as one extra under the key BASE_INTENT_BUNDLE, so the target reads it
     * with getBundleExtra on that key.
     */
    public void openActivity(Class<? extends Activity> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtra("BASE_INTENT_BUNDLE", bundle);
        }
        startActivity(intent);
    }

    /** Adds the fragment to the container under its class name, or shows it if already added. */
    protected void showFragment(int containerId, Fragment fragment) {
        if (fragment == null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Adding a fragment that is already added throws, hence the isAdded branch; a new fragment
        // is tagged with its simple class name.
        if (fragment.isAdded()) ft.show(fragment);
        else ft.add(containerId, fragment, fragment.getClass().getSimpleName());
        // commitAllowingStateLoss lets the change run after onSaveInstanceState instead of
        // throwing, at the cost of being lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    protected void hideFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View[] views = getKeyboardViews();
        // Checked only on ACTION_DOWN; a press inside any listed view keeps the keyboard, while
        // null views and views not on screen count as outside.
        if (views != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean inside = false;
            for (View v : views) {
                Rect r = new Rect();
                if (v != null && v.getGlobalVisibleRect(r) && r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    inside = true;
                }
            }
            View focus = getCurrentFocus();
            // Without a focused view there is no window token to hide the keyboard from.
            if (!inside && focus != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same useEventBus answer as onCreate, so that method must keep
        // returning the same value for the two calls to match.
        if (useEventBus()) EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Unbinder.EMPTY is skipped, and the field is cleared so a second call does nothing.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
