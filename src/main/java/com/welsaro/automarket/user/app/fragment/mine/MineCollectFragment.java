/*
 * Shows the signed-in user's three lists of collected items: products, sellers and posts. Three
 * radio tabs share one XListView. Each tab has its own adapter and its own last-page model. On
 * first display the three lists are fetched in a fixed chain: product, then seller, then post.
 * Each callback starts the next request. The footer's load-more fetches the next page for
 * whichever tab is checked. The curCheckId and loadCount fields, plus the three models, are the
 * state that the loaders, setAdapter and showLoadMore all read and write.
 */
package com.welsaro.automarket.user.app.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.find.PostsDetailsFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreDetailsFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.PageModel;
import com.welsaro.automarket.user.app.http.model.PostItem;
import com.welsaro.automarket.user.app.http.model.mine.CollectPostModel;
import com.welsaro.automarket.user.app.http.model.mine.CollectProductModel;
import com.welsaro.automarket.user.app.http.model.mine.CollectStoreModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IXListViewListener so the XListView footer can call onLoadMore. It is registered in
 * initView.
 */
public class MineCollectFragment extends BaseFragment implements XListView.IXListViewListener {

    private LinearLayout ll_emptyView;
    private XListView listView;
    private RadioGroup main_bottoms;
    private RadioButton rb_product;
    private RadioButton rb_seller;
    private RadioButton rb_post;

    /**
     * The radio id of the shown tab. It starts on the product tab. setAdapter, showLoadMore and
     * onLoadMore all branch on it, so it must match the adapter currently set on listView.
     */
    private int curCheckId = R.id.rb_0;

