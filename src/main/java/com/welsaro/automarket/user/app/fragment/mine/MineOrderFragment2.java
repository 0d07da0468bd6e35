/*
 * Shows the user's orders in four tabs, each an XListView placed as a page of a CustomViewPager
 * and tied to one button of a RadioGroup. initView builds the lists and adapters and wires the two
 * listeners so that checking a button moves the pager and swiping the pager checks the button.
 * initData loads the first page of the first tab, and the other three tabs load their first page
 * the first time their button is checked. Each tab keeps its last OrderPageModel, which its loader
 * uses to pick the next page index; the result is appended to that tab's adapter. curCheckId
 * records the checked button so that onLoadMore knows which tab's loader to call.
 */
package com.welsaro.automarket.user.app.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.mine.order.OrderDetailsFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.mine.OrderPageModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.CustomViewPager;
import com.ixmelix.app.lib.view.LazyViewPager;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MineOrderFragment2 extends BaseFragment implements XListView.IXListViewListener {

    /**
     * The four lists are in tab order, and each shares its position with adapterN and one
     * pageModel field; the rb_0 to rb_3 switches rely on that pairing.
     */
    private XListView listView1;
    private XListView listView2;
    private XListView listView3;
    private XListView listView4;

    /**
     * Each adapter collects items across pages, because the load callbacks append every new page
     * to its list.
     */
    private MyAdapter adapter1;
    private MyAdapter adapter2;
    private MyAdapter adapter3;
    private MyAdapter adapter4;

    private RadioGroup mainRg;
    private MyOnCheckedChangeListener mineOnCheckedChangeListener;
    private CustomViewPager viewPager;
    private MyPageChangeListener pageChangeListener;
    private MyPagerAdapter mineOrderPagerAdapter;

    /**
     * Written only at the end of onCheckedChanged and read by onLoadMore, so load-more always
     * targets the tab whose button was checked last.
     */
    private int curCheckId = R.id.rb_0;

    /**
     * Each field holds the latest page response for its tab and is null until that tab's first
     * successful load. A null value makes the next load request page 1, and for tabs 2 to 4 it
     * also makes the radio listener start that first load.
     */
    private OrderPageModel pageModel_all;
    private OrderPageModel pageModel_nouser;
    private OrderPageModel pageModel_finish;
    private OrderPageModel pageModel_overdur;

    @Override
    protected void initView() {
        initCommonBar("我的订单");
        // This single inflated empty view is passed to all four lists.
        View ll_emptyView = inflater.inflate(R.layout.common_emptyview, null);
        //我的订单
        listView1 = (XListView) inflater.inflate(R.layout.common_listview, null);
        listView2 = (XListView) inflater.inflate(R.layout.common_listview, null);
        listView3 = (XListView) inflater.inflate(R.layout.common_listview, null);
        listView4 = (XListView) inflater.inflate(R.layout.common_listview, null);

        // The adapters start with empty mutable lists, since the success callbacks call addAll on
        // adapterN.list.
        adapter1 = new MyAdapter(new ArrayList<OrderPageModel.OrderItem>());
        adapter2 = new MyAdapter(new ArrayList<OrderPageModel.OrderItem>());
        adapter3 = new MyAdapter(new ArrayList<OrderPageModel.OrderItem>());
        adapter4 = new MyAdapter(new ArrayList<OrderPageModel.OrderItem>());

        listView1.setAdapter(adapter1);
        listView2.setAdapter(adapter2);
        listView3.setAdapter(adapter3);
        listView4.setAdapter(adapter4);

        // The item comes from parent.getItemAtPosition rather than straight from the adapter, so
        // the list view itself resolves the clicked position.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderPageModel.OrderItem item = (OrderPageModel.OrderItem) parent.getItemAtPosition(position);
                showItem(item);
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderPageModel.OrderItem item = (OrderPageModel.OrderItem) parent.getItemAtPosition(position);
                showItem(item);
            }
        });
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderPageModel.OrderItem item = (OrderPageModel.OrderItem) parent.getItemAtPosition(position);
                showItem(item);
            }
        });
        listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderPageModel.OrderItem item = (OrderPageModel.OrderItem) parent.getItemAtPosition(position);
                showItem(item);
            }
        });

        // Pull-to-load starts off and is switched on by a load callback only while more pages
        // remain. Pull-to-refresh stays off, and the fragment receives the list callbacks.
        listView1.setFooterDividersEnabled(true);
        listView1.setEmptyView(ll_emptyView);
        listView1.setPullLoadEnable(false);
        listView1.setPullRefreshEnable(false);
        listView1.setXListViewListener(this);

        listView2.setFooterDividersEnabled(true);
        listView2.setEmptyView(ll_emptyView);
        listView2.setPullLoadEnable(false);
        listView2.setPullRefreshEnable(false);
        listView2.setXListViewListener(this);

        listView3.setFooterDividersEnabled(true);
        listView3.setEmptyView(ll_emptyView);
        listView3.setPullLoadEnable(false);
        listView3.setPullRefreshEnable(false);
        listView3.setXListViewListener(this);

        listView4.setFooterDividersEnabled(true);
        listView4.setEmptyView(ll_emptyView);
        listView4.setPullLoadEnable(false);
        listView4.setPullRefreshEnable(false);
        listView4.setXListViewListener(this);

        // The index of each list here becomes its page index in the pager, which must match the
        // page numbers used by both listeners.
        List<XListView> list = new ArrayList<>();
        list.add(listView1);
        list.add(listView2);
        list.add(listView3);
        list.add(listView4);

        mineOrderPagerAdapter = new MyPagerAdapter(context, list);

        viewPager = (CustomViewPager) root.findViewById(R.id.viewpager);
        viewPager.setAdapter(mineOrderPagerAdapter);
        viewPager.setScrollable(true);
        viewPager.setOffscreenPageLimit(0);

        pageChangeListener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The pager starts on page 0, and the button checked below is rb_0 by default, so the two
        // start in step.
        viewPager.setCurrentItem(0);

        mainRg = (RadioGroup) root.findViewById(R.id.main_radio);
        mineOnCheckedChangeListener = new MyOnCheckedChangeListener();
        mainRg.setOnCheckedChangeListener(mineOnCheckedChangeListener);
        // No load is started for rb_0 in the radio listener; the first tab's first page comes from
        // initData instead.
        mainRg.check(curCheckId);
    }

    /**
     * Opens OrderDetailsFragment for the clicked item only when its stage is 2; the other stage
     * values lead to no action in this method.
     */
    private void showItem(OrderPageModel.OrderItem item) {
        if (item.stage == 1) {
        } else if (item.stage == 2) {
            startFragment(new OrderDetailsFragment(item));
        } else if (item.stage == 3) {
        }
    }

    /**
     * Linear scan that returns the first element whose orderId equals the given item's orderId, or
     * null when none matches or the list is empty. For example, with ids A, B, B and item B, it
     * returns the first B at index 1. Each element's orderId must be non-null, since equals is
     * called on it.
     */
    private OrderPageModel.OrderItem geteOrderItemInList(List<OrderPageModel.OrderItem> list, OrderPageModel.OrderItem item) {
        OrderPageModel.OrderItem orderItem = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).orderId.equals(item.orderId)) {
                orderItem = list.get(i);
                break;
            }
        }
        return orderItem;
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        // The root view is inflated only once and returned again on later calls, so the views
        // already built are kept.
        if (root == null) {
            root = inflater.inflate(R.layout.minefragment_mine_order, container, false);
        }
        return root;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the first tab is loaded up front, and this call shows no progress dialog.
        loadAllOrder();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.rb_0:

                break;
            case R.id.rb_1:

                break;
            case R.id.rb_2:

                break;
            case R.id.rb_3:

                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Dispatches to the loader of the checked tab. Each loader returns without a request once its
     * last page is reached, so extra load-more events cost nothing.
     */
    @Override
    public void onLoadMore() {
        switch (curCheckId) {
            case R.id.rb_0:
                loadAllOrder();
                break;
            case R.id.rb_1:
                loadNOUSEROrder();
                break;
            case R.id.rb_2:
                loadFinishOrder();
                break;
            case R.id.rb_3:
                loadOverDurOrder();
                break;
        }
    }

    /**
     * Works out the next page from the stored model. With no model it asks for page 1. After a
     * response with pageIndex 1 and totalPage 3 it asks for page 2. Once pageIndex 3 is greater
     * than or equal to totalPage 3, it returns with no request.
     */
    private void loadAllOrder() {
        int pageIndex = 1;
        if (ValidateUtil.isValidate(pageModel_all)) {
            if (pageModel_all.page.pageIndex >= pageModel_all.page.totalPage) {
                return;
            }
            pageIndex = pageModel_all.page.pageIndex + 1;
        }
        // The first tab sends an empty type value, while the other tabs send "2", "1" and "3".
        loadData(pageIndex, "", new BaseCallBack<OrderPageModel>() {

            @Override
            public void doInAnySituation() {
                super.doInAnySituation();
                // Dismisses the dialog that the radio listener may have shown before a first load.
                dismissProgressDialog();
            }

            @Override
            public void onsuccess(Object obj) {
                // The response is stored before the validity checks, so even a page with no items
                // moves the next page index forward. Items are appended so that earlier pages stay
                // visible. Load-more stays on only while pageIndex is below totalPage.
                pageModel_all = (OrderPageModel) obj;
                if (ValidateUtil.isValidate(pageModel_all) && ValidateUtil.isValidate(pageModel_all.page) && ValidateUtil.isValidate(pageModel_all.page.list)) {
                    adapter1.list.addAll(pageModel_all.page.list);
                    adapter1.notifyDataSetChanged();
                    if (pageModel_all.page.pageIndex < pageModel_all.page.totalPage) {
                        listView1.setPullLoadEnable(true);
                    } else {
                        listView1.setPullLoadEnable(false);
                    }
                }
            }
        });
    }

    /**
     * Same paging steps as loadAllOrder, for the second tab, with type "2", pageModel_nouser,
     * adapter2 and listView2.
     */
    private void loadNOUSEROrder() {
        int pageIndex = 1;
        if (ValidateUtil.isValidate(pageModel_nouser)) {
            if (pageModel_nouser.page.pageIndex >= pageModel_nouser.page.totalPage) {
                return;
            }
            pageIndex = pageModel_nouser.page.pageIndex + 1;
        }
        loadData(pageIndex, "2", new BaseCallBack<OrderPageModel>() {

            @Override
            public void doInAnySituation() {
                super.doInAnySituation();
                dismissProgressDialog();
            }

            @Override
            public void onsuccess(Object obj) {
                // Replacing the model here is what lets the radio listener skip the first load the
                // next time rb_1 is checked.
                pageModel_nouser = (OrderPageModel) obj;
                if (ValidateUtil.isValidate(pageModel_nouser) && ValidateUtil.isValidate(pageModel_nouser.page) && ValidateUtil.isValidate(pageModel_nouser.page.list)) {
                    adapter2.list.addAll(pageModel_nouser.page.list);
                    adapter2.notifyDataSetChanged();
                    if (pageModel_nouser.page.pageIndex < pageModel_nouser.page.totalPage) {
                        listView2.setPullLoadEnable(true);
                    } else {
                        listView2.setPullLoadEnable(false);
                    }
                }
            }
        });
    }

    /**
     * Same paging steps for the third tab, with type "1", pageModel_finish, adapter3 and
     * listView3.
     */
    private void loadFinishOrder() {
        int pageIndex = 1;
        if (ValidateUtil.isValidate(pageModel_finish)) {
            if (pageModel_finish.page.pageIndex >= pageModel_finish.page.totalPage) {
                return;
            }
            pageIndex = pageModel_finish.page.pageIndex + 1;
        }
        loadData(pageIndex, "1", new BaseCallBack<OrderPageModel>() {

            @Override
            public void doInAnySituation() {
                super.doInAnySituation();
                dismissProgressDialog();
            }

            @Override
            public void onsuccess(Object obj) {
                // Once this is set, re-checking rb_2 no longer triggers a load or a progress
                // dialog.
                pageModel_finish = (OrderPageModel) obj;
                if (ValidateUtil.isValidate(pageModel_finish) && ValidateUtil.isValidate(pageModel_finish.page) && ValidateUtil.isValidate(pageModel_finish.page.list)) {
                    adapter3.list.addAll(pageModel_finish.page.list);
                    adapter3.notifyDataSetChanged();
                    if (pageModel_finish.page.pageIndex < pageModel_finish.page.totalPage) {
                        listView3.setPullLoadEnable(true);
                    } else {
                        listView3.setPullLoadEnable(false);
                    }
                }
            }
        });
    }

    /**
     * Same paging steps for the fourth tab, with type "3", pageModel_overdur, adapter4 and
     * listView4.
     */
    private void loadOverDurOrder() {
        int pageIndex = 1;
        if (ValidateUtil.isValidate(pageModel_overdur)) {
            if (pageModel_overdur.page.pageIndex >= pageModel_overdur.page.totalPage) {
                return;
            }
            pageIndex = pageModel_overdur.page.pageIndex + 1;
        }
        loadData(pageIndex, "3", new BaseCallBack<OrderPageModel>() {

            @Override
            public void doInAnySituation() {
                super.doInAnySituation();
                dismissProgressDialog();
            }

            @Override
            public void onsuccess(Object obj) {
                // Once this is set, re-checking rb_3 no longer triggers a load or a progress
                // dialog.
                pageModel_overdur = (OrderPageModel) obj;
                if (ValidateUtil.isValidate(pageModel_overdur) && ValidateUtil.isValidate(pageModel_overdur.page) && ValidateUtil.isValidate(pageModel_overdur.page.list)) {
                    adapter4.list.addAll(pageModel_overdur.page.list);
                    adapter4.notifyDataSetChanged();
                    if (pageModel_overdur.page.pageIndex < pageModel_overdur.page.totalPage) {
                        listView4.setPullLoadEnable(true);
                    } else {
                        listView4.setPullLoadEnable(false);
                    }
                }
            }
        });
    }

    /**
     * Sends a POST with a fixed page size of 10, the given type, the stored am_token and the page
     * index as a string. The callback parses the response and runs the caller's success logic.
     */
    public void loadData(int pageIndex, String type, BaseCallBack baseCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("type", type);
        params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
        params.addBodyParameter("pageIndex", "" + pageIndex);
        BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.example/app/shop/order.php", params, baseCallBack);
    }

    /**
     * Moves the pager to the matching page with no animation. For tabs 2 to 4, it shows a progress
     * dialog and loads their first page only while their model is still null.
     */
    private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_0:
                    // No load is started here for the first tab, because initData and onLoadMore
                    // handle it.
                    viewPager.setCurrentItem(0, false);
                    break;
                case R.id.rb_1:
                    viewPager.setCurrentItem(1, false);
                    if (!ValidateUtil.isValidate(pageModel_nouser)) {
                        showProgressDialog();
                        loadNOUSEROrder();
                    }
                    break;
                case R.id.rb_2:
                    viewPager.setCurrentItem(2, false);
                    if (!ValidateUtil.isValidate(pageModel_finish)) {
                        showProgressDialog();
                        loadFinishOrder();
                    }
                    break;
                case R.id.rb_3:
                    viewPager.setCurrentItem(3, false);
                    if (!ValidateUtil.isValidate(pageModel_overdur)) {
                        showProgressDialog();
                        loadOverDurOrder();
                    }
                    break;
            }
            // Set after the switch, so the onLoadMore that follows goes to the tab just checked.
            curCheckId = checkedId;
        }
    }

    /**
     * Serves a fixed list of list views as the pages; each page object is the view itself, which
     * is why isViewFromObject compares them by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private Context context;
        public List<XListView> listViews;

        public MyPagerAdapter(Context context, List<XListView> listViews) {
            this.context = context;
            this.listViews = listViews;
        }

        @Override
        public int getCount() {
            // Returns 4 here, since initView passes exactly four lists.
            return listViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View viewPager, int position, Object object) {
            ((CustomViewPager) viewPager).removeView(listViews.get(position));
        }

        @Override
        public Object instantiateItem(View viewPager, int position) {
            // A view can have only one parent, so a list still attached elsewhere is first
            // detached by clearing that parent of all its children before it is added at index 0.
            ListView listView = listViews.get(position);
            ViewGroup parent = (ViewGroup) listView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            ((CustomViewPager) viewPager).addView(listViews.get(position), 0);
            return listViews.get(position);
        }
    }


    /**
     * Keeps the radio buttons in step with swipes. Checking a button runs onCheckedChanged, so
     * swiping to a tab reaches the same lazy first load and curCheckId update as tapping it.
     */
    private class MyPageChangeListener implements LazyViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pageIndex) {
            switch (pageIndex) {
                case 0:
                    mainRg.check(R.id.rb_0);
                    break;
                case 1:
                    mainRg.check(R.id.rb_1);
                    break;
                case 2:
                    mainRg.check(R.id.rb_2);
                    break;
                case 3:
                    mainRg.check(R.id.rb_3);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Renders one order row per item and reuses recycled rows through a ViewHolder stored in the
     * view's tag.
     */
    public class MyAdapter extends MyBaseAdapter<OrderPageModel.OrderItem> {

        public MyAdapter(List<OrderPageModel.OrderItem> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View tempview = convertView;
            ViewHolder holder;

            // A recycled row already carries its holder, so findViewById runs only when a row is
            // inflated.
            if (tempview != null) {
                holder = (ViewHolder) tempview.getTag();
            } else {
                // Inflates with the fragment's inflater and no parent; the list view gives the row
                // its layout parameters.
                tempview = MineOrderFragment2.this.inflater.inflate(R.layout.item_mine_order, null);
                holder = new ViewHolder();
                holder.body = (LinearLayout) tempview.findViewById(R.id.order_body);
                holder.ticket = (LinearLayout) tempview.findViewById(R.id.order_ticket);
                holder.tv_ticket_ic = (TextView) tempview.findViewById(R.id.order_ticket_icon);
                holder.tv_price = (TextView) tempview.findViewById(R.id.order_money);
                holder.tv_name = (TextView) tempview.findViewById(R.id.order_name);
                holder.tv_time = (TextView) tempview.findViewById(R.id.order_time);
                holder.tv_inAll = (TextView) tempview.findViewById(R.id.order_inall);
                tempview.setTag(holder);
            }

            OrderPageModel.OrderItem order = (OrderPageModel.OrderItem) getItem(position);
            holder.tv_name.setText(order.productName);
            // The price is turned into text by string concatenation, because setText with an int
            // would be taken as a resource id.
            holder.tv_price.setText(order.price + "");
            holder.tv_time.setText(order.endTime);
            // A userInAll of 0 selects the first label, and any other value selects the second.
            if (order.userInAll == 0) {
                holder.tv_inAll.setText("仅限部分店使用");
            } else {
                holder.tv_inAll.setText("全部店铺都可使用");
            }
            // Stage 3 rows get the grey body, the off ticket shape and light text. Both branches
            // set every background and text color, so a recycled row never keeps the styling of
            // the row it showed before.
            if (order.stage == 3) {
                holder.body.setBackgroundColor(getResources().getColor(R.color.grey_undo));
                holder.ticket.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_shape_off));
                holder.tv_price.setTextColor(getResources().getColor(R.color.white));
                holder.tv_ticket_ic.setTextColor(getResources().getColor(R.color.white));
                holder.tv_name.setTextColor(getResources().getColor(R.color.white));
                holder.tv_time.setTextColor(getResources().getColor(R.color.grey_a0a0a0));
                holder.tv_inAll.setTextColor(getResources().getColor(R.color.grey_a0a0a0));
            } else {
                holder.body.setBackgroundColor(getResources().getColor(R.color.white));
                holder.ticket.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_shape));
                holder.tv_ticket_ic.setTextColor(getResources().getColor(R.color.base_blue));
                holder.tv_price.setTextColor(getResources().getColor(R.color.base_blue));
                holder.tv_name.setTextColor(getResources().getColor(R.color.grey_606060));
                holder.tv_time.setTextColor(getResources().getColor(R.color.grey_959595));
                holder.tv_inAll.setTextColor(getResources().getColor(R.color.grey_959595));
            }
            return tempview;
        }

        /**
         * Caches the seven child views of one row, found once when the row is inflated.
         */
        class ViewHolder {
            public LinearLayout body;
            public LinearLayout ticket;
            public TextView tv_ticket_ic;
            public TextView tv_price;
            public TextView tv_name;
            public TextView tv_time;
            public TextView tv_inAll;
        }
    }
}
