/*
 * Shows a five-page guide in a ViewPager, or skips straight to LoginActivity when the guide has
 * already been shown and RuntimeState.notifyEnabled is false. initView looks up the pager, the
 * indicator and the start button. initData inflates the five guide layouts, fills their images and
 * puts GuidePagerAdapter over pageViews. initListener keeps the indicator in step with the
 * selected page and handles the start button. setGuideImages writes through the guideImage fields,
 * so it must run after initData has looked them up.
 */
package com.taltalia.eye.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import basemvp.BasePresenter3;

import com.ikam.eye.R;
import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.widget.ButtonStart;
import com.taltalia.eye.publico.widget.ViewPagerIndicatorView;

import app.common.AppSettings;
import app.common.LanguageUtils;
import app.screen.RuntimeState;

import java.util.ArrayList;

public class HelloActivity extends BaseActivity {

    private ViewPager viewPager;
    private ButtonStart buttonStart;
    private ViewPagerIndicatorView indicatorView;

    LayoutInflater layoutInflater;
    /**
     * Holds the inflated guide pages in display order. GuidePagerAdapter reads its count and its
     * pages from this list by position, so the list must be filled before the adapter is set.
     */
    ArrayList<View> pageViews = new ArrayList<>();
    private View guideView1;
    private View guideView2;
    private View guideView3;
    private View guideView4;
    private View guideView5;
    private ImageView guideImage1;
    private ImageView guideImage2;
    private ImageView guideImage3;
    private ImageView guideImage4;
    private ImageView guideImage5;

    private void loadGuideImages() {
        setGuideImages(R.drawable.guide1, R.drawable.guide2,
                R.drawable.guide3, R.drawable.guide4, R.drawable.guide5);
    }

    /**
     * Sets one drawable per guide page. Each ImageView is the R.id.imageView1 view inside the
     * matching inflated guide layout.
     */
    private void setGuideImages(@DrawableRes int res1, @DrawableRes int res2,
                                @DrawableRes int res3, @DrawableRes int res4,
                                @DrawableRes int res5) {
        guideImage1.setImageResource(res1);
        guideImage2.setImageResource(res2);
        guideImage3.setImageResource(res3);
        guideImage4.setImageResource(res4);
        guideImage5.setImageResource(res5);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_hello;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewPagerIndicatorView1);
        buttonStart = (ButtonStart) findViewById(R.id.ButtonStart);
    }

    @Override
    public BasePresenter3 getPresenter() {
        return null;
    }

    @Override
    public void initListener() {
        buttonStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // With notifyEnabled set, the button only closes the guide. Otherwise it records
                // the guide as shown, so a later initData skips to login, and then it opens
                // LoginActivity.
                if (RuntimeState.notifyEnabled) {
                    finish();
                }else {
                    AppSettings.getInstance(HelloActivity.this).setGuideShown(true);
                    Intent intent = new Intent(HelloActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Passes the new position to setJ and invalidates the indicator so it redraws.
                indicatorView.setJ(position);
                indicatorView.invalidate();
            }
        });
    }

    @Override
    public void initData() {
        // The guide is built when it has not been shown yet or when notifyEnabled is set.
        // Otherwise the activity hands over to LoginActivity and finishes without showing
        // anything.
        if (!AppSettings.getInstance().isGuideShown() || RuntimeState.notifyEnabled){
            layoutInflater = getLayoutInflater();
            // Pages are inflated without a parent because GuidePagerAdapter adds them to the
            // ViewPager itself.
            guideView1 = layoutInflater.inflate(R.layout.fragment_guide1, null);
            guideView2 = layoutInflater.inflate(R.layout.fragment_guide2, null);
            guideView3 = layoutInflater.inflate(R.layout.fragment_guide3,null);
            guideView4 = layoutInflater.inflate(R.layout.fragment_guide_4,null);
            guideView5 = layoutInflater.inflate(R.layout.fragment_guide_5,null);
            guideImage1 = guideView1.findViewById(R.id.imageView1);
            guideImage2 = guideView2.findViewById(R.id.imageView1);
            guideImage3 = guideView3.findViewById(R.id.imageView1);
            guideImage4 = guideView4.findViewById(R.id.imageView1);
            guideImage5 = guideView5.findViewById(R.id.imageView1);

            // The "ru" case and the default case both call loadGuideImages, so every language gets
            // the same five drawables.
            switch (LanguageUtils.getCurrentLanguage()){
                //ru引导页
                case "ru":
                    loadGuideImages();
                    break;
                //default引导页
                default:
                    loadGuideImages();
                    break;
            }

            pageViews.add(guideView1);
            pageViews.add(guideView2);
            pageViews.add(guideView3);
            pageViews.add(guideView4);
            pageViews.add(guideView5);

            //PagerAdapter负责提供Views。
            GuidePagerAdapter adapter = new GuidePagerAdapter();
            viewPager.setAdapter(adapter);

        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Serves the pre-inflated pageViews instead of building pages. instantiateItem returns the
     * added view itself as the page key, which is why isViewFromObject can compare by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View v, int position, Object arg2) {
            ViewPager pViewPager = (ViewPager) v;
            // Only detaches the view from the pager. The view stays in pageViews, and
            // instantiateItem adds it again when the page comes back into range.
            pViewPager.removeView(pageViews.get(position));
        }

        public int getCount() {
            return pageViews.size();
        }

        public Object instantiateItem(View v, int position) {
            ViewPager pViewPager = (ViewPager) v;
            pViewPager.addView(pageViews.get(position), 0);
            return (pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }
    }
}
