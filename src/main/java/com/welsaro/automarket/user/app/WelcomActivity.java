/*
 * Decides what a launch shows before entering MainActivity. If the App flag inCome is already set,
 * the activity closes at once. Otherwise a stored isFirst preference picks between a four-page
 * swipeable guide, whose last page has a start button, and a plain welcome view that runs a Umeng
 * update check after two seconds. Both paths end in inAPP, which sets inCome, opens MainActivity
 * and finishes this screen. Because only the start button clears isFirst, the guide keeps
 * appearing on later launches until that button has been pressed once.
 */
package com.welsaro.automarket.user.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welsaro.automarket.user.app.utils.DisplayUtils;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.ShareKey;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.viewpagerindicator.CirclePageIndicator;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomActivity extends Activity {
    private ViewPager vp;
    /**
     * Guide pages in swipe order, built by initViewPageContent; it stays null on the welcome path,
     * where no adapter is created.
     */
    public List<RelativeLayout> vp_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inCome is set by inAPP on the App singleton, so a later start of this activity in the
        // same process skips both paths and closes straight away.
        if(App.getInstance().inCome){
            finish();
        }else{
            // The window feature must be requested before setContentView or Android throws; the
            // guide and the welcome view both live in activity_welcome and are toggled by splash
            // and welcome.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_welcome);

            // A missing preference counts as a first run, so a fresh install shows the guide.
            boolean isfirst= PreferenceUtils.getBoolean(ShareKey.isFirst, true);
            if(isfirst){
                splash();
            }else{
                welcome();
            }
        }
    }

    /**
     * Inflates the same item layout four times and gives each copy a different image; only the
     * fourth copy shows the start button and gets a click handler.
     */
    public void initViewPageContent(){
        LayoutInflater mInflater = LayoutInflater.from(this);
        vp_content=new ArrayList<>();
        RelativeLayout rl1= (RelativeLayout) mInflater.inflate(R.layout.item_splash_vp, null);
        ImageView im1= (ImageView) rl1.findViewById(R.id.img_content);
        im1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_user_splash1));

        RelativeLayout rl2= (RelativeLayout) mInflater.inflate(R.layout.item_splash_vp, null);
        ImageView im2= (ImageView) rl2.findViewById(R.id.img_content);
        im2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_user_splash2));

        RelativeLayout rl3= (RelativeLayout) mInflater.inflate(R.layout.item_splash_vp, null);
        ImageView im3= (ImageView) rl3.findViewById(R.id.img_content);
        im3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_user_splash3));

        RelativeLayout rl4= (RelativeLayout) mInflater.inflate(R.layout.item_splash_vp, null);
        ImageView im4= (ImageView) rl4.findViewById(R.id.img_content);
        im4.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_user_splash4));
        rl4.findViewById(R.id.start_btn).setVisibility(View.VISIBLE);
        rl4.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isFirst is cleared only here, so leaving the guide any other way shows it again
                // on the next launch.
                PreferenceUtils.set(ShareKey.isFirst,false);
                inAPP();

            }
        });
        vp_content.add(rl1);
        vp_content.add(rl2);
        vp_content.add(rl3);
        vp_content.add(rl4);
    }
    /**
     * Hides the welcome view, shows the guide container and binds the circle indicator to the
     * pager; the adapter is set first so the indicator sees the four pages.
     */
    public void splash(){
        findViewById(R.id.welcome).setVisibility(View.GONE);
        findViewById(R.id.firstcontent).setVisibility(View.VISIBLE);
        initViewPageContent();
        vp= (ViewPager) findViewById(R.id.pager);
        vp.setAdapter(new ViewPagerAdapter());
        CirclePageIndicator mIndicator= (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(vp);
        mIndicator.setStrokeColor(getResources().getColor(R.color.indicator_off));
        mIndicator.setPageColor(getResources().getColor(R.color.indicator_off));
        mIndicator.setFillColor(getResources().getColor(R.color.indicator_on));
        mIndicator.setRadius(DisplayUtils.dip2px(5));
        mIndicator.setSnap(true);
    }
    public void welcome(){
        findViewById(R.id.firstcontent).setVisibility(View.GONE);
        findViewById(R.id.welcome).setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        // The delay keeps the welcome view on screen for 2000 ms before the update check runs; the
        // screen moves on only when one of the listeners below calls inAPP.
        handler.postDelayed(new Runnable() {
            public void run() {

                // Lets the check run on any network type and turns off delta updates before the
                // check is started.
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.setDeltaUpdate(false);
                UmengUpdateAgent.update(WelcomActivity.this);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int statusCode, UpdateResponse response) {
                        // Statuses 1, 2 and 3 each enter the app, the last two also showing a
                        // toast; any other status leaves this screen open.
                        switch (statusCode) {
                            case 1: // has no update
                               inAPP();
                                break;
                            case 2: // none wifi
                                inAPP();
                                Toast.makeText(WelcomActivity.this, "只允许在wifi下更新！", Toast.LENGTH_LONG).show();
                                break;
                            case 3: // time out
                                inAPP();
                                Toast.makeText(WelcomActivity.this, "请求超时,请检查您的网络！", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                    @Override
                    public void onClick(int status) {
                        // Button statuses 5, 6 and 7 each enter the app; any other value leaves
                        // this screen showing.
                        switch (status) {
                            case 5:
                                inAPP();
                                break;
                            case 6:
                               inAPP();
                                break;
                            case 7:
                                inAPP();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }, 2000);
    }
    /**
     * The flag is set before MainActivity starts so that any later start of this activity in the
     * process finishes at once, and finish removes this screen from the back stack.
     */
    public void inAPP(){
        App.getInstance().inCome=true;
        Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of closing it, and super is not
        // called for this key, so this screen is kept alive.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            moveTaskToBack(true);
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Returns the prebuilt vp_content views by position, so isViewFromObject can match pages by
     * identity; when ValidateUtil rejects the list, the count is 0 and instantiateItem returns
     * null.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (ValidateUtil.isValidate(vp_content)) {
                container.removeView(vp_content.get(position));
            }

        }
        @Override
        public int getCount() {
            return !ValidateUtil.isValidate(vp_content) ? 0 : vp_content.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (!ValidateUtil.isValidate(vp_content)) {
                return null;
            }
            container.addView(vp_content.get(position));
            return vp_content.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return !ValidateUtil.isValidate(vp_content) || arg0 == arg1;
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
