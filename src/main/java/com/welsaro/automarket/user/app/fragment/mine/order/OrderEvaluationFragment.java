/*
 * Lets the user rate a finished order, write a text review and attach up to three photos, then
 * posts the ratings, text and image files to the server. The constructor stores the order id in
 * the fragment arguments and makes the order detail page the target fragment. initView wires up
 * the overall rating bar, four StarRat rows and the photo grid. onActivityResult adds each picked
 * or captured picture to two lists at the same index: a bitmap in adapter.photos and a resized
 * file path in images. publish sends those paths with the scores, and on success reloads the
 * target page and goes back.
 */
package com.welsaro.automarket.user.app.fragment.mine.order;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.mine.EvaluationModel;
import com.welsaro.automarket.user.app.http.model.mine.OrderPageModel;
import com.welsaro.automarket.user.app.utils.ImageUtil;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderEvaluationFragment extends BaseFragment
{
	public RatingBar rb_total;
	public RatingBar rb_service;
	private RatingBar rb_enviroment;
	private RatingBar rb_speed;
	private RatingBar rb_traffic;
	public GridView gv_img;
	private EditText et_content;
	/**
	 * Four tappable face rows; publish sends their scores as the service, environment, speed and
	 * traffic scores.
	 */
	private StarRat sr_1;
	private StarRat sr_2;
	private StarRat sr_3;
	private StarRat sr_4;
	/**
	 * Paths of the resized image files to upload, kept at the same positions as the bitmaps in
	 * adapter.photos so a delete can remove one index from both.
	 */
	private List<String> images;
	private LinearLayout ll_evaluation_four;
	private GridAdapter adapter;


	/**
	 * Builds the page for one order; the detail fragment becomes the target so publish can refresh
	 * it after a successful post.
	 */
	public OrderEvaluationFragment(OrderPageModel.OrderItem orderItem, OrderDetailsWebFragment lastFragment)
	{
		// Kept where the framework keeps them, so a re-created fragment still has them.
		setArguments(new Bundle());
		getArguments().putString("orderId", orderItem.orderId);
		setTargetFragment(lastFragment, 0);
	}

	/**
	 * Used when the framework re-creates the fragment; the order id then comes from the restored
	 * arguments.
	 */
	public OrderEvaluationFragment()
	{

	}

	@Override
	protected void initView()
	{
		initEvaluationOrderBar("订单评价", "发布");
		gv_img = (GridView) root.findViewById(R.id.gv_img);
		// The adapter starts with no photos, so the grid shows only its three button cells until a
		// picture is added.
		adapter = new GridAdapter(new ArrayList<Bitmap>());
		gv_img.setAdapter(adapter);

		rb_total = (RatingBar) root.findViewById(R.id.item_total_score);
		rb_service = (RatingBar) root.findViewById(R.id.item_fw_score);
		rb_enviroment = (RatingBar) root.findViewById(R.id.item_huanjing_score);
		rb_speed = (RatingBar) root.findViewById(R.id.item_speed_score);
		rb_traffic = (RatingBar) root.findViewById(R.id.item_jiaotong_score);
		et_content = (EditText) root.findViewById(R.id.item_evalu_content);

		sr_1 = new StarRat(context);
		sr_2 = new StarRat(context);
		sr_3 = new StarRat(context);
		sr_4 = new StarRat(context);
		LinearLayout l1 = (LinearLayout) root.findViewById(R.id.ll_star1);
		LinearLayout l2 = (LinearLayout) root.findViewById(R.id.ll_star2);
		LinearLayout l3 = (LinearLayout) root.findViewById(R.id.ll_star3);
		LinearLayout l4 = (LinearLayout) root.findViewById(R.id.ll_star4);
		l1.addView(sr_1.view);
		l2.addView(sr_2.view);
		l3.addView(sr_3.view);
		l4.addView(sr_4.view);

		ll_evaluation_four = (LinearLayout) root.findViewById(R.id.evaluation_four);
		// The four-row block starts hidden and fades in over 500 ms after a 500 ms delay.
		ll_evaluation_four.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				ll_evaluation_four.setVisibility(View.VISIBLE);
				AlphaAnimation animation = new AlphaAnimation(0, 1);
				animation.setDuration(500);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				ll_evaluation_four.startAnimation(animation);
			}
		}, 500);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container)
	{
		// Inflates only once; later calls return the same root view.
		if (root == null)
		{
			root = inflater.inflate(R.layout.minefragment_order_evaluation, container, false);
		}
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		images = new ArrayList<>();
	}

	@Override
	protected void processClick(View v)
	{
		switch (v.getId())
		{
			// Only the bar's right-hand button does anything here: it publishes the evaluation.
			case R.id.bar_right_tv_ok:
				publish();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a multipart body from the current view state. Ratings become strings by
	 * concatenation, so 4.0f is sent as "4.0". Each image path becomes a File part named image_0,
	 * image_1 and so on, in list order.
	 */
	private void publish()
	{
		// The progress dialog opened here is closed in doInAnySituation below.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", getArguments().getString("orderId"));
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("totalScore", rb_total.getRating() + "");
		params.addBodyParameter("serviceScore", sr_1.getRating() + "");
		params.addBodyParameter("environmentScore", sr_2.getRating() + "");
		params.addBodyParameter("speedScore", sr_3.getRating() + "");
		params.addBodyParameter("trafficScore", sr_4.getRating() + "");
		params.addBodyParameter("content", et_content.getText().toString());
		int i = 0;
		for (String path : images)
		{
			params.addBodyParameter("image_" + i, new File(path));
			i++;
		}

		BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.automarket.example/app/shop/deal.php?op=orderComment",
				params, new BaseCallBack<EvaluationModel>()
				{
					@Override
					public void onsuccess(Object obj)
					{
						ToastUtil.showToast(context, "评价成功");
						((OrderDetailsWebFragment) getTargetFragment()).reload();
						backLastFragment();
					}

					@Override
					public void doInAnySituation()
					{
						super.doInAnySituation();
						// Closes the dialog that publish opened before sending.
						dismissProgressDialog();
					}

					@Override
					public void onfailure(BaseModel model)
					{
						super.onfailure(model);
						// The server's message is shown only when it passes validation; otherwise
						// the failure shows no toast here.
						if (ValidateUtil.isValidate(model.message))
						{
							ToastUtil.showToast(context, model.message);
						}
					}
				});


	}


	/**
	 * Request codes that tell onActivityResult whether the camera or the gallery returned.
	 */
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 98;
	public static final int REQUEST_CODE_PICK_IMAGE = 99;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// When the returned intent is null, nothing is added to either list.
		if (null != data)
		{
			if (requestCode == REQUEST_CODE_PICK_IMAGE)
			{
				// Resolves the gallery URI to a file path through the media store DATA column.
				// ImageUtil.resizeImage then scales the picture with a 500 by 500 target, and the
				// result is written to a file for upload.
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = context.getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				Bitmap bitmap = ImageUtil.resizeImage(picturePath, 500, 500);
				String path = ImageUtil.resizeImageToFile(bitmap);
				// The bitmap and the path are added only when the file was written, so photos and
				// images stay the same length.
				if (path != null)
				{
					adapter.photos.add(bitmap);
					adapter.notifyDataSetChanged();
					images.add(path);
				}
			}
			else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA)
			{
				// The camera intent returns its picture as a Bitmap in the "data" extra rather
				// than as a file, so it is written to a file here before upload.
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");
				if (bitmap != null)
				{
					String path = ImageUtil.resizeImageToFile(bitmap);
					if (path != null)
					{

						adapter.photos.add(bitmap);
						adapter.notifyDataSetChanged();
					}
					if (path != null)
					{
						images.add(path);
					}
				}
			}

		}
	}


	/**
	 * Lists the chosen photos first, then three button cells: a camera button and two gallery
	 * buttons. With two photos, getCount is 5: positions 0–1 are bitmaps and positions 2–4 are
	 * buttons 0–2.
	 */
	public class GridAdapter extends BaseAdapter
	{
		private List<Bitmap> photos;
		private List<Integer> buttonIcons;

		public GridAdapter(List<Bitmap> list)
		{
			photos = list;
			buttonIcons = new ArrayList<>();
			buttonIcons.add(R.drawable.ic_btn_camera);
			buttonIcons.add(R.drawable.ic_btn_addpic);
			buttonIcons.add(R.drawable.ic_btn_addpic);
		}

		@Override
		public int getCount()
		{
			return photos.size() + buttonIcons.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Positions past the photos map to button icons by subtracting the photo count. With
			// no photos, the position is already the button index.
			if (position >= photos.size())
			{
				if (photos.size() > 0)
				{
					position = position - photos.size();
				}
				return buttonIcons.get(position);
			}
			else
			{
				return photos.get(position);
			}

		}


		@Override
		public long getItemId(int position)
		{
			// Item ids are not used; every item reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view;
			ViewHold hold;
			// Reuses a recycled cell and its holder, so every branch below must reset the image,
			// the delete visibility and the listener.
			if (convertView == null)
			{
				view = inflater.inflate(R.layout.item_image, null);
				hold = new ViewHold();
				hold.im_content = (ImageView) view.findViewById(R.id.content);
				hold.im_delete = (TextView) view.findViewById(R.id.delete);
				view.setTag(hold);
			}
			else
			{
				view = convertView;
				hold = (ViewHold) view.getTag();
			}
			if (position >= photos.size())
			{
				final Integer id = (Integer) getItem(position);
				hold.im_content.setImageResource(id);
				hold.im_delete.setVisibility(View.GONE);
				// Button index 0 opens the camera; indexes 1 and 2 open the gallery.
				final int index = positionInButtons(position);
				hold.im_content.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Once three photos are chosen, every button only shows a toast.
						if (photos.size() >= 3)
						{
							ToastUtil.showToast(context, "图片只可上传3张哟");
						}
						else if (index == 0)
						{
							// 调用系统相机
							String status = Environment.getExternalStorageState();
							// The camera is started only when external storage is mounted.
							if (status.equals(Environment.MEDIA_MOUNTED))
							{
								Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
								startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
							}
							else
							{
								ToastUtil.showToast(context, "请确认已经插入SD卡");
							}
						}
						else
						{
							// 调用系统相册
							Intent i = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
						}
					}
				});
			}
			else
			{
				Bitmap bitmap = (Bitmap) getItem(position);
				hold.im_content.setImageBitmap(bitmap);
				hold.im_delete.setVisibility(View.VISIBLE);
				hold.im_delete.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Removes the same position from both lists, which stays correct only
						// while they were filled in step.
						photos.remove(position);
						images.remove(position);
						notifyDataSetChanged();
					}
				});

			}
			return view;
		}

		/**
		 * Converts a grid position to a button index. For example, with one photo, position 3
		 * becomes 2.
		 */
		public int positionInButtons(int p)
		{
			if (photos.size() != 0)
			{
				p -= photos.size();
			}
			return p;
		}

		public class ViewHold
		{
			private ImageView im_content;
			private TextView im_delete;
		}
	}

}
