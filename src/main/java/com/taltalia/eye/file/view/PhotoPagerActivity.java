/*
 * Pages through a list of FileItems handed over in the intent, keeping currentIndex in step with
 * the selected page so the "n of total" title, save, share and delete all act on the visible item.
 * The same list object backs PhotoPagerAdapter. A confirmed single tap switches between a white
 * theme, which shows the title bar and bottom menu, and a black theme, which hides them. Entering
 * landscape sets the window full screen and hides the menu after 2000 ms if it is still shown.
 * Saving and deletion are passed to PhotoPagerPresenter with the current item's path.
 */
package com.taltalia.eye.file.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.taltalia.eye.App;
import com.taltalia.eye.file.adapter.PhotoPagerAdapter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.widget.HackyViewPager;

import app.common.CommonUtils;
import app.file.mvp.FileSelectionView;

import entity.FileItem;

import filelist.FileDeleteModel;

import filemanager.PhotoPagerPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerActivity extends TitlebarBaseActivity<PhotoPagerPresenter> implements FileSelectionView {

    @BindView(R.id.pager_file_photo)
    HackyViewPager pagerPhoto;
    @BindView(R.id.iv_file_photo_pager_share)
    ImageView ivShare;
    @BindView(R.id.iv_file_photo_pager_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_file_bottom_menu)
    LinearLayout llBottomMenu;
    @BindView(R.id.rl_file_global_view)
    LinearLayout rlGlobalView;

    private GestureDetector gestureDetector;

    /**
     * initData replaces this with the intent's list, and initView passes that same object to the
     * adapter.
     */
    private List<FileItem> photos = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    private PhotoPagerAdapter adapter;
    private int currentIndex;            // 当前图片的索引  
    /**
     * white means the title bar and bottom menu are visible, and black means they are hidden;
     * toggleMenu flips between the two.
     */
    private ViewerTheme theme = ViewerTheme.white;

    @Override
    public int getLayoutId() {
        return R.layout.file_activity_photo_pager;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without extras there is nothing to show, so the screen closes. The title is 1-based:
        // image_index 2 with 5 items formats as 3 and 5.
        if (getIntent() != null && getIntent().getExtras() != null) {
            photos = (List<FileItem>) getIntent().getExtras().get("image_urls");
            currentIndex = getIntent().getIntExtra("image_index", 0);
            setTitleText(getString(R.string.viewpager_indicator, currentIndex + 1, photos.size()));
        } else {
            finish();
        }
    }

    @Override
    public void initView() {
        // The save button exists only on API 29 and higher, and it saves whichever item
        // currentIndex points at when tapped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            setRightButton(R.drawable.selector_devadd_save, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().saveToGallery(photos.get(currentIndex).getPath());
                }
            });
        }

        adapter = new PhotoPagerAdapter(context, photos);
        pagerPhoto.setAdapter(adapter);
        // Opens on the requested item instead of the first one.
        pagerPhoto.setCurrentItem(currentIndex);

        gestureDetector = new GestureDetector(this, new SingleTapListener());
        // The detector is handed to HackyViewPager so that single taps on a page reach
        // SingleTapListener.
        pagerPhoto.setGestureDetector(gestureDetector);
        pagerPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Share, delete and save all read currentIndex, so it must follow every page
                // change.
                currentIndex = position;
                String title = getString(R.string.viewpager_indicator, currentIndex + 1,
                        photos.size());
                setTitleText(title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void afterCreate() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onConfigurationChanged fires only on a change while the screen is running, so the
        // current orientation is applied again on every resume.
        onOrientationChanged(getResources().getConfiguration().orientation);
    }


    @OnClick({R.id.iv_file_photo_pager_share, R.id.iv_file_photo_pager_delete})
    public void onViewClicked(View view) {
        // Taps repeated too quickly on the same view id are dropped.
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_file_photo_pager_share:
                // Guards against an index that does not fall in 0 to size-1.
                if (currentIndex >= photos.size() || currentIndex < 0)
                    return;
                Intent intent = new Intent(Intent.ACTION_SEND);
                File file = new File(photos.get(currentIndex).getPath());
                String type = CommonUtils.getMimeType(file.getAbsolutePath());
                intent.setType(type);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(App.getInstance(), "com.ikam.eye.fileprovider",
                            file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The share chooser starts only when CommonUtils.canHandleIntent returns true;
                // otherwise the tap does nothing.
                if (CommonUtils.canHandleIntent(getApplicationContext(), intent)) {
                    this.startActivity(intent);
                }
                break;
            case R.id.iv_file_photo_pager_delete:
                if (currentIndex >= photos.size() || currentIndex < 0)
                    return;

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.resure_delete)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The path is read when OK is pressed. This method does not change
                                // photos or the adapter.
                                getPresenter().deleteVideoFile(photos.get(currentIndex).getPath());
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * onSingleTapConfirmed fires only once a tap can no longer become a double tap, so double-tap
     * gestures on a page do not toggle the menu.
     */
    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleMenu();
            return true;
        }
    }

    public void toggleMenu() {
        // May run from the delayed landscape callback after the screen has closed or its views are
        // unbound, so it returns early in those cases.
        if (isFinishing())
            return;
        if (rlGlobalView == null || llBottomMenu == null || mTitlebar == null)
            return;

        if (theme == ViewerTheme.white) {
            theme = ViewerTheme.black;
            rlGlobalView.setBackgroundColor(Color.BLACK);
            llBottomMenu.setVisibility(View.GONE);
            mTitlebar.setVisibility(View.GONE);
        } else if (theme == ViewerTheme.black) {
            theme = ViewerTheme.white;
            rlGlobalView.setBackgroundColor(Color.WHITE);
            llBottomMenu.setVisibility(View.VISIBLE);
            mTitlebar.setVisibility(View.VISIBLE);
        }
    }

    public enum ViewerTheme {
        white, black
    }

    @Override
    public PhotoPagerPresenter createPresenter() {
        return new PhotoPagerPresenter(new FileDeleteModel(), this);
    }

    /**
     * Landscape makes the window full screen and schedules a hide. Portrait only clears full
     * screen and does not bring back a menu that was hidden.
     */
    public void onOrientationChanged(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Hide the menu after a delay in landscape
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed call hides the menu but never shows it again; if the user
                        // already hid it within the 2000 ms, it stays hidden.
                        if (theme == ViewerTheme.white)
                            toggleMenu();
                    }
                }, 2000);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                break;
        }
    }
}
