/*
 * Side drawer menu. It builds a list of entries, each with a label, an icon and a tag that is the
 * simple class name of the screen it opens, and shows them through a MenuAdapter. A tap marks the
 * tag as selected in the adapter and asks the host MainActivity to switch to that screen once the
 * drawer closes. Alarm push events toggle a badge flag on MenuAdapter and redraw the list.
 */
package com.taltalia.eye.main.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.taltalia.eye.alarm.view.fragment.AlarmFragment;
import com.taltalia.eye.config.view.fragment.ConfigFragment;
import com.taltalia.eye.device.view.fragment.DeviceManageFragment;
import com.taltalia.eye.file.view.fragment.FileManageFragment;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.preview.view.fragment.PreviewFragment;
import com.taltalia.eye.publico.base.BaseFragment;

import app.menu.MenuAdapter;

import app.model.MenuItem;
import event.AlarmPushEvent;
import basemvp.BasePresenter3;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.common.AppSettings;

import org.greenrobot.eventbus.Subscribe;

/**
 * 侧拉菜单
 */

public class MenuFragment extends BaseFragment {

    @BindView(R.id.iv_menu_top_logo)
    ImageView ivTopLogo;

    @BindView(R.id.lv_menu_list)
    ListView lvList;

    @BindView(R.id.main_menu_ll_bottom_logo)
    LinearLayout llBottomLogo;

    //菜单数据项
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Created in initListener over menuItems, so row positions from clicks index this same list.
     */
    private MenuAdapter adapter;

    private void initMenuItems() {
        // The list is cleared first so repeated calls rebuild it and do not append. The alarm
        // entry is skipped when the setting hides it, which shifts later positions: there are six
        // entries normally and five when it is hidden, with file manager at position 3 instead of
        // 4.
        menuItems.clear();
        menuItems.add(new MenuItem(getString(R.string.real_preview_menu),
                R.drawable.main_btn_liveview, PreviewFragment.class.getSimpleName()));
        menuItems.add(new MenuItem(getString(R.string.playback_menu), R.drawable.main_btn_playback,
                PlaybackFragment.class.getSimpleName()));
        menuItems.add(new MenuItem(getString(R.string.devmmanager_menu), R.drawable.main_btn_device,
                DeviceManageFragment.class.getSimpleName()));
        if (!AppSettings.getInstance().isAlarmMenuHidden()) {
            menuItems.add(new MenuItem(getString(R.string.alarmmanager_menu),
                    R.drawable.main_btn_alarm, AlarmFragment.class.getSimpleName()));
        }
        menuItems.add(new MenuItem(getString(R.string.filemanager_menu), R.drawable.main_btn_file,
                FileManageFragment.class.getSimpleName()));
        menuItems.add(new MenuItem(getString(R.string.localesetting_menu), R.drawable.main_btn_setting,
                ConfigFragment.class.getSimpleName()));
    }

    @Override
    public boolean useEventBus() {
        // Opts this fragment into event delivery, which onAlarmPushEvent relies on.
        return true;
    }

    public MenuAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_menu;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ivTopLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        // The bottom logo is always hidden here.
        llBottomLogo.setVisibility(View.GONE);
        initMenuItems();
    }

    @Override
    public BasePresenter3 createPresenter() {
        // This menu has no presenter.
        return null;
    }

    @Override
    public void initListener() {
        adapter = new MenuAdapter(getHostActivity(), menuItems);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeat taps are dropped, so one click cannot trigger two switches.
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                MenuItem item = menuItems.get(position);
                // Entries without a tag are ignored, and neither the selection nor the screen
                // changes.
                if (item != null && !TextUtils.isEmpty(item.getTag())) {
                    adapter.updateSelectedTag(item.getTag());
                    MainActivity mainActivity = (MainActivity) getHostActivity();
                    // Returns quietly when the fragment currently has no host.
                    if (mainActivity == null) return;
                    mainActivity.switchFragmentWhenDrawerClosed(item.getTag());
                }
            }
        });
        lvList.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmPushEvent(AlarmPushEvent event) {
        if (event == null) return;
        // setShowAlarmBadge is static, so the flag is set on the MenuAdapter class.
        // notifyDataSetChanged then redraws the rows so the badge shows or hides.
        MenuAdapter.setShowAlarmBadge(event.hasNewAlarm());
        adapter.notifyDataSetChanged();
    }

}
