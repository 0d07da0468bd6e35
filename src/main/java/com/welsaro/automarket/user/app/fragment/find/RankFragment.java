/*
 * Shows a paged ranking of stores in a list and opens a store's detail page when a row is tapped.
 * initData shows a progress dialog and calls loadData for page 1, and each later page is fetched
 * when the list asks for more through onLoadMore. loadData and its callbacks share two fields:
 * model, the last page response, which sets the next page index, and refreshing, which keeps a
 * second request from starting while one is running. Each successful page is appended to the
 * adapter's list, and RankAdapter draws the first three rows with medal images and the rest with a
 * numeric position.
 */
package com.welsaro.automarket.user.app.fragment.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreDetailsFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.find.RankModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    private LinearLayout ll_emptyView;
    private RankAdapter adapter;
    /**
     * Last page response received; null until the first reply, and its page index and total page
     * count decide what loadData asks for next.
     */
    private RankModel model;
    /**
     * Set while a request is in flight so further loadData calls return at once; the early exit
     * and both callbacks clear it again.
     */
    public boolean refreshing = false;

    @Override
    protected void initView() {
        initCommonBar("排行榜");
        ll_emptyView = (LinearLayout) root.findViewById(R.id.ll_emptyView);
        // Starts empty; loadData appends each page to it through adapter.list.
        List<RankModel.RankItem> list = new ArrayList<RankModel.RankItem>();
        listView = (XListView) root.findViewById(R.id.listview);
        listView.setFooterDividersEnabled(true);
        listView.setEmptyView(ll_emptyView);
        adapter = new RankAdapter(list);
        listView.setAdapter(adapter);
        // Pull-to-load starts off and is switched on by the success callback only while more pages
        // remain.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        //添加监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                RankModel.RankItem item = (RankModel.RankItem) parent.getItemAtPosition(position);
                // Builds the detail page query: the token opens it with '?', and the store id and
                // any coordinates follow with '&'; for store 42 and no location it becomes
                // "?am_token=<token>&storeid=42".
                String am_token = "?am_token=" + PreferenceUtils.getAm_token();
                String storeId = "&storeid=" + item.storeId;
                String latitude = "";
                String longitude = "";
                // Without a valid location both parts stay empty, so the URL carries only the
                // token and store id.
                if (ValidateUtil.isValidate(App.getInstance().location)) {
                    latitude = "&latitude=" + App.getInstance().location.latitude;
                    longitude = "&longitude=" + App.getInstance().location.longitude;
                }
                String url = "https://server.example/AutomobileMarket/shopinfo.html" + am_token + storeId + latitude + longitude;
                // Appending "" turns the store id into the String form the detail fragment takes.
                startFragment(new StoreDetailsFragment(url, item.storeId + ""));
            }
        });

    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        // Inflates only once; later calls return the same root view.
        if (root == null) {
            root = inflater.inflate(R.layout.common_fragment_listview, container, false);
        }
        context = getActivity();
        return root;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The dialog shown here is dismissed by whichever callback ends the first request.
        showProgressDialog();
        loadData();
    }

    /**
     * Picks the page to request: 1 when no reply has arrived yet, otherwise one past the last page
     * returned, so after page 2 of 5 it asks for page 3. If the last reply was already the final
     * page, it stops the list's indicators, turns pull-to-load off and clears the flag without
     * sending anything.
     */
    private void loadData() {
        if (!refreshing) {
            refreshing = true;
        } else {
            return;
        }
        int index = 1;
        if (ValidateUtil.isValidate(model)) {
            if (model.page.pageIndex >= model.page.totalPage) {
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setPullLoadEnable(false);
                refreshing = false;
                return;
            } else {
                index = model.page.pageIndex + 1;
            }
        }
        RequestParams params = new RequestParams();
        // Coordinates are added only when the app holds a valid location; otherwise the request
        // carries just the paging values.
        if (ValidateUtil.isValidate(App.getInstance().location)) {
            params.addBodyParameter("latitude", App.getInstance().location.latitude + "");
            params.addBodyParameter("longitude", App.getInstance().location.longitude + "");
        }
        params.addBodyParameter("pageIndex", index + "");
        // Each request asks for 10 rows.
        params.addBodyParameter("pageSize", 10 + "");
        BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.example/app/shop/rank.php", params, new BaseCallBack<RankModel>() {
            @Override
            public void onsuccess(Object obj) {
                // This reply becomes the model whose page index the next loadData call builds on.
                model = (RankModel) obj;
                if (ValidateUtil.isValidate(model)
                        && ValidateUtil.isValidate(model.page)
                        && ValidateUtil.isValidate(model.page.list)) {
                    adapter.list.addAll(model.page.list);
                    adapter.notifyDataSetChanged();
                    // Pull-to-load stays on only while pages remain, so page 3 of 3 turns it off.
                    if (model.page.pageIndex < model.page.totalPage) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }
                // Indicators stop and the flag clears whether or not the reply held rows, so a
                // later load can run.
                listView.stopLoadMore();
                listView.stopRefresh();
                refreshing = false;
                dismissProgressDialog();
            }

            @Override
            public void onfailure(BaseModel model) {
                super.onfailure(model);
                // The parameter hides the model field, so the field keeps the last good reply and
                // the next load asks for the same page again.
                if (ValidateUtil.isValidate(model.message)) {
                    showToast(model.message);
                }
                listView.stopLoadMore();
                listView.stopRefresh();
                refreshing = false;
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Each pull-to-load asks for the next page; loadData ignores the call while a request is
        // running.
        loadData();
    }

    /**
     * Binds each ranked store row, keeping the row's looked-up views in a ViewHolder stored as the
     * view's tag.
     */
    private class RankAdapter extends MyBaseAdapter<RankModel.RankItem> {
        public RankAdapter(List<RankModel.RankItem> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A recycled row already carries its holder in the tag, so the view lookups below run
            // only for newly inflated rows.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_find_rank, null);
                holder = new ViewHolder();
                holder.tv_pos = (TextView) view.findViewById(R.id.item_rank_pos);
                holder.im_top3 = (ImageView) view.findViewById(R.id.item_rank_top3);
                holder.rank_name = (TextView) view.findViewById(R.id.item_rank_name);
                holder.rank_score = (RatingBar) view.findViewById(R.id.item_rank_score);
                holder.rank_score_num = (TextView) view.findViewById(R.id.item_rank_score_num);
                holder.rank_count = (TextView) view.findViewById(R.id.item_rank_count);
                view.setTag(holder);
            }

            RankModel.RankItem item = (RankModel.RankItem) getItem(position);
            // Positions 0 to 2 show a medal image in place of the number. Both views' visibility
            // is set on every bind, because a recycled row may have shown the other kind.
            if (position < 3) {
                //排名前3
                holder.tv_pos.setVisibility(View.GONE);
                holder.im_top3.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0:
                        holder.im_top3.setImageDrawable(getResources().getDrawable(R.drawable.goldbrand));
                        break;
                    case 1:
                        holder.im_top3.setImageDrawable(getResources().getDrawable(R.drawable.silverbrand));
                        break;
                    case 2:
                        holder.im_top3.setImageDrawable(getResources().getDrawable(R.drawable.copperbrand));
                        break;
                }
            } else {
                holder.tv_pos.setVisibility(View.VISIBLE);
                holder.im_top3.setVisibility(View.GONE);
                // Positions count from zero, so position 3 is shown as "4.".
                holder.tv_pos.setText((position + 1) + ".");
            }

            holder.rank_name.setText(item.storeName);
            // The same score fills the star bar and the text beside it.
            holder.rank_score.setRating(item.score);
            holder.rank_score_num.setText(item.score + "");
            holder.rank_count.setText(item.evaluationCount);
            return view;
        }

        /**
         * view holder
         */
        class ViewHolder {
            public TextView tv_pos;
            public ImageView im_top3;
            public TextView rank_name;
            public RatingBar rank_score;
            public TextView rank_score_num;
            public TextView rank_count;
        }

    }
}
