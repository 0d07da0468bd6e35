/*
 * Shows the image URLs passed in the "urls" intent extra as full pages of a ViewPager, with a
 * one-based "current / total" page label. onCreate builds one page view per URL up front and hands
 * each URL to BitmapUtils for display. The inner adapter then serves those prebuilt views by
 * position, and the page-change listener keeps the label in step with the visible page. The back
 * button finishes the screen, and resume and pause report page time to Umeng analytics.
 */
package com.welsaro.automarket.user.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.welsaro.automarket.user.app.utils.BitmapHelp;
import com.umeng.analytics.MobclickAgent;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动ImageView
 */
public class ShowImgActivity extends Activity implements View.OnClickListener {
    private ViewPager vp;
    /**
     * Prebuilt page views, one per URL in extra order; the adapter reads this list, so it must be
     * filled before setAdapter is called.
     */
    private List<View> list = new ArrayList<View>();
    private TextView tv_pageindex, tv_pagecount;
    private List<String> urls;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_imgs);
        mInflater = LayoutInflater.from(this);
        bitmapUtils = BitmapHelp.getBitmapUtils(ShowImgActivity.this);
        findViewById(R.id.bar_left_back).setOnClickListener(this);
        tv_pageindex = (TextView) findViewById(R.id.cur_pageindex);
        tv_pagecount = (TextView) findViewById(R.id.cur_pagecount);
        ArrayList<String> imgs = getIntent().getStringArrayListExtra("urls");
        // Every image view is inflated and handed to BitmapUtils here, so all URLs start loading
        // together rather than as their pages come into view.
        for (int i = 0; i < imgs.size(); i++) {
            View contain = mInflater.inflate(R.layout.item_vp_evaluation_imgs, null);
            ImageView im = (ImageView) contain.findViewById(R.id.item_vp_im);
            bitmapUtils.display(im, imgs.get(i));
            list.add(contain);
        }
        // The index is zero-based for the pager but shown one-based: an extra of 0 opens page 0
        // and shows "1"; with no extra the default of 1 opens the second page and shows "2".
        int pageIndex = getIntent().getIntExtra("pageIndex", 1);
        tv_pageindex.setText("" + (pageIndex + 1));
        tv_pagecount.setText("/" + list.size());

        vp = (ViewPager) findViewById(R.id.vp);
        // The adapter is set before setCurrentItem because the pager can only move to a page that
        // its adapter reports.
        vp.setAdapter(new ViewPagerAdapter());
        vp.setCurrentItem(pageIndex);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only later selections update the label here; its starting value is written in
                // onCreate, because the listener is attached after setCurrentItem has run.
                tv_pageindex.setText("" + (i + 1));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_left_back:
                finish();
                break;
            case R.id.vp:
                finish();
                break;
        }
    }

    /**
     * Returns the views held in list directly, so each position maps to one fixed view object and
     * isViewFromObject can compare by identity; when ValidateUtil rejects the list, the count is 0
     * and instantiateItem returns null.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (ValidateUtil.isValidate(list)) {
                container.removeView(list.get(position));
            }
        }

        @Override
        public int getCount() {
            return !ValidateUtil.isValidate(list) ? 0 : list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (!ValidateUtil.isValidate(list)) {
                return null;
            }
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return !ValidateUtil.isValidate(list) || arg0 == arg1;
        }
    }

    /**
     * Page start and session resume are paired with the page end and pause in onPause, both keyed
     * by the local class name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
