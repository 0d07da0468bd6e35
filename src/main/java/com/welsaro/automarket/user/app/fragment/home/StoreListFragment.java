/*
 * Shows a paged list of stores fetched by POST, filtered by service class, sort order, discount
 * type, area and an optional search keyword. Four drop-down popups in a filter bar change those
 * filters. On start, initData seeds the area selection and calls loadData, which first fetches the
 * area tree through loadArea and only then, from its success callback, requests the first store
 * page through loadStore; once the area tree is loaded, later calls go straight to loadStore. Each
 * filter change goes through reload, which clears the page model and the adapter rows before
 * asking for page one again. The freshing flag blocks overlapping page requests, and storeParams
 * lets a callback see that a newer request has replaced it.
 */
package com.welsaro.automarket.user.app.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MyLocationData;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.activity.baidu.StoreListNaviActivity;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.home.AreaJson;
import com.welsaro.automarket.user.app.http.model.home.AreaListModel;
import com.welsaro.automarket.user.app.http.model.home.StorePageModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.LogUtil;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺列表
 */
public class StoreListFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Pull-up list whose load-more pull is switched on only while the last store response reports
     * more pages.
     */
    private XListView listView;
    /**
     * Rows from every loaded page accumulate here; only reload empties them.
     */
    private StoreAdapter adapter;
    /**
     * Last store page response, not a merge of all pages. Its pageIndex and totalPage decide the
     * next page number, and null means the next request asks for page 1.
     */
    private StorePageModel model;
    /**
     * Service class code sent as service_tag. The six class entries in processClick set "0" to
     * "5", with "0" shown as the all entry.
     */
    private String param_class = "0";
    /**
     * Sort code sent as oderby, set to "0" to "5" by the service_order entries.
     */
    private String param_order = "0";
    /**
     * Discount code sent as discount, set to "0" to "5" by the discount entries.
     */
    private String param_discount = "0";
    /**
     * Label of each filter tab. It turns blue when that tab's popup opens, and the popup's dismiss
     * listener turns it grey again.
     */
    private TextView store_sort_tv, store_special_tv, store_area_tv, store_classs_tv;
    /**
     * Leading icon of each tab, swapped between on and off drawables together with the label
     * colour.
     */
    private ImageView store_sort_ic1, store_special_ic1, store_area_ic1, store_classs_ic1;
    /**
     * Trailing triangle of each tab, switched on and off in step with the other two views.
     */
    private ImageView store_sort_ic2, store_special_ic2, store_area_ic2, store_classs_ic2;
    /**
     * The class, order and discount popups are set to null by their dismiss methods, so the next
     * open rebuilds them and re-highlights the current code. The area popup is kept instead.
     */
    private PopupWindow popupWindow_classes;
    private PopupWindow popupWindow_order;
    private PopupWindow popupWindow_discount;
    private PopupWindow popupWindow_area;

    /**
     * Default entry: class stays "0" and search stays empty.
     */
    public StoreListFragment() {
        super();
    }

    /**
     * Opens the list pre-filtered to one service class code; initView turns the code into the tab
     * label.
     */
    public StoreListFragment(String param_class) {
        super();
        this.param_class = param_class;
    }

    /**
     * Opens the list with a search keyword and a class code. Field initializers such as search =
     * "" run before this body, so the passed values are kept even though search is declared
     * further down.
     */
    public StoreListFragment(String search, String param_class) {
        super();
        this.search = search;
        this.param_class = param_class;
    }

    /**
     * Finds the list and the tab views that the rest of the fragment writes to, wires their
     * listeners and labels the class tab from param_class.
     */
    @Override
    protected void initView() {
        initStoreListBar("商铺列表");
        listView = (XListView) root.findViewById(R.id.listview);
        listView.setFooterDividersEnabled(true);

        // The adapter starts empty; loadStore appends each page to this list.
        List<StorePageModel.StoreItem> list = new ArrayList<StorePageModel.StoreItem>();
        adapter = new StoreAdapter(list);
        listView.setAdapter(adapter);
        // Both pulls start disabled. loadStore's success turns load-more on only when pageIndex <
        // totalPage, and pull-to-refresh is never turned on, which matches the empty onRefresh.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StorePageModel.StoreItem item = (StorePageModel.StoreItem) parent.getItemAtPosition(position);

                // Builds the detail page query. am_token opens it with '?', storeid follows with
                // '&', and latitude and longitude are added only when a location passes
                // validation. For example, token T, store 12 and no location give
                // shopinfo.html?am_token=T&storeid=12.
                String am_token = "?am_token=" + PreferenceUtils.getAm_token();
                String storeId = "&storeid=" + item.storeid;
                String latitude = "";
                String longitude = "";
                if (ValidateUtil.isValidate(App.getInstance().location)) {
                    latitude = "&latitude=" + App.getInstance().location.latitude;
                    longitude = "&longitude=" + App.getInstance().location.longitude;
                }
                String url = "https://server.example/AutomobileMarket/shopinfo.html" + am_token + storeId + latitude + longitude;
                startFragment(new StoreDetailsFragment(url, item.storeid));
            }
        });

        // The four tab clicks come back to this fragment, where processClick switches on the view
        // id.
        root.findViewById(R.id.store_classes).setOnClickListener(this);
        root.findViewById(R.id.store_area).setOnClickListener(this);
        root.findViewById(R.id.store_sort).setOnClickListener(this);
        root.findViewById(R.id.store_special).setOnClickListener(this);

        store_classs_ic1 = (ImageView) root.findViewById(R.id.store_classs_ic1);
        store_classs_tv = (TextView) root.findViewById(R.id.store_classs_tv);
        store_classs_ic2 = (ImageView) root.findViewById(R.id.store_classs_ic2);

        store_area_ic1 = (ImageView) root.findViewById(R.id.store_area_ic1);
        store_area_tv = (TextView) root.findViewById(R.id.store_area_tv);
        store_area_ic2 = (ImageView) root.findViewById(R.id.store_area_ic2);

        store_sort_ic1 = (ImageView) root.findViewById(R.id.store_sort_ic1);
        store_sort_tv = (TextView) root.findViewById(R.id.store_sort_tv);
        store_sort_ic2 = (ImageView) root.findViewById(R.id.store_sort_ic2);

        store_special_ic1 = (ImageView) root.findViewById(R.id.store_special_ic1);
        store_special_tv = (TextView) root.findViewById(R.id.store_special_tv);
        store_special_ic2 = (ImageView) root.findViewById(R.id.store_special_ic2);


        // Maps a class code given to a constructor onto the tab label. A code outside "0" to "5"
        // leaves the label the layout already holds.
        if (ValidateUtil.isValidate(param_class)) {
            if (param_class.equals("1")) {
                store_classs_tv.setText("洗车");
            } else if (param_class.equals("2")) {
                store_classs_tv.setText("保养");
            } else if (param_class.equals("3")) {
                store_classs_tv.setText("维修");
            } else if (param_class.equals("4")) {
                store_classs_tv.setText("美容");
            } else if (param_class.equals("5")) {
                store_classs_tv.setText("改装");
            } else if (param_class.equals("0")) {
                store_classs_tv.setText("全部");
            }
        }

    }


    /**
     * Inflates the layout only when root is still null and returns the same root afterwards, so a
     * recreated view keeps its list and filter views. context is refreshed on every call.
     */
    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        if (root == null) {
            root = inflater.inflate(R.layout.homefragment_stroe, container, false);
        }
        context = getActivity();
        return root;
    }

    /**
     * Seeds the area selection. The parent name is always the nearby label. The son name is empty
     * without a search keyword and the whole-city label with one. loadArea later matches these
     * names to mark entries checked and to copy the matching son's id into param_value.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        areaJson = new AreaJson();
        areaJson.name_parent = "附近";
        if (TextUtils.isEmpty(search)) {
            areaJson.name_son = "";
            store_area_tv.setText("附近");
        } else {
            store_area_tv.setText("全城");
            areaJson.name_son = "全城";
        }
        firstload = true;
        // The dialog is closed by the loadStore or loadArea callbacks, or by loadStore's early
        // exit when there is no location.
        showProgressDialog();
        loadData();

    }

    /**
     * True from the moment a store request is sent until its callback finishes. A loadStore call
     * in between returns at once, for example a load-more pull during the first load. reload
     * clears it so a filter change can send straight away.
     */
    private boolean freshing = false;
    /** The params of the last store request; an answer to an earlier one, sent before a filter changed, is dropped. */
    private RequestParams storeParams;

    /**
     * Sends one store-page request built from every current filter and appends the answer to the
     * adapter. It sends nothing while another request is in flight.
     */
    private void loadStore() {
        if (freshing)
            return;
        // With no location yet only the dialog is closed. freshing stays false, so a later call
        // can try again.
        if (App.getInstance().location == null) {
            dismissProgressDialog();
            return;
        }
        location = App.getInstance().location;
        int pageIndex = 1;
        // With a page already loaded, the next number is pageIndex + 1: after page 2 of 3 it asks
        // for 3. After page 3 of 3 (pageIndex >= totalPage) it only stops the list's loading
        // indicators and sends nothing.
        if (ValidateUtil.isValidate(model)) {
            if (model.page.pageIndex >= model.page.totalPage) {
                listView.stopLoadMore();
                listView.stopRefresh();
                return;
            } else {
                pageIndex = model.page.pageIndex + 1;
            }
        }

        // Set before sending. Both callbacks clear it again, except when they belong to a replaced
        // request.
        freshing = true;

        final RequestParams params = new RequestParams();
        // Records this request as the current one. After a reload starts a newer request, the
        // older callbacks compare their params with storeParams and return without touching the
        // list, the dialog or freshing.
        storeParams = params;
        params.addBodyParameter("pageIndex", pageIndex + "");
        // Page size is fixed at 10 rows per request.
        params.addBodyParameter("pageSize", "10");
        // Area key and value come from areaJson, which loadArea and the area popup adapters fill.
        // Right after a new parent area is chosen and before a son is picked, param_value is
        // empty.
        params.addBodyParameter(areaJson.param_key, areaJson.param_value);
        params.addBodyParameter("oderby", param_order);
        params.addBodyParameter("discount", param_discount);
        params.addBodyParameter("service_tag", param_class);
        if (ValidateUtil.isValidate(App.getInstance().location)) {
            String latitude = App.getInstance().location.latitude + "";
            String longitude = App.getInstance().location.longitude + "";
            params.addBodyParameter("latitude", latitude);
            params.addBodyParameter("longitude", longitude);
        }
        // keywords is always sent; it is empty when there is no search.
        params.addBodyParameter("keywords", "" + search);


        BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.example/app/shop/index.php", params, new BaseCallBack<StorePageModel>() {
            @Override
            public void onsuccess(Object obj) {
                // Drops an answer to a request that a reload has already replaced.
                if (params != storeParams)
                    return;
                // model is replaced wholesale, so it describes only the newest page.
                model = (StorePageModel) obj;
                // Rows are appended only when model, page and list all pass validation. Load-more
                // then stays on only while pages remain: page 1 of 3 turns it on and page 3 of 3
                // turns it off.
                if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page)
                        && ValidateUtil.isValidate(model.page.list)) {
                    adapter.list.addAll(model.page.list);
                    adapter.notifyDataSetChanged();
                    if (model.page.pageIndex < model.page.totalPage) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }

                // Indicators stop and the dialog closes after every current success, even one that
                // brought no rows.
                listView.stopLoadMore();
                listView.stopRefresh();
                freshing = false;
                dismissProgressDialog();
                freshing = false;
            }

            @Override
            public void onfailure(BaseModel obj) {
                // BaseCallBack's own failure handling runs first, before the check for a replaced
                // request.
                super.onfailure(obj);
                if (params != storeParams)
                    return;
                listView.stopLoadMore();
                listView.stopRefresh();
                freshing = false;
                dismissProgressDialog();
                // A toast appears only when the failure carries a message.
                if (ValidateUtil.isValidate(obj.message)) {
                    ToastUtil.showToast(context, obj.message);
                }
            }
        });
    }

    /**
     * Current area selection shared by loadArea, loadStore and both area adapters. The names drive
     * the checked marks and the tab label; param_key and param_value go into the store request.
     */
    private AreaJson areaJson;
    private boolean firstload = true;

    /**
     * The area tree must load before the first store request, because loadArea's success fills
     * param_value and then calls loadStore itself. If loadArea failed, areaListModel stays null
     * and the next call retries the area fetch.
     */
    private void loadData() {
        if (areaListModel == null) {
            loadArea();
        } else {
            loadStore();
        }
    }


    /**
     * Search keyword, empty unless given to the two-argument constructor. It is sent as keywords,
     * and initData uses it to choose the starting area label.
     */
    private String search = "";

    /**
     * Left empty: pull-to-refresh is never enabled, and new filters go through reload instead.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Starts over at page one with the current filters. Dropping model makes loadStore ask for
     * page 1. Clearing freshing lets it send even while an older request is pending, whose answer
     * storeParams then discards. Clearing the rows first keeps pages from different filters from
     * mixing.
     */
    public void reload() {
        model = null;
        freshing = false;
        adapter.list.clear();
        adapter.notifyDataSetChanged();
        showProgressDialog();
        loadData();
    }


    /**
     * Load-more pull. It goes through loadData so a failed area fetch is retried first; loadStore
     * then derives the page number from model.
     */
    @Override
    public void onLoadMore() {
        loadData();
    }


    /**
     * Binds one store row, reusing a recycled view's holder from its tag and creating one only for
     * a fresh view.
     */
    private class StoreAdapter extends MyBaseAdapter<StorePageModel.StoreItem> {

        public StoreAdapter(List<StorePageModel.StoreItem> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_home_seller, null);
                holder = new ViewHolder();
                holder.im_cover = (ImageView) view.findViewById(R.id.item_seller_image);
                holder.tv_name = (TextView) view.findViewById(R.id.item_name);
                holder.im_cu = (ImageView) view.findViewById(R.id.item_logo_cu);
                holder.im_zhe = (ImageView) view.findViewById(R.id.item_logo_zhe);
                holder.im_tuan = (ImageView) view.findViewById(R.id.item_logo_tuan);
                holder.im_ka = (ImageView) view.findViewById(R.id.item_logo_ka);
                holder.im_kuai = (ImageView) view.findViewById(R.id.item_logo_kuai);
                holder.rb_scroe = (RatingBar) view.findViewById(R.id.item_comment_score);
                holder.tv_scroe_num = (TextView) view.findViewById(R.id.home_seller_seller_num_scroe);
                holder.tv_status = (TextView) view.findViewById(R.id.home_seller_seller_status);
                holder.tv_dur = (TextView) view.findViewById(R.id.home_seller_seller_dur);
                view.setTag(holder);
            }

            StorePageModel.StoreItem store = (StorePageModel.StoreItem) getItem(position);
            bitmapUtils.display(holder.im_cover, store.storeImgUrl);
            holder.tv_name.setText(store.storeName);
            holder.tv_dur.setText(store.distance);
            holder.tv_status.setText(store.stage);
            holder.rb_scroe.setRating(store.storeScore);
            holder.tv_scroe_num.setText(store.storeScore + "分");
            // Each badge is set to VISIBLE or GONE on every bind, never left as it was, because a
            // recycled row still shows the previous store's badges. The badge for code n shows
            // when the store's discount list contains n, and all five hide when that list fails
            // validation.
            if (ValidateUtil.isValidate(store.discount)) {
                if (store.discount.contains(1)) {
                    holder.im_cu.setVisibility(View.VISIBLE);
                } else {
                    holder.im_cu.setVisibility(View.GONE);
                }
                if (store.discount.contains(2)) {
                    holder.im_zhe.setVisibility(View.VISIBLE);
                } else {
                    holder.im_zhe.setVisibility(View.GONE);
                }
                if (store.discount.contains(3)) {
                    holder.im_tuan.setVisibility(View.VISIBLE);
                } else {
                    holder.im_tuan.setVisibility(View.GONE);
                }
                if (store.discount.contains(4)) {
                    holder.im_ka.setVisibility(View.VISIBLE);
                } else {
                    holder.im_ka.setVisibility(View.GONE);
                }
                if (store.discount.contains(5)) {
                    holder.im_kuai.setVisibility(View.VISIBLE);
                } else {
                    holder.im_kuai.setVisibility(View.GONE);
                }
            } else {
                holder.im_cu.setVisibility(View.GONE);
                holder.im_zhe.setVisibility(View.GONE);
                holder.im_tuan.setVisibility(View.GONE);
                holder.im_ka.setVisibility(View.GONE);
                holder.im_kuai.setVisibility(View.GONE);
            }
            // The score text filled in above is always hidden here, so only the rating bar shows
            // the score.
            holder.tv_scroe_num.setVisibility(View.GONE);
            return view;
        }

        class ViewHolder {
            public ImageView im_cover;
            public TextView tv_name;
            public ImageView im_cu;
            public ImageView im_zhe;
            public ImageView im_tuan;
            public ImageView im_ka;
            public ImageView im_kuai;
            public RatingBar rb_scroe;
            public TextView tv_scroe_num;
            public TextView tv_status;
            public TextView tv_dur;
        }

    }


    /**
     * Copy of the app-wide location, refreshed at the start of loadStore and loadArea.
     */
    public MyLocationData location;


    /**
     * Single click handler for the filter tabs, the popup entries, the shade behind the popups and
     * the two bar buttons. A tab click closes its own popup when showing; otherwise it highlights
     * the tab and opens the popup, which closes the other three. An entry click writes the tab
     * label and code, closes the popup and calls reload.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.store_classes:
                if (popupWindow_classes != null && popupWindow_classes.isShowing()) {
                    dismissPopupWindow_class();
                } else {
                    store_classs_ic1.setImageResource(R.drawable.ic_store_classes_on);
                    store_classs_tv.setTextColor(getResources().getColor(R.color.base_blue));
                    store_classs_ic2.setImageResource(R.drawable.ic_store_triangle_on);
                    showPoPunWindow_class(v);
                }
                break;
            case R.id.store_area:
                if (popupWindow_area != null && popupWindow_area.isShowing()) {
                    dismissPopupWindow_area();
                } else {
                    store_area_ic1.setImageResource(R.drawable.ic_store_area_on);
                    store_area_tv.setTextColor(getResources().getColor(R.color.base_blue));
                    store_area_ic2.setImageResource(R.drawable.ic_store_triangle_on);
                    showPoPunWindow_area(v);
                }
                ;
                break;
            case R.id.store_sort:
                if (popupWindow_order != null && popupWindow_order.isShowing()) {
                    dismissPopupWindow_order();
                } else {
                    store_sort_ic1.setImageResource(R.drawable.ic_store_sort_on);
                    store_sort_tv.setTextColor(getResources().getColor(R.color.base_blue));
                    store_sort_ic2.setImageResource(R.drawable.ic_store_triangle_on);
                    showPoPunWindow_orderby(v);
                }
                ;
                break;
            case R.id.store_special:
                if (popupWindow_discount != null && popupWindow_discount.isShowing()) {
                    dismissPopupWindow_discount();
                } else {
                    store_special_ic1.setImageResource(R.drawable.ic_store_special_on);
                    store_special_tv.setTextColor(getResources().getColor(R.color.base_blue));
                    store_special_ic2.setImageResource(R.drawable.ic_store_triangle_on);
                    showPoPunWindow_discount(v);
                }
                break;
            // Shade area in every popup layout. It closes whichever popup is open, and the calls
            // for closed popups do nothing.
            case R.id.public_project_yinying:
                dismissPopupWindow_class();
                dismissPopupWindow_discount();
                dismissPopupWindow_order();
                dismissPopupWindow_area();
                break;
            // Opens the navigation activity with model. model holds only the most recent page
            // response, so the activity receives that page's stores, not every row in the adapter.
            // Without a loaded page that has rows it only shows a toast.
            case R.id.bar_right_im1:
                dismissPopupWindow_area();
                dismissPopupWindow_class();
                dismissPopupWindow_discount();
                dismissPopupWindow_order();
                if (!ValidateUtil.isValidate(model)) {
                    ToastUtil.showToast(context, "现无任何店铺");
                    return;
                }
                if (!ValidateUtil.isValidate(model.page)) {
                    ToastUtil.showToast(context, "现无任何店铺");
                    return;
                }
                if (!ValidateUtil.isValidate(model.page.list)) {
                    ToastUtil.showToast(context, "现无任何店铺");
                    return;
                }
                Intent intent = new Intent(context, StoreListNaviActivity.class);
                intent.putExtra("storeList", model);
                startActivity(intent);
                break;
            // Closes any popup and opens the search fragment; this fragment's filters are left as
            // they are.
            case R.id.bar_right_im2:
                dismissPopupWindow_area();
                dismissPopupWindow_class();
                dismissPopupWindow_discount();
                dismissPopupWindow_order();
                startFragment(new SearchStoreFragment());
                break;
            // Discount entries: each sets its label and code "0" to "5", closes the popup and
            // reloads page one.
            case R.id.discount_0:
                store_special_tv.setText("默认");
                param_discount = "0";
                dismissPopupWindow_discount();
                reload();
                break;
            case R.id.discount_1:
                store_special_tv.setText("促销");
                param_discount = "1";
                dismissPopupWindow_discount();
                reload();
                break;
            case R.id.discount_2:
                store_special_tv.setText("折扣");
                param_discount = "2";
                dismissPopupWindow_discount();
                reload();
                break;
            case R.id.discount_3:
                store_special_tv.setText("团购");
                param_discount = "3";
                dismissPopupWindow_discount();
                reload();
                break;
            case R.id.discount_4:
                store_special_tv.setText("会员卡");
                param_discount = "4";
                dismissPopupWindow_discount();
                reload();
                break;
            case R.id.discount_5:
                store_special_tv.setText("快速");
                param_discount = "5";
                dismissPopupWindow_discount();
                reload();
                break;
            // Sort entries follow the same pattern with codes "0" to "5" in param_order.
            case R.id.service_order_0:
                store_sort_tv.setText("默认");
                param_order = "0";
                dismissPopupWindow_order();
                reload();
                break;
            case R.id.service_order_1:
                store_sort_tv.setText("总评");
                param_order = "1";
                dismissPopupWindow_order();
                reload();
                break;
            case R.id.service_order_2:
                store_sort_tv.setText("服务");
                param_order = "2";
                dismissPopupWindow_order();
                reload();
                break;
            case R.id.service_order_3:
                store_sort_tv.setText("速度");
                param_order = "3";
                dismissPopupWindow_order();
                reload();
                break;
            case R.id.service_order_4:
                store_sort_tv.setText("环境");
                param_order = "4";
                dismissPopupWindow_order();
                reload();
                break;
            case R.id.service_order_5:
                store_sort_tv.setText("交通便利");
                param_order = "5";
                dismissPopupWindow_order();
                reload();
                break;
            // Class entries follow the same pattern with codes "0" to "5" in param_class.
            case R.id.service_all:
                store_classs_tv.setText("全部");
                param_class = "0";
                dismissPopupWindow_class();
                reload();
                break;
            case R.id.service_wash:
                store_classs_tv.setText("洗车");
                param_class = "1";
                dismissPopupWindow_class();
                reload();
                break;
            case R.id.service_baoyang:
                store_classs_tv.setText("保养");
                param_class = "2";
                dismissPopupWindow_class();
                reload();
                break;
            case R.id.service_weixiu:
                store_classs_tv.setText("维修");
                param_class = "3";
                dismissPopupWindow_class();
                reload();
                break;
            case R.id.service_meirong:
                store_classs_tv.setText("美容");
                param_class = "4";
                dismissPopupWindow_class();
                reload();
                break;
            case R.id.service_gaizhuang:
                store_classs_tv.setText("改装");
                param_class = "5";
                dismissPopupWindow_class();
                reload();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the other three popups so at most one is open, then shows the class popup below the
     * tab, one pixel lower. The popup is built only while the field is null, which
     * dismissPopupWindow_class restores after each close, so a rebuilt popup highlights the
     * param_class that is current at that moment.
     */
    private void showPoPunWindow_class(View v) {
        dismissPopupWindow_area();
        dismissPopupWindow_discount();
        dismissPopupWindow_order();

        if (popupWindow_classes == null) {
            View contentView = inflater.inflate(R.layout.homepopwindow_classes_service, null);
            contentView.findViewById(R.id.public_project_yinying).setOnClickListener(this);
            contentView.findViewById(R.id.service_all).setOnClickListener(this);
            contentView.findViewById(R.id.service_wash).setOnClickListener(this);
            contentView.findViewById(R.id.service_baoyang).setOnClickListener(this);
            contentView.findViewById(R.id.service_weixiu).setOnClickListener(this);
            contentView.findViewById(R.id.service_meirong).setOnClickListener(this);
            contentView.findViewById(R.id.service_gaizhuang).setOnClickListener(this);

            // Greys only the entry matching the current code; a code outside "0" to "5" highlights
            // none.
            if (param_class.equals("0")) {
                contentView.findViewById(R.id.service_all).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_class.equals("1")) {
                contentView.findViewById(R.id.service_wash).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_class.equals("2")) {
                contentView.findViewById(R.id.service_baoyang).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_class.equals("3")) {
                contentView.findViewById(R.id.service_weixiu).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_class.equals("4")) {
                contentView.findViewById(R.id.service_meirong).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_class.equals("5")) {
                contentView.findViewById(R.id.service_gaizhuang).setBackgroundColor(getResources().getColor(R.color.grey_press));
            }

            // Full-screen content lets the shade view cover the rest of the screen.
            // setFocusable(false) overrides the true passed to the constructor.
            popupWindow_classes = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow_classes.setFocusable(false);
            popupWindow_classes.setAnimationStyle(R.style.AnimationTopShow_store);
            // Runs on every dismissal and returns the tab's icons and label to their off state.
            popupWindow_classes.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    store_classs_ic1.setImageResource(R.drawable.ic_store_classes_off);
                    store_classs_tv.setTextColor(getResources().getColor(R.color.grey_757575));
                    store_classs_ic2.setImageResource(R.drawable.ic_store_triangle_off);
                }
            });
        }
        popupWindow_classes.showAsDropDown(v, 0, 1);
    }

    /**
     * Both area adapters are created together when the area popup is built; their click handlers
     * edit areaJson.
     */
    private ParentAdpter adpter_parent;
    private SonAdpter adpter_son;
    /**
     * Area tree from loadArea; null until a fetch succeeds, which loadData uses to decide whether
     * to fetch it.
     */
    private AreaListModel areaListModel;

    /**
     * Unlike the other three popups, this one is reused after closing. It is rebuilt only when
     * never built or when adpter_parent is still null, meaning the area tree had not loaded at the
     * last build; opening it again after loadArea succeeds therefore fills it in.
     */
    private void showPoPunWindow_area(View v) {
        dismissPopupWindow_class();
        dismissPopupWindow_discount();
        dismissPopupWindow_order();

        if (popupWindow_area == null || adpter_parent == null) {
            View contentView = inflater.inflate(R.layout.homepopwindow_area, null);
            contentView.findViewById(R.id.public_project_yinying).setOnClickListener(this);
            listview_area_parent = (ListView) contentView.findViewById(R.id.area_parent);
            listview_area_son = (ListView) contentView.findViewById(R.id.area_son);

            // The son column starts with the sons of the parent named in areaJson.name_parent,
            // copied into a fresh list rather than passed directly. The loop does not break, so
            // the last matching parent wins. The son side is skipped entirely when the first
            // parent has no son list.
            if (ValidateUtil.isValidate(areaListModel) && ValidateUtil.isValidate(areaListModel.list)) {
                if (areaListModel.list.get(0).son != null) {
                    for (AreaListModel.Parent p : areaListModel.list) {
                        if (p.parent.equals(areaJson.name_parent)) {
                            List<AreaListModel.Son> list = new ArrayList<AreaListModel.Son>();
                            list.addAll(p.son);
                            adpter_son = new SonAdpter(list);
                        }
                    }

                    // With no parent name match, the sons of the first parent are shown instead.
                    if (!ValidateUtil.isValidate(adpter_son)) {
                        List<AreaListModel.Son> list = new ArrayList<AreaListModel.Son>();
                        list.addAll(areaListModel.list.get(0).son);
                        adpter_son = new SonAdpter(list);
                    }
                    listview_area_son.setAdapter(adpter_son);
                }
                // The parent adapter shares areaListModel.list itself, so it shows the checked
                // flags that loadArea set.
                adpter_parent = new ParentAdpter(areaListModel.list);
                listview_area_parent.setAdapter(adpter_parent);
            }
            popupWindow_area = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow_area.setFocusable(false);
            popupWindow_area.setAnimationStyle(R.style.AnimationTopShow_store);
            popupWindow_area.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    store_area_ic1.setImageResource(R.drawable.ic_store_area_off);
                    store_area_tv.setTextColor(getResources().getColor(R.color.grey_757575));
                    store_area_ic2.setImageResource(R.drawable.ic_store_triangle_off);
                }
            });
        }
        popupWindow_area.showAsDropDown(v, 0, 1);
    }

    /**
     * Same scheme as the class popup: the other popups close, and this one is rebuilt after each
     * close so the current param_order is highlighted.
     */
    private void showPoPunWindow_orderby(View v) {
        dismissPopupWindow_area();
        dismissPopupWindow_discount();
        dismissPopupWindow_class();

        if (popupWindow_order == null) {
            View contentView = inflater.inflate(R.layout.homepopwindow_classes_orderby, null);
            contentView.findViewById(R.id.public_project_yinying).setOnClickListener(this);
            contentView.findViewById(R.id.service_order_0).setOnClickListener(this);
            contentView.findViewById(R.id.service_order_1).setOnClickListener(this);
            contentView.findViewById(R.id.service_order_2).setOnClickListener(this);
            contentView.findViewById(R.id.service_order_3).setOnClickListener(this);
            contentView.findViewById(R.id.service_order_4).setOnClickListener(this);
            contentView.findViewById(R.id.service_order_5).setOnClickListener(this);

            if (param_order.equals("0")) {
                contentView.findViewById(R.id.service_order_0).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_order.equals("1")) {
                contentView.findViewById(R.id.service_order_1).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_order.equals("2")) {
                contentView.findViewById(R.id.service_order_2).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_order.equals("3")) {
                contentView.findViewById(R.id.service_order_3).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_order.equals("4")) {
                contentView.findViewById(R.id.service_order_4).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_order.equals("5")) {
                contentView.findViewById(R.id.service_order_5).setBackgroundColor(getResources().getColor(R.color.grey_press));
            }

            popupWindow_order = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow_order.setFocusable(false);
            popupWindow_order.setAnimationStyle(R.style.AnimationTopShow_store);
            popupWindow_order.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    store_sort_ic1.setImageResource(R.drawable.ic_store_sort_off);
                    store_sort_tv.setTextColor(getResources().getColor(R.color.grey_757575));
                    store_sort_ic2.setImageResource(R.drawable.ic_store_triangle_off);
                }
            });
        }
        popupWindow_order.showAsDropDown(v, 0, 1);
    }

    /**
     * Same scheme again for the discount popup and param_discount.
     */
    private void showPoPunWindow_discount(View v) {
        dismissPopupWindow_area();
        dismissPopupWindow_order();
        dismissPopupWindow_class();

        if (popupWindow_discount == null) {
            View contentView = inflater.inflate(R.layout.homepopwindow_classes_discount, null);
            contentView.findViewById(R.id.public_project_yinying).setOnClickListener(this);
            contentView.findViewById(R.id.discount_0).setOnClickListener(this);
            contentView.findViewById(R.id.discount_1).setOnClickListener(this);
            contentView.findViewById(R.id.discount_2).setOnClickListener(this);
            contentView.findViewById(R.id.discount_3).setOnClickListener(this);
            contentView.findViewById(R.id.discount_4).setOnClickListener(this);
            contentView.findViewById(R.id.discount_5).setOnClickListener(this);
            contentView.findViewById(R.id.public_project_yinying).setOnClickListener(this);

            if (param_discount.equals("0")) {
                contentView.findViewById(R.id.discount_0).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_discount.equals("1")) {
                contentView.findViewById(R.id.discount_1).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_discount.equals("2")) {
                contentView.findViewById(R.id.discount_2).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_discount.equals("3")) {
                contentView.findViewById(R.id.discount_3).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_discount.equals("4")) {
                contentView.findViewById(R.id.discount_4).setBackgroundColor(getResources().getColor(R.color.grey_press));
            } else if (param_discount.equals("5")) {
                contentView.findViewById(R.id.discount_5).setBackgroundColor(getResources().getColor(R.color.grey_press));
            }

            popupWindow_discount = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow_discount.setFocusable(false);
            popupWindow_discount.setAnimationStyle(R.style.AnimationTopShow_store);
            popupWindow_discount.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    store_special_ic1.setImageResource(R.drawable.ic_store_special_off);
                    store_special_tv.setTextColor(getResources().getColor(R.color.grey_757575));
                    store_special_ic2.setImageResource(R.drawable.ic_store_triangle_off);
                }
            });
        }
        popupWindow_discount.showAsDropDown(v, 0, 1);
    }


    /**
     * Closes the class popup when showing and drops it so the next open rebuilds it; when it is
     * already closed nothing happens.
     */
    public void dismissPopupWindow_class() {
        if (popupWindow_classes != null && popupWindow_classes.isShowing()) {
            popupWindow_classes.dismiss();
            popupWindow_classes = null;
        }
    }

    /**
     * Keeps popupWindow_area after closing so its adapters and selection survive to the next open.
     */
    public void dismissPopupWindow_area() {
        if (popupWindow_area != null && popupWindow_area.isShowing()) {
            popupWindow_area.dismiss();
        }
    }

    /**
     * Closes and drops the order popup, forcing a rebuild on next open.
     */
    public void dismissPopupWindow_order() {
        if (popupWindow_order != null && popupWindow_order.isShowing()) {
            popupWindow_order.dismiss();
            popupWindow_order = null;
        }
    }

    /**
     * Closes and drops the discount popup, forcing a rebuild on next open.
     */
    public void dismissPopupWindow_discount() {
        if (popupWindow_discount != null && popupWindow_discount.isShowing()) {
            popupWindow_discount.dismiss();
            popupWindow_discount = null;
        }
    }

    /**
     * A back press closes at most one showing popup and returns false to stay on this page. It
     * returns true only when no popup is showing.
     */
    @Override
    public boolean canBack() {
        if (popupWindow_classes != null && popupWindow_classes.isShowing()) {
            dismissPopupWindow_class();
            return false;
        }
        if (popupWindow_order != null && popupWindow_order.isShowing()) {
            dismissPopupWindow_order();
            return false;
        }
        if (popupWindow_discount != null && popupWindow_discount.isShowing()) {
            dismissPopupWindow_discount();
            return false;
        }
        if (popupWindow_area != null && popupWindow_area.isShowing()) {
            dismissPopupWindow_area();
            return false;
        }
        return true;
    }

    /**
     * The app-level navi start here is paired with the stop in onPause, covering the time this
     * fragment is resumed.
     */
    @Override
    public void onResume() {
        App.getInstance().startNavi();
        super.onResume();
    }

    @Override
    public void onPause() {
        App.getInstance().stopNavi();
        super.onPause();

    }

    /**
     * Area popup's two columns; they are assigned each time the area popup is built.
     */
    private ListView listview_area_parent;
    private ListView listview_area_son;

    /**
     * Left column of the area popup, listing parent areas.
     */
    public class ParentAdpter extends MyBaseAdapter<AreaListModel.Parent> {

        /**
         * Position of the parent last bound or clicked as checked. The click handler uses it to
         * uncheck the previous parent.
         */
        public int curPos;

        public ParentAdpter(List<AreaListModel.Parent> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_area_parent, null);
                holder = new ViewHolder();
                holder.ll_contain = (LinearLayout) view.findViewById(R.id.ll_area_p_contain);
                holder.tv_parent = (TextView) view.findViewById(R.id.tv_area_parent);
                view.setTag(holder);
            }

            // curPos is learned while binding, so it points at the checked parent only once that
            // row has been drawn.
            AreaListModel.Parent item = (AreaListModel.Parent) getItem(position);
            if (item.checked) {
                curPos = position;
            }
            // The position rides on the row container so the shared listener knows which row was
            // hit.
            holder.ll_contain.setTag(position);
            holder.ll_contain.setOnClickListener(onClickListener);

            if (item.checked) {
                holder.ll_contain.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_area_parent_checked));
                holder.tv_parent.setTextColor(getResources().getColor(R.color.base_blue));
            } else {
                holder.ll_contain.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_area_parent_not_checked));
                holder.tv_parent.setTextColor(getResources().getColor(R.color.grey_666666));
            }

            holder.tv_parent.setText(item.parent);
            return view;
        }

        class ViewHolder {
            public LinearLayout ll_contain;
            public TextView tv_parent;
        }

        /**
         * Choosing a different parent moves the area filter to it: param_key becomes its
         * paramName, the son name and value are cleared, its sons are unchecked, the old parent at
         * curPos is unchecked and the son column is refilled. No store request is sent here; the
         * list reloads only once a son is picked. Clicking the already selected parent only marks
         * it checked again.
         */
        public View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                AreaListModel.Parent item = list.get(position);
                item.checked = true;
                if (!areaJson.name_parent.equals(item.parent)) {
                    areaJson.name_parent = item.parent;
                    areaJson.param_key = item.paramName;
                    areaJson.name_son = "";
                    areaJson.param_value = "";
                    for (AreaListModel.Son s : item.son) {
                        s.checked = false;
                    }
                    list.get(curPos).checked = false;
                    adpter_son.list.clear();
                    adpter_son.list.addAll(item.son);
                    adpter_son.notifyDataSetChanged();
                    adpter_parent.notifyDataSetChanged();
                }
                curPos = position;
            }
        };
    }

    /**
     * Right column of the area popup, listing the sons of the selected parent.
     */
    public class SonAdpter extends MyBaseAdapter<AreaListModel.Son> {

        public SonAdpter(List<AreaListModel.Son> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_area_son, null);
                holder = new ViewHolder();
                holder.ll_contain = (LinearLayout) view.findViewById(R.id.ll_area_contain);
                holder.tv_son = (TextView) view.findViewById(R.id.tv_area_son);
                holder.im_selected = (ImageView) view.findViewById(R.id.im_selectd);
                view.setTag(holder);
            }

            // A checked son is blue with its tick shown. INVISIBLE rather than GONE keeps the
            // tick's space in the row.
            AreaListModel.Son item = (AreaListModel.Son) getItem(position);
            if (item.checked) {
                holder.tv_son.setTextColor(getResources().getColor(R.color.base_blue));
                holder.im_selected.setVisibility(View.VISIBLE);
            } else {
                holder.tv_son.setTextColor(getResources().getColor(R.color.grey_666666));
                holder.im_selected.setVisibility(View.INVISIBLE);
            }
            holder.tv_son.setText(item.name);
            // The position is stored on the container so the listener below can find the clicked
            // son.
            holder.ll_contain.setTag(position);
            holder.ll_contain.setOnClickListener(onClickListener);
            return view;
        }

        class ViewHolder {
            public TextView tv_son;
            public LinearLayout ll_contain;
            public ImageView im_selected;
        }

        /**
         * Picking a son other than the current one stores its name and id in areaJson, labels the
         * area tab, unchecks every other son in this column by id, then reloads the list and
         * closes the popup. Picking the current son again changes nothing and leaves the popup
         * open.
         */
        public View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                AreaListModel.Son item = (AreaListModel.Son) getItem(position);
                item.checked = true;
                if (!areaJson.name_son.equals(item.name)) {
                    areaJson.name_son = item.name;
                    areaJson.param_value = item.id;
                    // A name of five or more characters is cut to its first three plus "...", for
                    // example "ABCDEF" shows as "ABC...". A four-character name shows in full.
                    if (areaJson.name_son.length() >= 5) {
                        store_area_tv.setText(areaJson.name_son.substring(0, 3) + "...");
                    } else {
                        store_area_tv.setText(areaJson.name_son);
                    }
                    for (AreaListModel.Son s : list) {
                        if (!s.id.equals(item.id)) {
                            s.checked = false;
                        }
                    }
                    adpter_son.notifyDataSetChanged();
                    reload();
                    dismissPopupWindow_area();
                }
            }
        };
    }

    /**
     * Fetches the area tree, sending the location when one is known. It marks entries to match
     * areaJson, then calls loadStore, so on this path the first store request follows a successful
     * area load.
     */
    public void loadArea() {

        location = App.getInstance().location;
        RequestParams params = new RequestParams();
        if (ValidateUtil.isValidate(App.getInstance().location)) {
            String latitude = App.getInstance().location.latitude + "";
            String longitude = App.getInstance().location.longitude + "";
            params.addBodyParameter("latitude", latitude);
            params.addBodyParameter("longitude", longitude);
        }
        if (location != null) {
            LogUtil.e(location.latitude + "   " + location.longitude);
        }

        BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.example/app/shop/main.php?op=getArea", params, new BaseCallBack<AreaListModel>() {
            @Override
            public void onsuccess(Object obj) {
                // Each parent is checked only when its name equals name_parent. The sons of every
                // parent, not just the checked one, are compared with name_son, and each match
                // writes its id into param_value; when two parents share a son name, the later
                // one's id wins.
                areaListModel = (AreaListModel) obj;
                //利用父类的name找到对应的父类，然后用传入的子类的name找

                for (int i = 0; i < areaListModel.list.size(); i++) {
                    AreaListModel.Parent p = areaListModel.list.get(i);
                    if (p.parent.equals(areaJson.name_parent)) {
                        p.checked = true;
                    } else {
                        p.checked = false;
                    }
                    for (int j = 0; j < p.son.size(); j++) {
                        AreaListModel.Son s = p.son.get(j);
                        if (s.name.equals(areaJson.name_son)) {
                            areaJson.param_value = s.id;
                            s.checked = true;
                        } else {
                            s.checked = false;
                        }
                    }
                }

                loadStore();
            }

            // Clears freshing and the dialog and shows the message. areaListModel stays null, so
            // the next loadData fetches the area tree again.
            @Override
            public void onfailure(BaseModel obj) {
                super.onfailure(obj);
                freshing = false;
                dismissProgressDialog();
                ToastUtil.showToast(context, obj.message);
            }
        });
    }
}
