/*
 * Base for activities that share a header bar, a loading dialog and per-page analytics. Subclasses
 * call initCommonBar or initHomeBar after setContentView, because initBar looks up every header
 * view by id in the current layout. Clicks on header widgets registered with this activity go
 * through onClick to the subclass's processClick. onResume and onPause pair the analytics page
 * start and end calls, and onDestroy dismisses any open dialog.
 */
package com.welsaro.automarket.user.app;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.welsaro.automarket.user.app.utils.BitmapHelp;
import com.welsaro.automarket.user.app.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 界面基类
 */

public abstract class BaseActivity extends Activity implements View.OnClickListener{

    /*** bar可用于在头部显示信息 **/
    protected RelativeLayout bar;

    /** bar 返回按钮**/
    protected ImageView bar_left_back;

    /*** bar的左边的布局icon和text **/
    private ImageView bar_left_icon;
    protected TextView bar_left_text_canle;
    protected LinearLayout bar_left_payreslayout;
    /*** bar 首页内容布局**/
    private LinearLayout bar_center_homelayout;
    /*** bar 的中间布局,里边有标题 **/
    protected LinearLayout bar_center_layout;
    /*** bar 的中间的标题  **/
    protected TextView bar_center_text;

    /*** bar 的右边的布局 **/
    protected LinearLayout bar_right_layout;
    /*** bar 的右边的图片按钮  **/
    protected ImageView bar_right_im1;
    protected ImageView bar_right_im2;
    protected ImageView bar_right_im3;
    /*** bar 的右边的文本按钮  **/
    protected TextView bar_right_tv;
    protected TextView bar_right_tv_ok;

    /** 图片加载工具类 **/
    protected BitmapUtils bitmapUtils;

    /** 等待的进度条对话框 **/
    private CustomProgressDialog pd;

    /**
     * 初始化头部bar中的控件
     */
    public void initBar(){
        // Any id missing from the layout leaves its field null. Only bar_right_tv is checked here,
        // so the init methods need the views they touch to exist.
        bar = (RelativeLayout) findViewById(R.id.ll_header);

        bitmapUtils = BitmapHelp.getBitmapUtils(this);

        bar_left_back = (ImageView) findViewById(R.id.bar_left_back);
        bar_left_icon = (ImageView) findViewById(R.id.bar_left_icon);
        bar_left_text_canle= (TextView) findViewById(R.id.bar_left_text_canle);
        bar_left_payreslayout = (LinearLayout) findViewById(R.id.bar_left_payreslayout);

        bar_center_homelayout = (LinearLayout) findViewById(R.id.bar_center_homelayout);
        bar_center_layout = (LinearLayout) findViewById(R.id.bar_center_layout);
        bar_center_text = (TextView) findViewById(R.id.bar_center_text);

        bar_right_layout = (LinearLayout) findViewById(R.id.bar_right_layout);
        bar_right_im1 = (ImageView) findViewById(R.id.bar_right_im1);
        bar_right_im2 = (ImageView) findViewById(R.id.bar_right_im2);
        bar_right_im3 = (ImageView) findViewById(R.id.bar_right_im3);
        bar_right_tv = (TextView) findViewById(R.id.bar_right_tv);
        bar_right_tv_ok = (TextView) findViewById(R.id.bar_right_tv_ok);

        // Only the right text button is wired here; the home bar widgets are wired in initHomeBar.
        if(bar_right_tv != null){
            bar_right_tv.setOnClickListener(this);
        }
    }

    /***
     * 初始化通用bar：显示标题，返回按钮关闭当前界面
     * @param title
     */
    public void initCommonBar(CharSequence title){
        initBar();
        bar_center_text.setVisibility(View.VISIBLE);
        bar_center_text.setText(title);
        // The back button gets its own listener that finishes the activity directly instead of
        // going through processClick.
        bar_left_back.setVisibility(View.VISIBLE);
        bar_left_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 显示一个进度条对话框
     * */
    public void showProgressDialog() {
        try {
            // Reuses a dialog that is already showing and only resets its text, so repeated calls
            // keep one dialog on screen. Any exception, such as showing after the window is gone,
            // is swallowed.
            if(pd != null && pd.isShowing()){
                pd.setMessage("正在加载中");
                pd.setCancelable(false);
            }else{
                pd = new CustomProgressDialog(this);
                pd.setMessage("正在加载中");
                pd.setCancelable(false);
                pd.show();
            }
        } catch (Exception e) {}
    }

    /** 取消对话进度条框 */
    public void dismissProgressDialog() {
        try {
            // Setting pd to null makes the next showProgressDialog build a fresh dialog. Nothing
            // happens if no dialog is showing.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
                pd = null;
            }
        } catch (Exception e) {}
    }

    /***
     * 初始化首页 bar
     *@param title
     */
    public void initHomeBar(CharSequence title){

        initBar();
        // Shows the home layout in the centre and a scan icon as the first right image, and routes
        // both clicks to processClick.
        bar.setBackgroundResource(R.drawable.ic_base_bar);

        bar_center_homelayout.setVisibility(View.VISIBLE);
        bar_center_homelayout.setOnClickListener(this);

        bar_right_layout.setVisibility(View.VISIBLE);
        bar_right_im1.setVisibility(View.VISIBLE);
        bar_right_im1.setImageResource(R.drawable.ic_home_scan);
        bar_right_im1.setOnClickListener(this);
    }

    /***
     * 统一处理本界面中的点击事件
     */
    protected abstract void processClick(View v);

    /**
     * Every widget registered with this as its listener ends up here.
     */
    @Override
    public void onClick(View v) {
        processClick(v);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the class name relative to the package, so each subclass is tracked
        // under its own name.
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a window
        // that is being torn down.
        dismissProgressDialog();
        super.onDestroy();
    }

}
