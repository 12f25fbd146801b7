/*
 * Hosts the main screen: a DrawerLayout whose side menu (MenuFragment) chooses which feature
 * fragment fills the content frame. Feature fragments are created lazily and swapped by hide and
 * show in switchFragment, with each fragment's simple class name as its tag. initView logs in
 * again if the SDK is not initialised, then restores the content fragments and the menu; the saved
 * "current_fragment_tag" carries the selection across recreation. The activity also reacts to
 * connectivity changes, warns about mobile data, polls the push service process while resumed, and
 * on destroy resets shared state, deletes thumbnails and kills the process.
 */
package com.taltalia.eye.main.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import basemvp.BasePresenter3;

import butterknife.BindView;

import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.NetworkUtils;
import com.velvelix.mvpart.util.ProcessUtils;
import com.taltalia.eye.alarm.view.fragment.AlarmFragment;
import com.taltalia.eye.config.view.fragment.ConfigFragment;
import com.taltalia.eye.device.view.fragment.DeviceManageFragment;
import com.taltalia.eye.file.view.fragment.FileManageFragment;
import com.taltalia.eye.main.view.fragment.MenuFragment;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.preview.view.fragment.PreviewFragment;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.entity.AccountInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import app.common.AppSettings;
import app.menu.MenuAdapter;
import app.play.presenter.PlaybackPresenter;
import app.alarm.PushRegistrar;
import app.screen.ClientState;
import app.screen.RuntimeState;
import app.screen.ServerConfig;
import app.service.ClientInitializer;
import app.service.LoginManager;
import app.text.TextHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * 监测推送服务是否被杀死
     */
    private static volatile boolean pushCheckRunning = true;

    /**
     * Static, so at most one mobile-network warning exists at a time. Null means no dialog is
     * showing; both dialog buttons dismiss the dialog and set this back to null.
     */
    private static Dialog networkWarningDialog;

    @BindView(R.id.dl_main_drawer)
    DrawerLayout dlDrawer;

    @BindView(R.id.fl_main_content)
    FrameLayout flContent;

    @BindView(R.id.ll_main_menu)
    LinearLayout flMenu;

    private PreviewFragment previewFragment;
    private PlaybackFragment playbackFragment;
    private DeviceManageFragment deviceManageFragment;
    private AlarmFragment alarmFragment;
    private FileManageFragment fileManageFragment;
    private ConfigFragment configFragment;
    private MenuFragment menuFragment;

    /**
     * Together with currentFragmentTag, this describes what fills fl_main_content. The tag is the
     * fragment's simple class name, and onSaveInstanceState stores it.
     */
    private Fragment currentFragment;
    private String currentFragmentTag;
    private OnContentShowCompletedListener contentShowListener;
    private Runnable pendingTask = null;
    /**
     * One-shot action that the drawer listener runs on the next close and then clears.
     * switchFragmentWhenDrawerClosed sets it.
     */
    private OnSwitchAndDrawerClosedListener drawerClosedListener = null;
    /**
     * Collects the push-check subscriptions. onDestroy clears them, which disposes any poll that
     * is still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RuntimeState.autoLogin = true;
        // When the SDK is not initialised, the account is rebuilt from the saved settings, and the
        // login runs only after initSdkAndLoad reports success.
        if (!ClientInitializer.sdkInitialized) {
            AccountInfo account = new AccountInfo();
            account.setUsername(AppSettings.getInstance().getUsername());
            account.setPwd(AppSettings.getInstance().getPassword());
            account.setLocalLogin(AppSettings.getInstance().isLocalLogin());
            LogUtils.log("重新连接服务器：-"
                    + "用户名：" + account.getUsername()
                    + "-密码：" + "******"
                    + "-登陆方式isLocalLogin：" + account.isLocalLogin());
            ClientInitializer.initSdkAndLoad(new LoadListenerImpl() {
                @Override
                public void onSuccess(Object data) {
                    LoginManager.getInstance().login(account, null);
                }
            });
        }

        //恢复fragment
        restoreFragments(savedInstanceState);
        //恢复menuFragment
        initMenuFragment(savedInstanceState);
    }

    /**
     * Polls on an io thread whether the push service process is running. It waits 5 s, then emits
     * isProcessRunning once per cycle and sleeps 60 one-second steps between checks, so clearing
     * pushCheckRunning stops it within about a second. Results arrive on the main thread, where a
     * false result re-initialises push through PushRegistrar. The loop also completes when the
     * ActivityManager is null or the activity is finishing.
     */
    private void startPushCheck() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Set here because onPause may have left the static flag false; without this a new
                // check started from onResume would exit at once.
                pushCheckRunning = true;
                //延迟5秒后开始
                SystemClock.sleep(5 * 1000);
                while (pushCheckRunning) {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    if (am == null || isFinishing()) {
                        e.onComplete();
                        break;
                    }

                    e.onNext(ProcessUtils.isProcessRunning(MainActivity.this, "com.ikam.eye:pushservice"));
                    //60s后再检测
                    for (int i = 0; i < 60; i++) {
                        if (!pushCheckRunning) {
                            e.onComplete();
                            return;
                        }
                        SystemClock.sleep(1000);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            LogUtils.logWithTag("CheckPushTaskRun", "重启个推推送服务");
                            PushRegistrar.getInstance().initGetui();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    @Override
    public BasePresenter3 getPresenter() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initListener() {
        //注册网络改变广播
        registerNetworkReceiver();

        // Runs the queued drawerClosedListener once the drawer has fully closed, then drops it so
        // the action runs only once.
        dlDrawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (drawerClosedListener != null) {
                    drawerClosedListener.onDrawerClosed2();
                    drawerClosedListener = null;
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Each getter creates its fragment on first use and afterwards returns the same instance.
     * restoreFragments may fill these fields from the FragmentManager first, so restored fragments
     * are reused.
     */
    private PreviewFragment getPreviewFragment() {
        if (previewFragment == null) {
            previewFragment = new PreviewFragment();
        }
        return previewFragment;
    }

    private PlaybackFragment getPlaybackFragment() {
        if (playbackFragment == null) {
            playbackFragment = new PlaybackFragment();
        }
        return playbackFragment;
    }

    public DeviceManageFragment getDeviceManageFragment() {
        if (deviceManageFragment == null) {
            deviceManageFragment = new DeviceManageFragment();
        }
        return deviceManageFragment;
    }

    public FileManageFragment getFileManageFragment() {
        if (fileManageFragment == null) {
            fileManageFragment = new FileManageFragment();
        }
        return fileManageFragment;
    }

    public AlarmFragment getAlarmFragment() {
        if (alarmFragment == null) {
            alarmFragment = new AlarmFragment();
        }
        return alarmFragment;
    }

    public ConfigFragment getConfigFragment() {
        if (configFragment == null) {
            configFragment = new ConfigFragment();
        }
        return configFragment;
    }

    /**
     * After recreation (bundle not null), the existing fragments are found by class-name tag and
     * all hidden, and the saved tag is read back. Under local login the alarm fragment is not
     * restored. An empty tag becomes PreviewFragment, and so does a saved "AlarmFragment" under
     * local login.
     */
    private void restoreFragments(Bundle bundle) {
        boolean local = AppSettings.getInstance().isLocalLogin();
        if (bundle != null) {
            FragmentManager fm = getSupportFragmentManager();
            previewFragment = (PreviewFragment) fm.findFragmentByTag(PreviewFragment.class.getSimpleName());
            playbackFragment = (PlaybackFragment) fm.findFragmentByTag(PlaybackFragment.class.getSimpleName());
            deviceManageFragment = (DeviceManageFragment) fm.findFragmentByTag(DeviceManageFragment.class.getSimpleName());
            if (!local) {
                alarmFragment = (AlarmFragment) fm.findFragmentByTag(AlarmFragment.class.getSimpleName());
            }
            fileManageFragment = (FileManageFragment) fm.findFragmentByTag(FileManageFragment.class.getSimpleName());
            configFragment = (ConfigFragment) fm.findFragmentByTag(ConfigFragment.class.getSimpleName());

            hideFragment(previewFragment);
            hideFragment(playbackFragment);
            hideFragment(deviceManageFragment);
            hideFragment(alarmFragment);
            hideFragment(fileManageFragment);
            hideFragment(configFragment);

            currentFragmentTag = bundle.getString("current_fragment_tag");
        }

        if (TextUtils.isEmpty(currentFragmentTag)) {
            currentFragmentTag = PreviewFragment.class.getSimpleName();
        }
        if (local && AlarmFragment.class.getSimpleName().equals(currentFragmentTag)) {
            currentFragmentTag = PreviewFragment.class.getSimpleName();
        }

        // currentFragmentTag now equals the tag, so switchFragment takes its same-tag branch: it
        // shows the fragment only if it is not visible and hides nothing.
        switchFragment(currentFragmentTag);
    }

    /**
     * Reuses the restored MenuFragment and passes the restored selection to MenuAdapter; otherwise
     * a new MenuFragment is created. This must run after restoreFragments so that
     * currentFragmentTag is final.
     */
    private void initMenuFragment(Bundle bundle) {
        if (bundle != null) {
            FragmentManager fm = getSupportFragmentManager();
            menuFragment = (MenuFragment) fm.findFragmentByTag(MenuFragment.class.getSimpleName());
            MenuAdapter.setSelectedTag(currentFragmentTag);
        }

        if (menuFragment == null) {
            menuFragment = new MenuFragment();
        }
        showFragment(R.id.ll_main_menu, menuFragment);
    }

    /**
     * Acts only when a network is available. It re-runs SDK initialisation if the SDK is not
     * configured. On mobile data it warns if nothing is playing and firstRun is set; on Wi-Fi it
     * clears ClientState.playing. It restarts push when the platform value is 0 and push has
     * neither started nor got a token.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //获取联网状态
                boolean available = NetworkUtils.isNetworkAvailable(context);
                if (available) {
                    //如果SDK还没完成初始化，重新进行SDK初始化操作
                    if (!ClientInitializer.sdkConfigured) {
                        ClientInitializer.initSdkAndLoad(new LoadListenerImpl());
                    }
                    //判断当前网络接入方式
                    if (NetworkUtils.isMobileConnected(context)) {
                        //如果没有开始播放且是第一次运行，则弹出移动网络提示框
                        if (!ClientState.playing && RuntimeState.firstRun) {
                            showMobileNetworkWarning(context);
                        }
                    } else if (NetworkUtils.isWifiConnected(context)) {
                        // Clearing playing here lets a later switch to mobile data show the
                        // warning again.
                        ClientState.playing = false;
                    }
                    //如果Push没有启动，且未初始化Token，重新初始化Token
                    if (PushRegistrar.getInstance().getPushPlatform() == 0 &&
                            !PushRegistrar.pushStarted && 
                            !PushRegistrar.hasToken) {
                        PushRegistrar.getInstance().initGetui();
                    }
                }
            }
        }
    };

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in initListener and unregistered in cleanup, which onDestroy calls. The two
        // calls must stay paired, because unregisterReceiver throws for a receiver that is not
        // registered.
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Returns early when a dialog is already open or the warning is disabled in settings. The
     * dialog cannot be cancelled, so one of its two buttons must close it. The never-prompt
     * checkbox is hidden and unchecked, so its isChecked branches do not fire from user input.
     */
    @SuppressLint("NewApi")
    public static void showMobileNetworkWarning(Context context) {
        if (networkWarningDialog == null && !AppSettings.getInstance().isMobileWarningDisabled()) {
            networkWarningDialog = new Dialog(context,R.style.MyDialog);
        } else {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_checkbox, null);
        TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
        final CheckBox neverPrompt = (CheckBox) layout.findViewById(R.id.cb_never_prompt);
        Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
        Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
        neverPrompt.setVisibility(View.GONE);
        tvContent.setText(R.string.network_to_mobile_warning);

        neverPrompt.setChecked(false);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientState.loggedIn = true;
                if (neverPrompt.isChecked()) {
                    AppSettings.getInstance().setMobileWarningDisabled(true);
                }
                networkWarningDialog.dismiss();
                networkWarningDialog = null;
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting playing to true stops networkReceiver from warning again until a Wi-Fi
                // change clears it.
                ClientState.playing = true;
                ClientState.connected = true;
                if (neverPrompt.isChecked()) {
                    AppSettings.getInstance().setMobileWarningDisabled(true);
                }
                networkWarningDialog.dismiss();
                networkWarningDialog = null;
            }
        });
        networkWarningDialog.setCancelable(false);
        networkWarningDialog.setContentView(layout);
        networkWarningDialog.show();
    }

    /**
     * 显示回放fragment
     *
     * @param fragment
     */
    public void showPlaybackFragment(Fragment fragment) {
        // The current fragment is hidden, and any PlaybackFragment already added is removed in a
        // separate transaction. commitAllowingStateLoss keeps that commit from throwing after
        // state has been saved. The given fragment then becomes playbackFragment, currentFragment
        // and the menu selection. Any other type throws a RuntimeException.
        if (fragment instanceof PlaybackFragment) {
            RuntimeState.firstRun = true;
            PlaybackPresenter.playbackMode = false;
            hideFragment(currentFragment);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            Fragment existFragment = fm.findFragmentByTag(PlaybackFragment.class.getSimpleName());
            if (existFragment != null && existFragment.isAdded()) {
                ft.remove(existFragment);
            }
            playbackFragment = (PlaybackFragment) fragment;
            showFragment(R.id.fl_main_content, fragment);
            ft.commitAllowingStateLoss();
            currentFragment = fragment;
            currentFragmentTag = PlaybackFragment.class.getSimpleName();
            updateMenuSelection(currentFragmentTag);
        } else {
            throw new RuntimeException("this fragment is not PlayBackFragment!");
        }
    }

    /**
     * 显示预览fragment
     *
     * @param fragment
     */
    public void showPreviewFragment(Fragment fragment) {
        // Same sequence as showPlaybackFragment, but for a PreviewFragment, and playbackMode is
        // left unchanged.
        if (fragment instanceof PreviewFragment) {
            RuntimeState.firstRun = true;
            hideFragment(currentFragment);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            Fragment existFragment = fm.findFragmentByTag(PreviewFragment.class.getSimpleName());
            if (existFragment != null && existFragment.isAdded()) {
                ft.remove(existFragment);
            }
            previewFragment = (PreviewFragment) fragment;

            showFragment(R.id.fl_main_content, fragment);
            ft.commitAllowingStateLoss();

            currentFragment = fragment;
            currentFragmentTag = PreviewFragment.class.getSimpleName();
            updateMenuSelection(currentFragmentTag);
        } else {
            throw new RuntimeException("this fragment is not PreviewFragment!");
        }
    }

    /**
     * 切换侧边栏显示状态
     */
    public void toggleDrawer() {
        if (dlDrawer.isDrawerOpen(GravityCompat.START)) {
            dlDrawer.closeDrawer(GravityCompat.START);
        } else {
            dlDrawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * 侧边栏是否显示
     *
     * @return true-显示 false-隐藏
     */
    public boolean isDrawerOpen() {
        return dlDrawer.isDrawerOpen(GravityCompat.START);
    }

    public void setOnContentShowCompletedListener(OnContentShowCompletedListener listener) {
        this.contentShowListener = listener;
    }

    /**
     * When disabled, the drawer is locked closed, so the user cannot swipe it open.
     */
    public void setDrawerEnabled(boolean enabled) {
        dlDrawer.setDrawerLockMode(enabled ?
                DrawerLayout.LOCK_MODE_UNLOCKED :
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }


    /**
     * 在 DrawerLayout 关闭时切换 Fragment
     *
     * @param tag 切换的 Fragment 的Tag，Fragment 所对应的类名
     */
    public void switchFragmentWhenDrawerClosed(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // The drawer is toggled even when the tag is already current. A different tag is queued
        // for the next close, for example: with the drawer open on Preview and tag
        // "ConfigFragment", the drawer closes and then switchFragment("ConfigFragment") runs once.
        toggleDrawer();
        if (TextUtils.isEmpty(currentFragmentTag)
                || !currentFragmentTag.equals(tag)) {
            setOnSwitchAndDrawerClosedListener(new OnSwitchAndDrawerClosedListener() {
                @Override
                public void onDrawerClosed2() {
                    switchFragment(tag);
                }
            });
        }
    }

    /**
     * 切换显示不同功能
     *
     * @param tag tag
     */
    public void switchFragment(String tag) {
        // Maps a class-name tag to its lazily created fragment. RuntimeState.firstRun is set true
        // for preview and playback and false for the others. An unknown tag shows the preview
        // fragment, but the unknown tag is still stored as currentFragmentTag. The same tag only
        // re-shows a hidden fragment; a new tag hides the current fragment first.
        LogUtils.log("switchFragment, tag = " + tag);
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        Fragment fragment = null;
        switch (tag) {
            case "PreviewFragment":
                RuntimeState.firstRun = true;
                fragment = getPreviewFragment();
                break;
            case "PlaybackFragment":
                RuntimeState.firstRun = true;
                PlaybackPresenter.playbackMode = false;
                fragment = getPlaybackFragment();
                break;
            case "AlarmFragment":
                RuntimeState.firstRun = false;
                fragment = getAlarmFragment();
                break;
            case "DeviceManageFragment":
                RuntimeState.firstRun = false;
                fragment = getDeviceManageFragment();
                break;
            case "FileManageFragment":
                RuntimeState.firstRun = false;
                fragment = getFileManageFragment();
                break;
            case "ConfigFragment":
                RuntimeState.firstRun = false;
                fragment = getConfigFragment();
                break;
            default:// 默认回到预览
                RuntimeState.firstRun = true;
                fragment = getPreviewFragment();
                break;
        }

        if (tag.equals(currentFragmentTag)) {
            if (!fragment.isVisible()) {
                showFragment(R.id.fl_main_content, fragment);
            }
        } else {
            hideFragment(currentFragment);
            showFragment(R.id.fl_main_content, fragment);
            currentFragmentTag = tag;
        }
        currentFragment = fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        flMenu.setBackgroundColor(getResources().getColor(R.color.main_menu_bg_unselected));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer; otherwise it moves the task to the background instead of
        // finishing, so the activity stays alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDrawerOpen()) {
                dlDrawer.closeDrawer(GravityCompat.START);
            } else {
                moveTaskToBack(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the polling loop; onResume starts a new one, so polling stops while the activity
        // is in the background.
        pushCheckRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts only for a non-local device list with ServerConfig.mode equal to 0.
        if (!ClientCore.getInstance().isLocalList() &&
                ServerConfig.mode == 0 ) {
            startPushCheck();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Every new intent delivered to the running instance opens the alarm screen and highlights
        // it in the menu. setIntent makes getIntent return this intent from now on.
        super.onNewIntent(intent);
        LogUtils.log("MainActivity onNewIntent");
        setIntent(intent);
        switchFragment("AlarmFragment");
        updateMenuSelection("AlarmFragment");
    }

    @Override
    protected void onDestroy() {
        // Disposes the poll and resets state through cleanup, then kills the process, so no code
        // runs after this method and every static flag is lost.
        super.onDestroy();
        LogUtils.log("come to onDestroy!");
        disposables.clear();
        cleanup();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Resets the runtime and client flags and unregisters networkReceiver, so a second call
     * throws. A thumbnail folder that is missing or cannot be read lists as null, and then nothing
     * is deleted.
     */
    public void cleanup() {
        RuntimeState.offline = false;
        RuntimeState.notifyEnabled = false;
        unregisterReceiver(networkReceiver);
        ClientState.loggedIn = false;
        ClientState.playing = false;
        RuntimeState.firstRun = false;
        // Only the thumbnail folder's direct child files are deleted.
        if (ClientState.thumbnailDir != null) {
            File fileDir = new File(ClientState.thumbnailDir);
            File[] childFiles = fileDir.listFiles();
            if (childFiles != null) {
                for (int i = 0; i < childFiles.length; i++) {
                    childFiles[i].delete();
                }
            }
        }
    }

    //自定义接口
    public interface OnContentShowCompletedListener {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.log("MainActivity onSaveInstanceState");
        // Stored under the key that restoreFragments reads back, so the same section reopens after
        // recreation.
        outState.putString("current_fragment_tag", currentFragmentTag);
    }

    /**
     * Does nothing until the menu fragment has an adapter, or when the tag is empty.
     */
    public void updateMenuSelection(String tag) {
        if (menuFragment != null && menuFragment.getAdapter() != null
                && !TextUtils.isEmpty(tag)) {
            menuFragment.getAdapter().updateSelectedTag(tag);
        }
    }

    /**
     * EventBus entry point, active because useEventBus returns true. The holder's text is used as
     * a fragment tag: on the main thread it switches the content and updates the menu. A null
     * holder or empty text is ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragmentEvent(TextHolder holder) {
        if (holder != null && !TextUtils.isEmpty(holder.getText())) {
            String text = holder.getText();
            switchFragment(text);
            updateMenuSelection(text);
        }
    }

    /**
     * Callback that switchFragmentWhenDrawerClosed queues. The drawer listener calls it on the
     * next close and then drops it.
     */
    public interface OnSwitchAndDrawerClosedListener {
        void onDrawerClosed2();
    }

    public void setOnSwitchAndDrawerClosedListener(OnSwitchAndDrawerClosedListener listener) {
        this.drawerClosedListener = listener;
    }
}
