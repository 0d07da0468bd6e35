/*
 * Shows and edits the user's car record on one screen with four rows: two document photos and two
 * text fields, each marked with an ok icon once it has a value. initData loads the saved record
 * once into model, and updateUI marks the rows that are already filled. Tapping a photo row stores
 * XS or JS in cur_photo and opens a popup to take or pick a picture. onActivityResult turns the
 * result into a resized file, and dealResForXSAndJS uploads it under the field that cur_photo
 * names. The text rows open other fragments, and setChePai or setCheJia post the new value through
 * updateCarInfo.
 */
package com.welsaro.automarket.user.app.fragment.aiche;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.aiche.CarInfoModel;
import com.welsaro.automarket.user.app.utils.ImageUtil;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ToastUtil;

import java.io.File;

/**
 * 完善车辆信息
 */
public class PerfectCarInfoFragment extends BaseFragment {
	/**
	 * Result icons for the four rows, switched to the ok drawable once the matching field has a
	 * value; nothing here switches them back.
	 */
	private ImageView res_xs, res_js, res_cp, res_cj;
	/**
	 * Show the plate and frame text next to their rows.
	 */
	private TextView res_tv_cp, res_tv_cj;
	public ImageView im_headimg;
	/**
	 * Record from the server; it stays null until loadData succeeds, and initData checks it to
	 * avoid loading twice.
	 */
	private CarInfoModel model;
	private PopupWindow popupWindow;
	/**
	 * Names the document that the next photo belongs to. processClick sets it before the popup
	 * opens, and dealResForXSAndJS reads it when the result comes back; only XS and JS are
	 * handled.
	 */
	public int cur_photo = 1;
	public static final int XS = 1;
	public static final int JS = 2;
	/**
	 * Shade layer shown while the popup is open; the popup's dismiss listener hides it.
	 */
	private LinearLayout fl_yinying;

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		// Inflates only once and keeps the view, so coming back to this fragment reuses the same
		// view tree and the values already shown on it.
		if (root == null) {
			root = inflater.inflate(R.layout.aichefragment_perfect_carinfo,
					container, false);
		}
		context = getActivity();
		return root;
	}

	@Override
	protected void initView() {
		initCommonBar("完善爱车信息");
		root.findViewById(R.id.perfect_carinfo_xingshi).setOnClickListener(this);
		root.findViewById(R.id.perfect_carinfo_jiashizheng)
				.setOnClickListener(this);
		root.findViewById(R.id.perfect_carinfo_chepaihao)
				.setOnClickListener(this);
		root.findViewById(R.id.perfect_carinfo_chejiahao)
				.setOnClickListener(this);
		im_headimg = (ImageView) root.findViewById(R.id.userinfo_headimg);
		res_xs = (ImageView) root.findViewById(R.id.perfect_carinfo_xingshi_res);
		res_js = (ImageView) root
				.findViewById(R.id.perfect_carinfo_jiashizheng_res);
		res_cp = (ImageView) root
				.findViewById(R.id.perfect_carinfo_chepaihao_res);
		res_cj = (ImageView) root
				.findViewById(R.id.perfect_carinfo_chejiahao_res);
		res_tv_cp = (TextView) root
				.findViewById(R.id.perfect_carinfo_chepaihao_res_str);
		res_tv_cj = (TextView) root
				.findViewById(R.id.perfect_carinfo_chejia_res_str);
		fl_yinying = (LinearLayout) root
				.findViewById(R.id.perfect_carinfo_yinying);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Skips the request when the record is already loaded, for example when the view is
		// rebuilt after returning from the plate or frame screen.
		if (model == null) {
			showProgressDialog();
			loadData();
		}
	}

	/**
	 * 获取完善过的信息
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		// The generic type of the callback makes the response arrive in onsuccess as a
		// CarInfoModel.
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		BaseApi.send(HttpRequest.HttpMethod.POST,
				"https://server.carservice.example/app/user/index.php?op=getMyCarInfo",
				params, new BaseCallBack<CarInfoModel>() {
					@Override
					public void onsuccess(Object obj) {
						// dealResForXSAndJS writes into model only once it is set; a photo result
						// that arrives before this point is still uploaded.
						model = (CarInfoModel) obj;
						updateUI();
					}

					@Override
					public void doInAnySituation() {
						// Runs on success and on failure, so the dialog opened by initData is
						// closed either way.
						dismissProgressDialog();
						super.doInAnySituation();
					}
				});
	}

	/**
	 * 根据已经完善的信息更新UI
	 */
	private void updateUI() {
		// TextUtils.isEmpty treats null and "" alike, so a row is marked only for a real value.
		if(!TextUtils.isEmpty(model.drivinglicense)){
			res_xs.setImageResource(R.drawable.ic_perfect_carinfo_ok);
		}
		if(!TextUtils.isEmpty(model.golicense)){
			res_js.setImageResource(R.drawable.ic_perfect_carinfo_ok);
		}
		if(!TextUtils.isEmpty(model.carNo)){
			res_cp.setImageResource(R.drawable.ic_perfect_carinfo_ok);
			res_tv_cp.setText(model.carNo);
		}
		if(!TextUtils.isEmpty(model.carFrame)){
			res_cj.setImageResource(R.drawable.ic_perfect_carinfo_ok);
			res_tv_cj.setText(model.carFrame);
		}
	}

	private void showPopupWindow(View v) {
		// Built on first use. dismissPopupWindow drops the instance when it closes it, so the next
		// call rebuilds it; a popup closed any other way is kept and reused.
		if (popupWindow == null) {
			View contentView = inflater.inflate(
					R.layout.aichepopwindow_carinfo, null);
			contentView.findViewById(R.id.carinfo_canle).setOnClickListener(
					this);
			contentView.findViewById(R.id.carinfo_takephoto).setOnClickListener(
					this);
			contentView.findViewById(R.id.carinfo_getphoto).setOnClickListener(
					this);
			// Focusable, so the back key closes it, which fires the dismiss listener that hides
			// the shade.
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.AnimationFade);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					fl_yinying.setVisibility(View.GONE);
				}
			});
		}
		fl_yinying.setVisibility(View.VISIBLE);
		popupWindow.showAsDropDown(v, 0, 0);
	}

	public void dismissPopupWindow() {
		if (popupWindow != null) {
			// The popup is closed and forgotten only if it is showing; a hidden instance stays in
			// place.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.perfect_carinfo_xingshi:
			// cur_photo must be set before the popup opens, because the later photo result carries
			// no other sign of which row was tapped.
			cur_photo = XS;
			showPopupWindow(v);
			break;
		case R.id.perfect_carinfo_jiashizheng:
			cur_photo = JS;
			showPopupWindow(v);
			break;
		case R.id.perfect_carinfo_chepaihao:
			// Plate and frame numbers are typed on their own screens, which receive this fragment;
			// setChePai and setCheJia are the public entry points for those values.
			startFragment(new LicensePlateNumberFragment(this));
			break;
		case R.id.perfect_carinfo_chejiahao:
			startFragment(new CarFrameNumberFragment(this));
			break;
		case R.id.carinfo_takephoto:
			dismissPopupWindow();
			// The camera path needs mounted external storage; without it only a toast is shown.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// With no EXTRA_OUTPUT the camera returns only a small bitmap in the result
				// extras, and onActivityResult reads that bitmap.
				startActivityForResult(getImageByCamera,REQUEST_CODE_CAPTURE_CAMEIA);
			} else {
				ToastUtil.showToast(context, "请确认已经插入SD卡");
			}
			break;
		case R.id.carinfo_getphoto:
			dismissPopupWindow();
			// The gallery answers with a content Uri, which onActivityResult resolves to a file
			// path.
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
			break;
		case R.id.carinfo_canle:
			dismissPopupWindow();
			break;
		default:
			break;
		}
	}

	public static final int REQUEST_CODE_PICK_IMAGE = 99;
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 98;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data Intent ends here without any upload.
		if (data != null) {
			if (requestCode == REQUEST_CODE_PICK_IMAGE) {
				Uri selectedImage = data.getData();
				// Asks the media store for the DATA column, the picked image's file path, because
				// ImageUtil works on paths.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = context.getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				// The picked file is scaled with 500 by 500 as the target and written out by
				// resizeImageToFile, which gives a path or null; the bitmap is recycled right
				// after to free its memory before the upload.
				Bitmap bitmap = ImageUtil.resizeImage(picturePath, 500, 500);
				String path = ImageUtil.resizeImageToFile(bitmap);
				if (bitmap != null) {
					bitmap.recycle();
				}
				if (path != null) {
					dealResForXSAndJS(path);
				}
			} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
				// The camera thumbnail is read from the extras under the key "data", then written
				// to a file and recycled in the same way.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				if (bitmap != null) {
					String path = ImageUtil.resizeImageToFile(bitmap);
					if (bitmap != null) {
						bitmap.recycle();
					}
					if (path != null) {
						dealResForXSAndJS(path);
					}
				}
			}
		}
	}

	/**
	 * Shows the new plate and marks the row before the server answers, and a failed request leaves
	 * them as set; 3 selects the plate toast in updateCarInfo.
	 */
	public void setChePai(String chepai) {
		res_tv_cp.setText(chepai);
		res_cp.setImageResource(R.drawable.ic_perfect_carinfo_ok);
		RequestParams params = new RequestParams();
		params.addBodyParameter("carNo", chepai);
		updateCarInfo(params, 3);
	}

	/**
	 * Same steps as setChePai but for the frame number; 4 selects its toast.
	 */
	public void setCheJia(String chejia) {
		res_tv_cj.setText(chejia);
		res_cj.setImageResource(R.drawable.ic_perfect_carinfo_ok);
		RequestParams params = new RequestParams();
		params.addBodyParameter("carFrame", chejia);
		updateCarInfo(params, 4);
	}

	/**
	 * Marks the matching row, stores path in model once it is loaded, then uploads the file. Any
	 * cur_photo other than XS or JS does nothing.
	 */
	public void dealResForXSAndJS(String path) {
		RequestParams params = new RequestParams();
		switch (cur_photo) {
		case XS:
			res_xs.setImageResource(R.drawable.ic_perfect_carinfo_ok);
			if (model != null) {
				model.drivinglicense = path;
			}
			params.addBodyParameter("drivinglicense", new File(path), "image/jpeg");
			updateCarInfo(params, 1);
			break;
		case JS:
			res_js.setImageResource(R.drawable.ic_perfect_carinfo_ok);
			if (model != null) {
				model.golicense = path;
			}
			params.addBodyParameter("golicense", new File(path),
					"image/jpeg");
			updateCarInfo(params, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts only the given field plus the token, so each call updates one field. updateWhat picks
	 * the success toast: 1 and 2 for the two photos, 3 for the plate, 4 for the frame; any other
	 * value shows an empty message.
	 */
	private void updateCarInfo(RequestParams params, final int updateWhat) {
		// Dismissed in doInAnySituation, after the base handling has run.
		showProgressDialog();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		BaseApi.send(HttpRequest.HttpMethod.POST,
				"https://server.carservice.example/app/user/index.php?op=fillMyCarInfo",
				params, new BaseCallBack<BaseModel>() {
					@Override
					public void onsuccess(Object obj) {
						String msg = "";
						switch (updateWhat) {
						case 1:
							msg = "行驶证上传成功";
							break;
						case 2:
							msg = "驾驶证上传成功";
							break;
						case 3:
							msg = "车牌号更新成功";
							break;
						case 4:
							msg = "车架号更新成功";
							break;
						default:
							break;
						}
						ToastUtil.showToast(context, msg);
					}

					@Override
					public void doInAnySituation() {
						super.doInAnySituation();
						dismissProgressDialog();
					}
				});
	}

	@Override
	public void onDestroy() {
		// Closes the dialog and popup so neither outlives the fragment. The base onDestroy calls
		// dismissProgressDialog again, which does nothing once pd is null.
		dismissProgressDialog();
		dismissPopupWindow();
		super.onDestroy();
	}
}