    private ProductAdapter productAdapter;
    private SellerAdapter sellerAdapter;
    private PostsAdapter postsAdapter;
    /**
     * The last page response received for each tab. Null means that tab has not loaded yet. Its
     * page.pageIndex and page.totalPage decide the next page to request and whether the footer
     * stays enabled.
     */
    private CollectProductModel collectProductModel;
    private CollectStoreModel collectStoreModel;
    private CollectPostModel collectPostModel;

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        // An already inflated root is reused, so coming back to this fragment keeps the same view
        // tree instead of inflating a new one.
        if (root == null) {
            root = inflater.inflate(R.layout.minefragment_collect, container, false);
        }
        context = getActivity();
        return root;
    }

    @Override
    protected void initView() {
        initCommonBar("我的收藏");
        ll_emptyView = (LinearLayout) root.findViewById(R.id.ll_emptyView);
        main_bottoms = (RadioGroup) root.findViewById(R.id.main_radio);
        MineOnCheckedChangeListener onCheckedChangeListener = new MineOnCheckedChangeListener();
        // The tab is checked before the listener is attached, so this first check fires no
        // callback. setAdapter is instead called explicitly at the end of initView.
        main_bottoms.check(curCheckId);
        main_bottoms.setOnCheckedChangeListener(onCheckedChangeListener);
        rb_product = (RadioButton) root.findViewById(R.id.rb_0);
        rb_seller = (RadioButton) root.findViewById(R.id.rb_1);
        rb_post = (RadioButton) root.findViewById(R.id.rb_2);
        listView = (XListView) root.findViewById(R.id.listview);
        listView.setFooterDividersEnabled(true);
        listView.setEmptyView(ll_emptyView);
        // Each adapter starts with an empty list. The load callbacks append pages straight into
        // adapter.list, so a tab's rows grow across pages and are never replaced.
        productAdapter = new ProductAdapter(new ArrayList<CollectProductModel.ProductItem>());
        sellerAdapter = new SellerAdapter(new ArrayList<CollectStoreModel.StoreItem>());
        postsAdapter = new PostsAdapter(new ArrayList<PostItem>());
        // Both pull features start off. showLoadMore turns load-more on only once the shown tab's
        // page reports more pages remaining.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // Any old click handler is cleared here. setAdapter installs one that casts rows to the
        // shown tab's item type.
        listView.setOnItemClickListener(null);
        // One dialog covers the whole first load chain. A later loader re-shows it only when its
        // own model is still null, and the step that brings loadCount to 3 dismisses it.
        showProgressDialog();
        loadProductData();
        // The product request is asynchronous, so this runs first with an empty adapter.
        // showLoadMore then finds a null model and keeps the footer off until data arrives.
        setAdapter(curCheckId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Counts finished loader callbacks, both successes and failures. Below 3, a callback starts
     * the next loader in the chain. The field is never reset, so after the first three callbacks
     * any later load-more completion only dismisses the dialog.
     */
    int loadCount = 0;

    /**
     * Requests the next product page, or stops the footer when the last page is already held. With
     * no model yet, page 1 is requested.
     */
    private void loadProductData() {
        int pageIndex = 1;
        if (ValidateUtil.isValidate(collectProductModel)) {
            // Example: if pageIndex is 3 and totalPage is 3, the method returns without a request.
            // If pageIndex is 2, page 3 is requested next.
            if (collectProductModel.page.pageIndex >= collectProductModel.page.totalPage) {
                listView.stopLoadMore();
                return;//如果是最后一页不需要加载
            }
            pageIndex = collectProductModel.page.pageIndex + 1;
        }
        loadData(pageIndex, "1", new BaseCallBack<CollectProductModel>() {
            @Override
            public void onsuccess(Object obj) {
                // The model is replaced by the response even when its list is empty. The next page
                // number is therefore always derived from the latest response.
                collectProductModel = (CollectProductModel) obj;
                listView.stopLoadMore();
                if (ValidateUtil.isValidate(collectProductModel)) {
                    if (ValidateUtil.isValidate(collectProductModel.page)) {
                        if (ValidateUtil.isValidate(collectProductModel.page.list)) {
                            productAdapter.list.addAll(collectProductModel.page.list);
                            productAdapter.notifyDataSetChanged();
                            // The tab label shows the server's maxresult total, not the number of
                            // rows loaded so far. A total of 25 reads as the product label
                            // followed by (25).
                            rb_product.setText("产品(" + collectProductModel.page.maxresult + ")");
                            // This only changes the footer if the product tab is the one shown,
                            // because showLoadMore reads curCheckId.
                            showLoadMore();
                        }
                    }
                }
                // The first callback brings the count to 1, which continues the chain into the
                // seller list.
                loadCount++;
                if (loadCount >= 3) {
                    dismissProgressDialog();
                } else {
                    loadSellerData();
                }
            }

            @Override
            public void onfailure(BaseModel model) {
                super.onfailure(model);
                listView.stopLoadMore();
                loadCount++;
                // For code 10001, backMain is called and the chain ends here. Any other failure
                // shows the server message, if there is one, as a toast.
                if (model.code == 10001) {
                    backMain();
                } else {
                    if (ValidateUtil.isValidate(model.message)) {
                        ToastUtil.showToast(context, model.message);
                    }
                }
                // The dialog is dismissed even mid-chain. If the seller list has not loaded yet,
                // loadSellerData shows it again.
                dismissProgressDialog();
                // Failure still advances the chain, so the seller and post lists load even when
                // products fail, unless the code is 10001.
                if (model.code != 10001 && loadCount < 3) {
                    loadSellerData();
                }
            }
        });
    }

    /**
     * Same paging rule as the product loader, for the seller tab with obj "2". It also shows the
     * dialog for its own first page.
     */
    private void loadSellerData() {
        int pageIndex = 1;
        if (ValidateUtil.isValidate(collectStoreModel)) {
            if (collectStoreModel.page.pageIndex >= collectStoreModel.page.totalPage) {
                listView.stopLoadMore();
                return;//如果是最后一页不需要加载
            }
            pageIndex = collectStoreModel.page.pageIndex + 1;
        }
        // The dialog appears only while this tab has no model yet. Load-more pages rely on the
        // list footer instead.
        if (collectStoreModel == null) {
            showProgressDialog();
        }
        loadData(pageIndex, "2", new BaseCallBack<CollectStoreModel>() {
            @Override
            public void onsuccess(Object obj) {
                collectStoreModel = (CollectStoreModel) obj;
                listView.stopLoadMore();
                if (ValidateUtil.isValidate(collectStoreModel)) {
                    if (ValidateUtil.isValidate(collectStoreModel.page)) {
                        if (ValidateUtil.isValidate(collectStoreModel.page.list)) {
                            sellerAdapter.list.addAll(collectStoreModel.page.list);
                            sellerAdapter.notifyDataSetChanged();
                            rb_seller.setText("商家(" + collectStoreModel.page.maxresult + ")");
                            showLoadMore();
                        }
                    }
                }
                // Reaching 3 here means the chain was entered out of order, for example by
                // load-more. In that case only the dialog is closed.
                loadCount++;
                if (loadCount >= 3) {
                    dismissProgressDialog();
                } else {
                    loadPostData();
                }
            }

            @Override
            public void onfailure(BaseModel model) {
                super.onfailure(model);
                listView.stopLoadMore();
                if (model.code == 10001) {
                    backMain();
                } else if (ValidateUtil.isValidate(model.message)) {
                    ToastUtil.showToast(context, model.message);
                }
                // The count rises after the toast so that the next check sees this failure as
                // finished.
                loadCount++;
                dismissProgressDialog();
                if (model.code != 10001 && loadCount < 3) {
                    loadPostData();
                }
            }
        });
    }

    /**
     * The last loader in the chain, for posts, with obj "3". Neither of its callbacks starts
     * another request.
     */
    private void loadPostData() {
        int pageIndex = 1;
        if (ValidateUtil.isValidate(collectPostModel)) {
            if (collectPostModel.page.pageIndex >= collectPostModel.page.totalPage) {
                listView.stopLoadMore();
                return;//如果是最后一页不需要加载
            }
            pageIndex = collectPostModel.page.pageIndex + 1;
        }
        if (collectPostModel == null) {
            showProgressDialog();
        }
        loadData(pageIndex, "3", new BaseCallBack<CollectPostModel>() {
            @Override
            public void onsuccess(Object obj) {
                collectPostModel = (CollectPostModel) obj;
                listView.stopLoadMore();
                if (ValidateUtil.isValidate(collectPostModel)) {
                    if (ValidateUtil.isValidate(collectPostModel.page)) {
                        if (ValidateUtil.isValidate(collectPostModel.page.list)) {
                            postsAdapter.list.addAll(collectPostModel.page.list);
                            postsAdapter.notifyDataSetChanged();
                            rb_post.setText("帖子(" + collectPostModel.page.maxresult + ")");
                            showLoadMore();
                        }
                    }
                }
                // On a normal first load this is the third callback, so the count reaches 3 and
                // the dialog is closed.
                loadCount++;
                if (loadCount >= 3) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onfailure(BaseModel model) {
                super.onfailure(model);
                listView.stopLoadMore();
                if (model.code == 10001) {
                    backMain();
                } else if (ValidateUtil.isValidate(model.message)) {
                    ToastUtil.showToast(context, model.message);
                }
                loadCount++;
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds the shared POST body for every tab. The page size is fixed at 10 and the token comes
     * from PreferenceUtils. The result is delivered to the given callback.
     */
    private void loadData(int pageIndex, String wantWhich, BaseCallBack baseCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageIndex", pageIndex + "");
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("obj", wantWhich);//obj类型 1：产品，2：经销商，3：帖子
        params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
        BaseApi.send(HttpRequest.HttpMethod.POST,
                "https://server.carmall.example/app/collect.php", params, baseCallBack);
    }

    @Override
    protected void processClick(View v) {
        v.getId();
    }

    /**
     * Swaps the list to the checked tab's adapter and click handler. It then records the tab and
     * resyncs the footer to that tab's paging. The handlers build their URLs at click time, so
     * they pick up the current token and location.
     */
    private void setAdapter(int checkedId) {
        switch (checkedId) {
            case R.id.rb_0:
                listView.setAdapter(productAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CollectProductModel.ProductItem item = (CollectProductModel.ProductItem) parent.getItemAtPosition(position);

                        // The query string starts with ? on the token, and every other field is
                        // appended with &. Example: token T and id 42 with no location give
                        // ?am_token=T&productId=42.
                        String am_token = "?am_token=" + PreferenceUtils.getAm_token();
                        String productId = "&productId=" + item.id;
                        String latitude = "";
                        String longitude = "";
                        // Latitude and longitude are added only when App has a valid location.
                        // Otherwise both stay empty strings and add nothing to the URL.
                        if (ValidateUtil.isValidate(App.getInstance().location)) {
                            latitude = "&latitude=" + App.getInstance().location.latitude;
                            longitude = "&longitude=" + App.getInstance().location.longitude;
                        }
                        String url = "https://server.carmall.example/AutomobileMarket/product.html" + am_token + productId + latitude + longitude;

                        // The product's storeId is passed as the second argument, not the product
                        // id, which is only in the URL.
                        startFragment(new StoreDetailsFragment(url, item.storeId));
                    }
                });
                break;
            case R.id.rb_1:
                listView.setAdapter(sellerAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CollectStoreModel.StoreItem item = (CollectStoreModel.StoreItem) parent.getItemAtPosition(position);

                        String am_token = "?am_token=" + PreferenceUtils.getAm_token();
                        // The seller page uses the storeid key. The store's own id is both in the
                        // URL and passed to the fragment.
                        String storeId = "&storeid=" + item.id;
                        String latitude = "";
                        String longitude = "";
                        if (ValidateUtil.isValidate(App.getInstance().location)) {
                            latitude = "&latitude=" + App.getInstance().location.latitude;
                            longitude = "&longitude=" + App.getInstance().location.longitude;
                        }
                        String url = "https://server.carmall.example/AutomobileMarket/shopinfo.html" + am_token + storeId + latitude + longitude;
                        startFragment(new StoreDetailsFragment(url, item.id));
                    }
                });
                break;
            case R.id.rb_2:
                listView.setAdapter(postsAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PostItem item = (PostItem) parent.getItemAtPosition(position);
                        // The post detail screen receives the whole PostItem rather than a URL.
                        startFragment(new PostsDetailsFragment(item));
                    }
                });
                break;
            default:
                break;
        }
        // The id is stored after the switch, even for an unknown id. This way showLoadMore and
        // onLoadMore follow the latest check.
        curCheckId = checkedId;
        showLoadMore();
    }

    /**
     * The tabs share one list, so its load-more footer follows the shown tab's own last page.
     */
    private void showLoadMore() {
        // Stays null when the shown tab's model has not arrived. That keeps load-more disabled for
        // a tab with no data.
        PageModel<?> page = null;
        if (curCheckId == R.id.rb_0 && collectProductModel != null) {
            page = collectProductModel.page;
        } else if (curCheckId == R.id.rb_1 && collectStoreModel != null) {
            page = collectStoreModel.page;
        } else if (curCheckId == R.id.rb_2 && collectPostModel != null) {
            page = collectPostModel.page;
        }
        // Example: pageIndex 1 with totalPage 2 enables the footer. pageIndex 2 with totalPage 2
        // disables it.
        listView.setPullLoadEnable(page != null && page.pageIndex < page.totalPage);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Load-more always targets the shown tab. Each loader stops the footer itself when its
        // last page is already held.
        switch (curCheckId) {
            case R.id.rb_0:
                loadProductData();
                break;
            case R.id.rb_1:
                loadSellerData();
                break;
            case R.id.rb_2:
                loadPostData();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every user tab change. It routes to setAdapter, which swaps the adapter, the click
     * handler and the footer state.
     */
    private class MineOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setAdapter(checkedId);
        }
    }

    /**
     * Renders collected posts. Activity posts and ordinary posts use different rows within one
     * inflated layout.
     */
    private class PostsAdapter extends MyBaseAdapter<PostItem> {

        public PostsAdapter(List<PostItem> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its holder in its tag, so the child views are looked
            // up only once, when the row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_minecollect_posts, null);
                holder = new ViewHolder();
                holder.im_cover = (ImageView) convertView.findViewById(R.id.item_posts_image);
                holder.tx_name = (TextView) convertView.findViewById(R.id.item_posts_name);
                holder.tx_activity_time = (TextView) convertView.findViewById(R.id.item_posts_activity_time);
                holder.tx_activity_where = (TextView) convertView.findViewById(R.id.item_posts_actvity_where);
                holder.tx_activity_join = (TextView) convertView.findViewById(R.id.item_posts_actvity_join);
                holder.tx_noa_likeCount = (TextView) convertView.findViewById(R.id.minecol_posts_like_count);
                holder.tx_noa_reply = (TextView) convertView.findViewById(R.id.minecol_posts_reply_count);
                holder.row_2_act = (RelativeLayout) convertView.findViewById(R.id.item_minecol_posts_2_act);
                holder.row_3_act = (RelativeLayout) convertView.findViewById(R.id.item_minecol_posts_3_act);
                holder.row_3_act_not = (RelativeLayout) convertView.findViewById(R.id.item_minecol_posts_3_act_not);
                holder.act_icon = (ImageView) convertView.findViewById(R.id.posts_act_icon);
                convertView.setTag(holder);
            }

            // Rows are read from the adapter's own list, the same list the post loader appends to.
            PostItem item = list.get(position);

            bitmapUtils.display(holder.im_cover, item.imgUrl);
            holder.tx_name.setText(item.title);

            // Only isActiviy equal to 1 shows the activity rows and icon with time, city and
            // sign-up count. Any other value shows the like and reply row instead.
            if (item.isActiviy == 1) {
                holder.row_3_act_not.setVisibility(View.GONE);
                holder.row_2_act.setVisibility(View.VISIBLE);
                holder.row_3_act.setVisibility(View.VISIBLE);
                holder.act_icon.setVisibility(View.VISIBLE);
                holder.tx_activity_time.setText(item.activityTime);
                holder.tx_activity_where.setText(item.activityCity);
                // The count is followed by a sign-up suffix, so 12 reads as 12 followed by the
                // suffix.
                holder.tx_activity_join.setText(item.activityJoinCount + "人报名");
            } else {
                // Every visibility is set in both branches. A recycled row from the other kind of
                // post therefore never keeps stale rows showing.
                holder.row_3_act_not.setVisibility(View.VISIBLE);
                holder.row_2_act.setVisibility(View.GONE);
                holder.row_3_act.setVisibility(View.GONE);
                holder.act_icon.setVisibility(View.GONE);
                holder.tx_noa_likeCount.setText(item.praiseNum);
                holder.tx_noa_reply.setText(item.commemtNum);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView im_cover;
            public TextView tx_name;
            public TextView tx_activity_time;
            public TextView tx_activity_where;
            public TextView tx_activity_join;
            public TextView tx_noa_likeCount;
            public TextView tx_noa_reply;
            public RelativeLayout row_2_act;
            public RelativeLayout row_3_act;
            public RelativeLayout row_3_act_not;
            public ImageView act_icon;
        }
    }

    /**
     * Renders collected stores with image, name, stage text and score.
     */
    private class SellerAdapter extends MyBaseAdapter<CollectStoreModel.StoreItem> {

        public SellerAdapter(List<CollectStoreModel.StoreItem> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_minecollect_seller, null);
                holder = new ViewHolder();
                holder.im_cover = (ImageView) convertView.findViewById(R.id.item_image);
                holder.tv_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.rb_scroe = (RatingBar) convertView.findViewById(R.id.item_comment_score);
                holder.tv_scroe_num = (TextView) convertView.findViewById(R.id.minecol_seller_num_scroe);
                holder.tv_status = (TextView) convertView.findViewById(R.id.minecol_seller_status);
                convertView.setTag(holder);
            }
            // getItem is inherited from MyBaseAdapter. Its result is cast to the seller item type
            // that this adapter holds.
            CollectStoreModel.StoreItem store = (CollectStoreModel.StoreItem) getItem(position);
            bitmapUtils.display(holder.im_cover, store.imgUrl);
            holder.tv_name.setText(store.name);
            holder.tv_status.setText(store.stage);
            // The same score drives the rating bar and the text. A score of 4.5 fills the bar to
            // 4.5 and reads 4.5 followed by the score suffix.
            holder.rb_scroe.setRating(store.score);
            holder.tv_scroe_num.setText(store.score + "分");
            return convertView;
        }

        class ViewHolder {
            public ImageView im_cover;
            public TextView tv_name;
            public TextView tv_status;
            public TextView tv_scroe_num;
            public RatingBar rb_scroe;
        }

    }

    /**
     * Renders collected products with image, name, details and price. It follows the same holder
     * reuse as the other adapters.
     */
    private class ProductAdapter extends MyBaseAdapter<CollectProductModel.ProductItem> {

        public ProductAdapter(List<CollectProductModel.ProductItem> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_minecollect_product, null);
                holder = new ViewHolder();
                holder.im_cover = (ImageView) convertView.findViewById(R.id.item_image);
                holder.tv_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.tv_detail = (TextView) convertView.findViewById(R.id.item_details);
                holder.tv_price = (TextView) convertView.findViewById(R.id.item_price);
                convertView.setTag(holder);
            }
            CollectProductModel.ProductItem item = (CollectProductModel.ProductItem) getItem(position);
            bitmapUtils.display(holder.im_cover, item.imgUrl);
            holder.tv_name.setText(item.name);
            holder.tv_detail.setText(item.details);
            // The price is shown as given by the model, with no formatting added here.
            holder.tv_price.setText(item.price);
            return convertView;
        }

        class ViewHolder {
            public ImageView im_cover;
            public TextView tv_name;
            public TextView tv_detail;
            public TextView tv_price;
        }
    }

}
