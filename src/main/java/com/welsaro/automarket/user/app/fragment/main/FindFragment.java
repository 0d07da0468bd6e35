/*
 * Builds the discovery tab, a single scrollable page placed as the only row of an XListView. The
 * page holds a swipeable post image pager, two three-entry store rankings and shortcut buttons to
 * post lists and ranking screens. initView binds the views and listeners. loadFindData posts to
 * the find endpoint, and on success it stores the FindModel and calls updateUI, which fills the
 * rankings and rebuilds the pager images. Touch listeners keep the list and the activity's parents
 * from stealing horizontal swipes from the pager, and taps are routed through processClick or
 * per-view listeners to other fragments.
 */
package com.welsaro.automarket.user.app.fragment.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.find.NoThanksFragment;
import com.welsaro.automarket.user.app.fragment.find.PostListFragment;
import com.welsaro.automarket.user.app.fragment.find.PostsDetailsFragment;
import com.welsaro.automarket.user.app.fragment.find.RankFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreDetailsFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.PostItem;
import com.welsaro.automarket.user.app.http.model.find.FindModel;
import com.welsaro.automarket.user.app.listener.DispatchTouchListener;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.view.RoundImageView;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * The main layout, inflated apart from root and handed to the list adapter as its only row;
     * every findView_ method looks up views inside it.
     */
    private View contentView;
    private ViewPager vp;

    /**
     * Bound by findView_header, findView_rank1 and findView_rank2. updateUI writes into these
     * fields, so they must be bound before data arrives.
     */
    private TextView tv_header1_01,tv_header1_02,tv_header2_01,tv_header2_02;
    private RoundImageView im_rank1_1,im_rank1_2,im_rank1_3,im_rank2_1,im_rank2_2,im_rank2_3;
    private TextView tv_rank1_scroe1,tv_rank1_scroe2,tv_rank1_scroe3,
            tv_rank2_scroe1,tv_rank2_scroe2,tv_rank2_scroe3;

    private XListView listView;
    /**
     * The last response that loaded successfully, replaced on every successful load or refresh.
     */
    private FindModel model;
    private ViewPagerAdapter adapter;


    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        // The root is inflated only once, so repeated calls return the same view, while context is
        // reassigned on every call.
        if (root == null) {
            root = inflater.inflate(R.layout.mainfragment_find_listview, container, false);
        }
        context = getActivity();
        return root;
    }

    @Override
    protected void initView() {
        // The title string passed here is used as is.
        initFindBar("发现");
        contentView = inflater.inflate(R.layout.mainfragment_find, null);
        listView = (XListView) root.findViewById(R.id.listview);
        // Both pull-to-refresh and pull-to-load are turned off, so list gestures never trigger
        // onRefresh or onLoadMore.
        listView.setRefreshTime();
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        List<View> list = new ArrayList<View>();
        list.add(contentView);
        // The list holds exactly one row, contentView, so the whole page scrolls as a single list
        // item.
        listView.setAdapter(new MyAdapter(list));

        findView_vp();
        findView_header();
        findView_rank1();
        findView_rank2();
        // The fragment itself listens for these seven shortcut ids; processClick below switches on
        // them.
        for (int id : new int[]{R.id.find_funlive, R.id.find_self_driving_tour, R.id.find_mycar_show,
                R.id.find_friend_car_show, R.id.find_where_friends, R.id.find_nothanks, R.id.find_rank}) {
            contentView.findViewById(id).setOnClickListener(this);
        }
    }


    private void findView_vp() {
        vp = (ViewPager) contentView.findViewById(R.id.vp);
        // The arrow buttons step the pager one page at a time in processClick.
        contentView.findViewById(R.id.left).setOnClickListener(this);
        contentView.findViewById(R.id.right).setOnClickListener(this);

        // Starts with an empty image list, so the pager shows no pages until updateUI adds images.
        adapter = new ViewPagerAdapter();
        vp.setOnTouchListener(new MyOnTouchListener_VP());

        // Registered with the activity, which calls it with touch events. On each call it asks the
        // pager's parent not to intercept, so swipes on the pager are not taken over by the
        // enclosing list.
        DispatchTouchListener listener = new DispatchTouchListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                try {	     /*防止dispatchTouchEvent传递getParent()出现空指针*/
                    if(vp!=null&&vp.getParent()!=null)
                    {
                        vp.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Each call to findView_vp adds one more listener to the activity's list.
        mainActivity.mDispatchTouchListeners.add(listener);


        vp.setAdapter(adapter);
    }

    public void findView_header() {
        tv_header1_01 = (TextView) contentView.findViewById(R.id.tv_header1_01);
        tv_header1_02 = (TextView) contentView.findViewById(R.id.tv_header1_02);
        tv_header2_01 = (TextView) contentView.findViewById(R.id.tv_header2_01);
        tv_header2_02 = (TextView) contentView.findViewById(R.id.tv_header2_02);
        // Only the second text view of each header is clickable, and it opens the full ranking
        // screen for that section.
        tv_header1_02.setOnClickListener(this);
        tv_header2_02.setOnClickListener(this);

        // The first header texts are drawn with fake bold through their Paint objects, which
        // avoids needing a bold typeface.
        TextPaint tp1 = tv_header1_01.getPaint();
        tp1.setFakeBoldText(true);
        TextPaint tp2 = tv_header2_01.getPaint();
        tp2.setFakeBoldText(true);
    }

    private void findView_rank2() {
        // Views for the second ranking: avatar images and their index labels, filled by the rank2
        // branch of updateUI.
        im_rank2_1 = (RoundImageView) contentView.findViewById(R.id.iv_d_01);
        im_rank2_2 = (RoundImageView) contentView.findViewById(R.id.iv_e_01);
        im_rank2_3 = (RoundImageView) contentView.findViewById(R.id.iv_f_01);
        tv_rank2_scroe1 = (TextView) contentView.findViewById(R.id.iv_d_03);
        tv_rank2_scroe2 = (TextView) contentView.findViewById(R.id.iv_e_03);
        tv_rank2_scroe3 = (TextView) contentView.findViewById(R.id.iv_f_03);
    }

    private void findView_rank1() {
        // Views for the first ranking, filled by the rank1 branch of updateUI in the same slot
        // order.
        im_rank1_1 = (RoundImageView) contentView.findViewById(R.id.iv_a_01);
        im_rank1_2 = (RoundImageView) contentView.findViewById(R.id.iv_b_01);
        im_rank1_3 = (RoundImageView) contentView.findViewById(R.id.iv_c_01);
        tv_rank1_scroe1 = (TextView) contentView.findViewById(R.id.iv_a_03);
        tv_rank1_scroe2 = (TextView) contentView.findViewById(R.id.iv_b_03);
        tv_rank1_scroe3 = (TextView) contentView.findViewById(R.id.iv_c_03);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Data is loaded once at start-up; onRefresh calls the same loader again.
        loadFindData();
    }

    private void loadFindData() {
        // The request is sent with no parameters; the response alone decides what is shown.
        RequestParams params = new RequestParams();
        BaseApi.send(HttpRequest.HttpMethod.POST, "http://app.example/app/find.php", params,
                new BaseCallBack<FindModel>() {
                    @Override
                    public void onsuccess(Object obj) {
                        // The model is stored before updateUI runs, because updateUI reads the
                        // field rather than taking an argument.
                        model = (FindModel) obj;
                        dismissProgressDialog();
                        updateUI();

                    }

                    @Override
                    public void onfailure(BaseModel model) {
                        super.onfailure(model);
                        dismissProgressDialog();
                        // A toast is shown only when the failure carries a message that passes the
                        // validation check; otherwise the failure is silent apart from closing the
                        // dialog.
                        if (ValidateUtil.isValidate(model.message)) {
                            ToastUtil.showToast(context, model.message);
                        }
                    }
                });
    }

    private void updateUI() {
        // The refresh and load indicators are stopped before the model check, so they stop even
        // when the response is unusable.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime();

        if(!ValidateUtil.isValidate(model))
            return;
        // Only entries 0 to 2 have a slot, so any later entries fall through the switch and are
        // ignored. With fewer than three entries, the remaining slots keep whatever they showed
        // before.
        if (ValidateUtil.isValidate(model.rank1)) {
            for (int i = 0; i < model.rank1.size(); i++) {
                final FindModel.IndustryRank item = model.rank1.get(i);
                switch (i){
                    case 0:
                        bitmapUtils.display(im_rank1_1,item.imgUrl);
                        // Shows the entry's score after a fixed label prefix.
                        tv_rank1_scroe1.setText("行业评分："+item.score);
                        im_rank1_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The URL is built when the tap happens, so the current token and
                                // location are used. For store 42 with a location, it reads
                                // shopinfo.html?am_token=<token>&storeid=42&latitude=<lat>&longitude=<lng>;
                                // without a location, the last two pairs are left out.
                                String am_token="?am_token="+PreferenceUtils.getAm_token();
                                String storeId="&storeid="+item.storeId;
                                String latitude="",longitude="";
                                if(ValidateUtil.isValidate(App.getInstance().location)){
                                    latitude="&latitude="+App.getInstance().location.latitude;
                                    longitude="&longitude="+ App.getInstance().location.longitude;
                                }
                                String url="https://app.example/AutomobileMarket/shopinfo.html" + am_token + storeId + latitude + longitude;
                                // The store id is passed again on its own next to the full URL.
                                startFragment(new StoreDetailsFragment(url,item.storeId));

                            }
                        });
                        break;

                    case 1:
                        bitmapUtils.display(im_rank1_2,item.imgUrl);
                        // Same slot handling as case 0, for the second entry.
                        tv_rank1_scroe2.setText("行业评分："+item.score);
                        im_rank1_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String am_token="?am_token="+PreferenceUtils.getAm_token();
                            String storeId="&storeid="+item.storeId;
                            String latitude="",longitude="";
                            if(ValidateUtil.isValidate(App.getInstance().location)){
                                latitude="&latitude="+App.getInstance().location.latitude;
                                longitude="&longitude="+ App.getInstance().location.longitude;
                            }
                            String url="https://app.example/AutomobileMarket/shopinfo.html" + am_token + storeId + latitude + longitude;
                            startFragment(new StoreDetailsFragment(url,item.storeId));
                        }
                    });
                    break;

                    case 2:
                        bitmapUtils.display(im_rank1_3,item.imgUrl);
                        // Same slot handling as case 0, for the third entry.
                        tv_rank1_scroe3.setText("行业评分："+item.score);
                        im_rank1_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String am_token="?am_token="+PreferenceUtils.getAm_token();
                            String storeId="&storeid="+item.storeId;
                            String latitude="",longitude="";
                            if(ValidateUtil.isValidate(App.getInstance().location)){
                                latitude="&latitude="+App.getInstance().location.latitude;
                                longitude="&longitude="+ App.getInstance().location.longitude;
                            }
                            String url="https://app.example/AutomobileMarket/shopinfo.html" + am_token + storeId + latitude + longitude;
                            startFragment(new StoreDetailsFragment(url,item.storeId));
                        }
                    });
                        break;
                }
            }
        }

        // The second ranking uses the same three-slot layout and the same URL building on tap, but
        // shows the thankCount value instead of a score.
        if (ValidateUtil.isValidate(model.rank2)) {
            for (int i = 0; i < model.rank2.size(); i++) {
                final FindModel.ThankRank item = model.rank2.get(i);
                switch (i){
                    case 0:
                        bitmapUtils.display(im_rank2_1,item.imgUrl);
                        // Shows the entry's thankCount after a fixed label prefix.
                        tv_rank2_scroe1.setText("心动指数："+item.thankCount);
                        im_rank2_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String am_token="?am_token="+PreferenceUtils.getAm_token();
                            String storeId="&storeid="+item.storeId;
                            String latitude="",longitude="";
                            if(ValidateUtil.isValidate(App.getInstance().location)){
                                latitude="&latitude="+App.getInstance().location.latitude;
                                longitude="&longitude="+ App.getInstance().location.longitude;
                            }
                            String url="https://app.example/AutomobileMarket/shopinfo.html" + am_token + storeId + latitude + longitude;
                            startFragment(new StoreDetailsFragment(url,item.storeId));
                        }
                    });
                        break;

                    case 1:
                        bitmapUtils.display(im_rank2_2,item.imgUrl);
                        tv_rank2_scroe2.setText("心动指数："+item.thankCount);
                        im_rank2_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String am_token="?am_token="+PreferenceUtils.getAm_token();
                            String storeId="&storeid="+item.storeId;
                            String latitude="",longitude="";
                            if(ValidateUtil.isValidate(App.getInstance().location)){
                                latitude="&latitude="+App.getInstance().location.latitude;
                                longitude="&longitude="+ App.getInstance().location.longitude;
                            }
                            String url="https://app.example/AutomobileMarket/shopinfo.html" + am_token + storeId + latitude + longitude;
                            startFragment(new StoreDetailsFragment(url,item.storeId));
                        }
                    });
                        break;

                    case 2:
                        bitmapUtils.display(im_rank2_3,item.imgUrl);
                        // The third slot is the last case, so nothing follows it in the switch.
                        tv_rank2_scroe3.setText("心动指数："+item.thankCount);
                        im_rank2_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String am_token="?am_token="+PreferenceUtils.getAm_token();
                            String storeId="&storeid="+item.storeId;
                            String latitude="",longitude="";
                            if(ValidateUtil.isValidate(App.getInstance().location)){
                                latitude="&latitude="+App.getInstance().location.latitude;
                                longitude="&longitude="+ App.getInstance().location.longitude;
                            }
                            String url="https://app.example/AutomobileMarket/shopinfo.html" + am_token + storeId + latitude + longitude;
                            startFragment(new StoreDetailsFragment(url,item.storeId));
                        }
                    });
                }
            }
        }

        // The pager images are rebuilt from scratch on each load, so a refresh replaces the old
        // posts instead of adding to them.
        adapter.images.clear();
        if(ValidateUtil.isValidate(model.postList)){
            for(FindModel.Post p : model.postList){
                ImageView im = new ImageView(context);
                // CENTER_CROP fills the page and crops the image's overflow instead of leaving
                // letterbox bars.
                im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                PostItem item=new PostItem();
                item.postId=p.postId;
                item.isActiviy=p.isActivity;
                // The tag carries the post id and activity flag that vp_details reads back when
                // the image is tapped.
                im.setTag(item);
                im.setOnClickListener(vp_details);
                adapter.images.add(im);
                // The adapter is notified after each image is added, so the pager's page count
                // keeps up with the list.
                adapter.notifyDataSetChanged();
                // The image is requested after the view is already in the adapter, so the page
                // exists while the bitmap loads.
                bitmapUtils.display(im, p.imgUrl);
            }
        }
    }

    private View.OnClickListener vp_details = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag is the PostItem set on each pager image in updateUI.
            PostItem item=(PostItem) v.getTag();
            startFragment(new PostsDetailsFragment(item));

        }
    };

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                // The left arrow moves back one page and does nothing on the first page.
                int pageIndex = vp.getCurrentItem();
                if(pageIndex>0){
                    --pageIndex;
                    vp.setCurrentItem(pageIndex);
                }
                break;
            case R.id.right:
                pageIndex = vp.getCurrentItem();
                int total = adapter.images.size();
                // The right arrow stops on the last page: with 4 images and index 3, 3 < 3 is
                // false, so the pager stays put.
                if(pageIndex < total - 1){
                    ++pageIndex;
                    vp.setCurrentItem(pageIndex);
                }
                break;



            // The header links open the same screens as the find_rank and find_nothanks shortcuts
            // below.
            case R.id.tv_header1_02:
                startFragment(new RankFragment());
                break;

            case R.id.tv_header2_02:
                startFragment(new NoThanksFragment());
                break;




            case R.id.find_funlive:
                // The first argument picks the post category: "1", "2" or "3". The funlive, friend
                // car show and where friends shortcuts all pass "1".
                startFragment(new PostListFragment("1",""));
                break;
            case R.id.find_self_driving_tour:
                startFragment(new PostListFragment("2",""));
                break;
            case R.id.find_mycar_show:
                startFragment(new PostListFragment("3",""));

                break;
            case R.id.find_friend_car_show:
                startFragment(new PostListFragment("1",""));

                break;
            case R.id.find_where_friends:
                startFragment(new PostListFragment("1",""));

                break;
            case R.id.find_nothanks:
                startFragment(new NoThanksFragment());
                break;
            case R.id.find_rank:
                startFragment(new RankFragment());
                break;
            default:
                break;
        }
    }

    /**
     * Serves the post images built in updateUI, one ImageView per page.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * Owned by the adapter but filled and cleared directly by updateUI, which then calls
         * notifyDataSetChanged.
         */
        private List<ImageView> images;

        public ViewPagerAdapter() {
            images = new ArrayList<ImageView>();
        }
        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Nothing is removed when the image list fails the validation check.
            if(!ValidateUtil.isValidate(images))
                return;
            view.removeView(images.get(position));
        }

        @Override
        public int getCount() {
            // Reports zero pages whenever the image list fails the validation check, so the pager
            // then shows nothing.
            return !ValidateUtil.isValidate(images) ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            if(!ValidateUtil.isValidate(images))
                return null;
            // The view is added to the container and also returned as the page key, which
            // isViewFromObject compares by identity.
            view.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (!ValidateUtil.isValidate(images) ) ?true:view == object;
        }
    }

    public class MyOnTouchListener_VP implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // While a finger is down or moving on the pager, the list may not intercept, so
            // horizontal swipes stay with the pager. On ACTION_UP the list is allowed to intercept
            // again so vertical scrolling resumes.
            if(event.getAction() == MotionEvent.ACTION_UP){
                listView.requestDisallowInterceptTouchEvent(false);
            }
            else
                listView.requestDisallowInterceptTouchEvent(true);
            // Returning false leaves the event unconsumed, so the pager still handles the swipe
            // itself.
            return false;
        }
    }



    /**
     * Returns the stored views as they are, ignoring convertView. With its one-row list, the list
     * always shows the same contentView.
     */
    private class MyAdapter extends MyBaseAdapter<View> {
        public MyAdapter(List<View> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return list.get(position);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the same data as the first load; updateUI then stops the refresh indicator.
        loadFindData();
    }



    /**
     * Empty because pull-to-load is disabled in initView and the endpoint has no paging.
     */
    @Override
    public void onLoadMore() {

    }
}
