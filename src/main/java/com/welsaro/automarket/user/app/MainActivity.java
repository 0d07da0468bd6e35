/*
 * Hosts two stacked areas: main_rl shows four tab fragments chosen by a bottom RadioGroup, and
 * other_rl holds a stack of secondary BaseFragments. switchOtherFragment pushes onto that stack,
 * while back and backToMain pop or clear it. The activity also registers for push, stores the
 * device token, opens screens from push extras in printKeyValue, forwards activity results to the
 * share SSO handler, and fans touch events out to registered listeners. Tabs and the secondary
 * stack are saved under numbered keys and restored in onCreate, where initMainFragment must run
 * before initView.
 */
package com.welsaro.automarket.user.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.home.PayFinishFragment;
import com.welsaro.automarket.user.app.fragment.main.AicheFragment;
import com.welsaro.automarket.user.app.fragment.main.FindFragment;
import com.welsaro.automarket.user.app.fragment.main.HomeFragment;
import com.welsaro.automarket.user.app.fragment.main.MineFragment;
import com.welsaro.automarket.user.app.listener.DispatchTouchListener;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.ShareKey;
import com.welsaro.automarket.user.app.view.PromptDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.ixmelix.app.lib.utils.LogUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainActivity extends FragmentActivity  {

	//友盟推送
	private PushAgent mPushAgent;
	//主界面fragment管理
	private RadioGroup   main_bottoms;
	/**
	 * Index into realfragments of the visible tab. It starts at 0, matching initView showing home.
	 */
	private int          currentTabIndex = 0;
	private Fragment[]   realfragments;
	private int          index           = 0;
	/**
	 * Checked in initView after the listener is set, which calls switchMainFragment(0). That call
	 * does nothing because currentTabIndex is already 0.
	 */
	private int          curCheckId      = R.id.main_tab_home;
	private HomeFragment homeFragment;
	private AicheFragment aicheFragment;
	private FindFragment   findFragment;
	private MineFragment  mineFragment;

	private RelativeLayout          main;
	private RelativeLayout          other;
	//fragment集合
	private List<BaseFragment>      otherFragments;
	//友盟第三方分享
	protected  UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	//滑动监听
	public List<DispatchTouchListener> mDispatchTouchListeners = new ArrayList<DispatchTouchListener>();
	/**
	 * Created on the UI thread with the activity, so runnables posted to it run on the UI thread.
	 */
	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		errorAnalytics();

		initPushMessage();

		// The fragments must exist before initView adds them. A re-created activity takes back the
		// fragments the framework restored, and its intent's push has been handled already.
		initMainFragment(savedInstanceState);

		initView(savedInstanceState);

		// Push extras are handled only on a fresh start, since a re-created activity has handled
		// its intent already.
		if (savedInstanceState == null) {
			printKeyValue();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Tabs are saved as tab0 to tab3 and the secondary stack as other0 upward in stack order.
		// initMainFragment and initView read back exactly these keys.
		for (int i = 0; i < realfragments.length; i++) {
			getSupportFragmentManager().putFragment(outState, "tab" + i, realfragments[i]);
		}
		for (int i = 0; i < otherFragments.size(); i++) {
			getSupportFragmentManager().putFragment(outState, "other" + i, otherFragments.get(i));
		}
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes printKeyValue read the new intent's extras instead of those that first
		// launched the activity.
		setIntent(intent);
		printKeyValue();
	}

	/**
	 * Acts only on the type extra. Type 1 clears the secondary stack and opens PayFinishFragment
	 * for orderId; type 2 shows a dialog combining myEval and message; other values are ignored.
	 * For example, extras {type=1, orderId=42} leave one secondary screen: a PayFinishFragment for
	 * 42.
	 */
	private  void  printKeyValue(){
		Log.e("TAG", "printKeyValue");
		//根据推送附带的type处理
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
			Set<String> keys = bundle.keySet();
			StringBuffer sb = new StringBuffer();
			for (String key : keys){
				if (key.equals("type")){
					String type = (String)bundle.get(key);
					if (type.equals("1")){
						String orderid = bundle.getString("orderId");
						backToMain(new PayFinishFragment(orderid, false));
					}else if (type.equals("2")){
						String myEval = bundle.getString("myEval");
						String message = bundle.getString("message");
						final PromptDialog dialog = new PromptDialog(this, "商家回复", "评价内容：" + myEval + "\n" + "商家回复：" + message);
						dialog.setPositionBtn(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
			}
		}
	}


	//设置报错
	private void errorAnalytics(){
		//捕获程序崩溃日志
		MobclickAgent.setCatchUncaughtExceptions(true);

			/*设置日志输出*/
		MobclickAgent.setDebugMode(true);

			/* 禁用AutoActivity记录页面统计数据功能 */
		MobclickAgent.openActivityDurationTrack(false);

		MobclickAgent.updateOnlineConfig(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	public void initPushMessage() {

		// The registration callback is posted through handler, so updateStatus and its preference
		// write run on the UI thread.
		mPushAgent = PushAgent.getInstance(this);
			/*应用启动统计*/
		mPushAgent.onAppStart();
			/*开启推送并设置注册的回调处理*/
		mPushAgent.enable(new IUmengRegisterCallback() {

			@Override
			public void onRegistered(final String registrationId) {

				handler.post(new Runnable() {

					@Override
					public void run() {

						updateStatus();
					}
				});
			}
		});

		com.umeng.fb.util.Log.LOG = true;
		
		if(ValidateUtil.isValidate(PreferenceUtils.getAm_token())){
			// When a token is stored, it is bound as the push alias on a background thread; the
			// empty-string prefix turns the value into a String.
			new AddAliasTask("" + PreferenceUtils.getAm_token(), "iCar_user").execute();
		}
	}

	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

		String alias;
		String aliasType;

		public AddAliasTask(String aliasString, String aliasTypeString) {
			alias = aliasString;
			aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Any exception is reported as false.
				return mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
			}
		}
	}


	/**
	 * The registration id is logged and saved under ShareKey.Device_TOKEN for the rest of the app
	 * to read.
	 */
	private void updateStatus() {
		String pkgName = getApplicationContext().getPackageName();
		String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s SdkVersion:%s AppVersionCode:%s AppVersionName:%s",
				mPushAgent.isEnabled(),
				mPushAgent.isRegistered(),
				mPushAgent.getRegistrationId(),
				"2.5.0",
				UmengMessageDeviceConfig.getAppVersionCode(this),
				UmengMessageDeviceConfig.getAppVersionName(this)
		);
		LogUtil.e("xxj", mPushAgent.getRegistrationId());
		PreferenceUtils.set(ShareKey.Device_TOKEN, mPushAgent.getRegistrationId());

	}

	private  void  initMainFragment(Bundle saved){
		FragmentManager fm = getSupportFragmentManager();
		// On re-creation, the tab instances the framework restored are taken back under the keys
		// written in onSaveInstanceState; otherwise new ones are made. The array order 0 to 3
		// matches the indices used by switchMainFragment.
		homeFragment = saved != null ? (HomeFragment) fm.getFragment(saved, "tab0") : new HomeFragment();      //首页
		aicheFragment = saved != null ? (AicheFragment) fm.getFragment(saved, "tab1") : new AicheFragment();    //爱车
		findFragment = saved != null ? (FindFragment) fm.getFragment(saved, "tab2") : new  FindFragment();    //发现
		mineFragment = saved != null ? (MineFragment) fm.getFragment(saved, "tab3") : new MineFragment();     //我的
			/**
			 * 按照index添加到fragments
			 */
		realfragments = new Fragment[] {
					homeFragment,aicheFragment,findFragment,mineFragment };
	}

	/**
	 * 初始化默认布局
	 */
	private void initView(Bundle saved) {
		// All four tabs are added once and three are hidden. Switching tabs only toggles
		// visibility, so each tab keeps its state. Restored tabs are added already but come back
		// shown.
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		if (saved == null) {
			trx.add(R.id.realtabcontent, homeFragment)
					.add(R.id.realtabcontent, aicheFragment)
					.add(R.id.realtabcontent, findFragment)
					.add(R.id.realtabcontent, mineFragment);
		}
		// Hiding and showing runs on both paths because restored tabs return visible, and only
		// home should show.
		trx.hide(aicheFragment)
				.hide(findFragment)
				.hide(mineFragment)
				.show(homeFragment).commit();

		main_bottoms = (RadioGroup) findViewById(R.id.layout_main_bottom);
		MineOnCheckedChangeListener onCheckedChangeListener = new MineOnCheckedChangeListener();
		main_bottoms.setOnCheckedChangeListener(onCheckedChangeListener);
		// Checking the saved id fires the listener registered just above.
		main_bottoms.check(curCheckId);
		main = (RelativeLayout) findViewById(R.id.main_rl);
		other =(RelativeLayout)findViewById(R.id.other_rl);


		otherFragments = new  ArrayList<>();
		// The restored secondary stack is pushed again in its order, so its top is shown.
		for (int i = 0; saved != null && saved.containsKey("other" + i); i++) {
			switchOtherFragment((BaseFragment) getSupportFragmentManager().getFragment(saved, "other" + i));
		}
	}


	/**
	 * A fragment already in the stack is ignored. Otherwise the current top is hidden, and the
	 * fragment is added only if not already added, which covers restored ones. It is then shown
	 * and appended, and the secondary area replaces the main one. For example, pushing B onto [A]
	 * hides A, shows B and leaves [A, B].
	 */
	public void switchOtherFragment(BaseFragment fragment) {
			if (!otherFragments.contains(fragment)) {
					FragmentTransaction trx = getSupportFragmentManager()
							.beginTransaction();
					if (ValidateUtil.isValidate(otherFragments)&& otherFragments.size() >= 1) {
						trx.hide(otherFragments.get(otherFragments.size() - 1));
					}
					if (!fragment.isAdded()) {
						trx.add(R.id.other_rl, fragment);
					}
					trx.show(fragment).commit();
			    	otherFragments.add(fragment);
						main.setVisibility(View.GONE);
						other.setVisibility(View.VISIBLE);
				}
	}

	private class MineOnCheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids other than the four tabs are ignored.
			switch (checkedId) {
				case R.id.main_tab_home:// 首页
					switchMainFragment(0);
					break;
				case R.id.main_tab_aiche:// 爱车
					switchMainFragment(1);
					break;
				case R.id.main_tab_find:// 发现
					switchMainFragment(2);
					break;
				case R.id.main_tab_mine:// 我的
					switchMainFragment(3);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Hides the current tab, adds the target if needed and shows it. Selecting the tab already
	 * shown only records the index. The tab at index 3 has resume called each time it is switched
	 * to.
	 */
	private void switchMainFragment(int index) {
		this.index = index;
		if (currentTabIndex != this.index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(realfragments[currentTabIndex]);
			if (!realfragments[this.index].isAdded()) {
				trx.add(R.id.realtabcontent, realfragments[this.index]);
			}
			if (this.index == 3){
				BaseFragment f = (BaseFragment)realfragments[this.index];
				f.resume();
			}
			trx.show(realfragments[this.index]).commit();
		}
		currentTabIndex = this.index;
	}

	@Override
	public void onBackPressed() {
		// When there is nothing to pop, the task is moved to the background instead of the
		// activity finishing.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			this.moveTaskToBack(true);
		}
	}

	/**
	 * Each secondary fragment is removed in its own transaction, and then the main tab area is
	 * shown again. The tab state is left untouched.
	 */
	public void backToMain() {
		for (int i = 0;i<otherFragments.size();i++){
			BaseFragment fragment = otherFragments.get(i);
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.remove(fragment);
			trx.commit();
		}
			otherFragments.clear();
			main.setVisibility(View.VISIBLE);
			other.setVisibility(View.GONE);

	}
	
	/**
	 * Replaces the whole secondary stack with the single given screen.
	 */
	public void backToMain(BaseFragment fragment) {
		backToMain();
		switchOtherFragment(fragment);
	}
	
	/*** 其它二级界面的返回事件 ****/
	public boolean back() {
		if (ValidateUtil.isValidate(otherFragments)) {
			BaseFragment current = otherFragments.get(otherFragments.size() - 1);
			if (!current.canBack()) {
				return false;
			}
			// 只有一个界面,返回主界面
			if (otherFragments.size() == 1) {
				main.setVisibility(View.VISIBLE);
				other.setVisibility(View.GONE);
				FragmentTransaction trx = getSupportFragmentManager()
						.beginTransaction();
				if (current.isAdded()) {
					trx.remove(current);
				}
				trx.commit();
				otherFragments.remove(otherFragments.get(0));
				return false;
			} else if (otherFragments.size() > 1) {
				BaseFragment last = otherFragments.get(otherFragments.size() - 2);
				backLastFragmentInOther(last, current);
				return false;
			}
		}
		return true;
	}


	public void backLastFragmentInOther(BaseFragment showfragment,BaseFragment removeFragment) {
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// The top screen is removed from the fragment manager and from the stack, and the one
		// beneath it is shown.
		trx.remove(removeFragment);
		trx.show(showfragment);
			showfragment.resume();
		trx.commit();
		otherFragments.remove(removeFragment);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.e("MainActivity:我要死了");
	}


	// ---------------------事件处理----------------------

	/***
	 * 用户点击back键后是否应该退出应用
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When back() returns false, super.onKeyDown is skipped, so default back handling does not
		// run for this key press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!back()) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("", "#### ssoHandler.authorizeCallBack11111");
		String str = "null";
		try{
			Bundle bd = data.getExtras();
			Set<String> keys = bd.keySet();
			if (keys.size() > 0)
			{
				str = "result size:" + keys.size();
			}
			for(String key : keys){
				Object value = bd.get(key);
				Log.d("TestData", "Result:" + key + "   " +  value.toString());
			}
		}catch(Exception e){
		}

		Log.d("TestData", "onActivityResult   " + requestCode + "   " + resultCode + "   " + str);
		if (mController != null){
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				Log.d("", "#### ssoHandler.authorizeCallBack");
			}
		}
	}

	/**
	 * 滑动监听
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listeners only observe events: their results are ignored, and normal dispatch always
		// follows.
		for(DispatchTouchListener l : mDispatchTouchListeners){
			if(l!=null){
				l.dispatchTouchEvent(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
