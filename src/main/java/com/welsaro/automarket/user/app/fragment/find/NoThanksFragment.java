/*
 * Shows a ranked list of stores fetched page by page, ten rows per request, and opens a store's
 * detail page when a row is tapped. initView sets up the XListView with an empty adapter and with
 * pull-to-refresh and load-more both off. initData shows a progress dialog and fetches the first
 * page. Each response replaces the model field, whose page index and total page count decide the
 * next page requested and whether load-more is switched on. The rows of each response are appended
 * to the adapter. The adapter draws the first three rows with medal images and the rest with a
 * numbered position.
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
import com.welsaro.automarket.user.app.http.model.find.NoThanksModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 : 大恩不言谢
 */

public class NoThanksFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView listView;
    private  LinearLayout ll_emptyView;
    private NoThanksAdapter  adapter;
    /**
     * This holds the last response and is null until the first one arrives, which is how loadData
     * knows to ask for page 1.
     */
    private NoThanksModel model;

    @Override
    protected void initView() {
        initCommonBar("大恩不言谢");

        ll_emptyView=(LinearLayout)root.findViewById(R.id.ll_emptyView);

        List<NoThanksModel.ThankItem> list=new ArrayList<>();

        listView=(XListView)root.findViewById(R.id.listview);
        listView.setFooterDividersEnabled(true);
        // The list shows ll_emptyView while the adapter holds no rows, for example before the
        // first response or when the server returns none.
        listView.setEmptyView(ll_emptyView);
        adapter=new NoThanksAdapter(list);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg, View arg1, int position, long arg3) {
                NoThanksModel.ThankItem data = (NoThanksModel.ThankItem) arg.getItemAtPosition(position);
                // The detail URL is built as a query string. The token comes first after "?", then
                // the store id, then latitude and longitude only when App has a location. With
                // token abc and store 12 and no location, the URL ends in
                // "?am_token=abc&storeid=12".
                String am_token="?am_token="+PreferenceUtils.getAm_token();
                String storeid="&storeid="+data.storeId;
                String latitude="",longitude="";
                if(ValidateUtil.isValidate(App.getInstance().location)){
                     latitude="&latitude="+App.getInstance().location.latitude;
                    longitude="&longitude="+App.getInstance().location.longitude;
                }
                String url = "https://server.example/AutomobileMarket/shopinfo.html" + am_token + storeid+latitude+longitude;
                // The detail fragment receives the store id again as a separate string, next to
                // the URL that already contains it.
                startFragment(new StoreDetailsFragment(url,""+data.storeId));
            }
        });
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        if (root == null) {
            root = inflater.inflate(R.layout.common_fragment_listview, container, false);
        }
        context = getActivity();
        return root;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgressDialog();
        loadData();
    }

    private void loadData(){

        // Pages start at 1. Once a response exists, the next request asks for its pageIndex plus
        // one, so after page 2 of 5 it asks for page 3. When pageIndex has reached totalPage,
        // nothing is sent.
        int pageindex=1;
        if(ValidateUtil.isValidate(model)){
            if(model.page.pageIndex<model.page.totalPage){
                pageindex=model.page.pageIndex+1;
            }else {
                return;
            }

        }
        RequestParams params = new RequestParams();
        // Coordinates are added only when App holds a location; otherwise the request carries just
        // the paging fields.
        if(ValidateUtil.isValidate(App.getInstance().location)){
            params.addBodyParameter("latitude", ""+App.getInstance().location.latitude);
            params.addBodyParameter("longitude", ""+App.getInstance().location.longitude);
        }
        params.addBodyParameter("pageIndex", ""+pageindex);
        params.addBodyParameter("pageSize","10");
        BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.example/app/shop/thank.php",params, new BaseCallBack<NoThanksModel>() {
            @Override
            public void onsuccess(Object obj) {
               // The new response replaces model before it is checked, so it becomes the paging
               // state for the next loadData even when it carries no rows.
               model=(NoThanksModel)obj;
                if(ValidateUtil.isValidate(model)&&ValidateUtil.isValidate(model.page)&&ValidateUtil.isValidate(model.page.list)){
                    adapter.list.addAll(model.page.list);
                    adapter.notifyDataSetChanged();
                    // Load-more stays on only while pages remain, so onLoadMore is not offered
                    // past the last page; for example, pageIndex 5 of totalPage 5 turns it off.
                    if(model.page.pageIndex<model.page.totalPage){
                        listView.setPullLoadEnable(true);
                    }else {
                        listView.setPullLoadEnable(false);
                    }
                }
                // The progress dialog is closed on success whether or not rows were added, and
                // also on failure below.
                dismissProgressDialog();
            }
            @Override
            public void onfailure(BaseModel model) {
                super.onfailure(model);
                // The model here is the failure response, not the field. Its message is shown only
                // when present, and the field keeps the previous response.
                if(ValidateUtil.isValidate(model.message)){
                    showToast(model.message);
                }
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The list calls this when the user asks for more rows. loadData works out which page to
        // fetch from model.
        loadData();
    }
    private class NoThanksAdapter extends MyBaseAdapter<NoThanksModel.ThankItem>{


        public NoThanksAdapter(List<NoThanksModel.ThankItem> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            View inflate;
            // Rows are recycled. A reused view carries its ViewHolder in its tag, so the child
            // views are looked up only once for each inflated row.
            if (convertView != null) {
                inflate = convertView;
                mViewHolder = (ViewHolder) inflate.getTag();
            } else {
                inflate = NoThanksFragment.this.inflater.inflate(R.layout.item_find_nothanks,
                        null);
                mViewHolder = new ViewHolder();
                mViewHolder.tk_pos = (TextView) inflate.findViewById(R.id.item_rank_pos);
                mViewHolder.im_top3=(ImageView) inflate.findViewById(R.id.item_rank_top3);
                mViewHolder.tk_name = (TextView) inflate.findViewById(R.id.item_tk_name);
                mViewHolder.tk_score=(RatingBar) inflate.findViewById(R.id.item_tk_score);
                mViewHolder.tk_score_num=(TextView) inflate.findViewById(R.id.item_tk_score_num);
                mViewHolder.tk_count=(TextView) inflate.findViewById(R.id.item_tk_count);
                inflate.setTag(mViewHolder);
            }
            NoThanksModel.ThankItem thankItem=(NoThanksModel.ThankItem) getItem(position);
            // Rank comes from the row position. Positions 0, 1 and 2 hide the number and show
            // gold, silver and copper images. From position 3 on, the number shown is position
            // plus one, so position 3 shows "4.". Both branches set both visibilities, so a
            // recycled row never keeps the other style.
            if(position<3){
                mViewHolder.tk_pos.setVisibility(View.GONE);
                mViewHolder.im_top3.setVisibility(View.VISIBLE);
                switch(position){
                    case 0:
                        mViewHolder.im_top3.setImageDrawable(getResources().getDrawable(R.drawable.goldbrand));
                        break;
                    case 1:
                        mViewHolder.im_top3.setImageDrawable(getResources().getDrawable(R.drawable.silverbrand));
                        break;
                    case 2:
                        mViewHolder.im_top3.setImageDrawable(getResources().getDrawable(R.drawable.copperbrand));
                        break;
                }

            }else {
                mViewHolder.tk_pos.setVisibility(View.VISIBLE);
                mViewHolder.im_top3.setVisibility(View.GONE);
                mViewHolder.tk_pos.setText(position+1+".");
            }
            mViewHolder.tk_name.setText(thankItem.storeName);
            // The same score feeds both the rating bar and its text copy.
            mViewHolder.tk_score.setRating(thankItem.score);
            mViewHolder.tk_score_num.setText(""+thankItem.score);
            mViewHolder.tk_count.setText(""+thankItem.thankCount);

            return inflate;
        }

        class ViewHolder {
            public TextView tk_pos;
            public ImageView im_top3;
            public TextView tk_name;
            public RatingBar tk_score;
            public TextView tk_score_num;
            public TextView tk_count;
        }
    }


}
