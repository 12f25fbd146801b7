/*
 * Fills a fixed layout from resources and the installed package, with no presenter behind it.
 */
package com.taltalia.eye.config.view;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.AppUtils2;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;

import about.FeatureListAdapter;
import basemvp.BasePresenter;

/**
 * About page: the app's name and version, its feature list, and a row that opens the version
 * features and update page.
 */
public class AboutActivity extends TitlebarBaseActivity {

    /**
     * Drawables for the feature rows, handed to the adapter next to the title and description
     * string arrays; a feature added to those resources needs its icon added here as well.
     */
    private static final int[] FEATURE_ICONS = {R.drawable.main_btn_liveview,
            R.drawable.main_btn_playback, R.drawable.main_btn_device, R.drawable.main_btn_alarm,
            R.drawable.main_btn_file};

    @Override
    public int getLayoutId() {
        return R.layout.config_activity_about;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is needed because the page only shows fixed data.
        return null;
    }

    @Override
    public void initTitle(Bundle savedInstanceState) {
        setTitleText(getString(R.string.about));
    }

    /**
     * Shows the app name followed by a space, V and the installed version name, then fills the
     * feature list and wires the features row to open VersionFeatureActivity.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_about_version)).setText(
                getString(R.string.app_name) + " V" + AppUtils2.getVersionName(this));
        ((ListView) findViewById(R.id.lv_about_features)).setAdapter(new FeatureListAdapter(this,
                getResources().getStringArray(R.array.about_feature_titles), FEATURE_ICONS,
                getResources().getStringArray(R.array.about_feature_descriptions)));
        findViewById(R.id.tv_about_version_feature).setOnClickListener(
                v -> openActivity(VersionFeatureActivity.class));
    }
}
