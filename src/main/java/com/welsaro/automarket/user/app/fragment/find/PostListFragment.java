/*
 * Lists forum posts of a given type and search text, fetched ten per page together with the user's
 * token, and opens a post's detail screen on tap. type and search come from the constructor and
 * are read again from the arguments in initData before the first fetch. loadData works out the
 * next page from the last response in model and uses the refreshing flag to keep a single request
 * running at a time. It appends each page's rows to the adapter. Both response paths stop the
 * list's load indicators, clear the flag and close the progress dialog. Each row switches between
 * an activity layout and a plain post layout.
 */
package com.welsaro.automarket.user.app.fragment.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.PostItem;
import com.welsaro.automarket.user.app.http.model.find.PostPageModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends BaseFragment implements XListView.IXListViewListener{
    private XListView listView;
    private LinearLayout ll_emptyView;
    private PostsAdapter adapter_posts;
    /**
     * This holds the last response and is null before the first one, which makes loadData ask for
     * page 1.
     */
    private PostPageModel model;
    /**
     * This is true while a request is in flight, and loadData returns at once while it is set, so
     * repeated load-more calls cannot fetch the same page twice. Every path that sets it clears it
     * again: the last-page exit, success and failure.
     */
    public boolean refreshing=false;
    private String type;
    private String search;

    /**
     * The framework uses this empty constructor when it re-creates the fragment; type and search
     * then come only from the arguments.
     */
    public PostListFragment() {
    }

    public PostListFragment(String type,String search){
        this.type=type;
        this.search=search;
        // Kept in the arguments too, so a fragment the framework re-creates loads the same list.
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("search", search);
        setArguments(args);
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        if (root == null) {
            root = inflater.inflate(R.layout.common_fragment_listview, container, false);
        }
        context=getActivity();
        return root;
    }

    @Override
    protected void initView() {
        initCommonBar("帖子列表");

        List<PostItem> list=new ArrayList<>();

        ll_emptyView=(LinearLayout)root.findViewById(R.id.ll_emptyView);
        listView=(XListView)root.findViewById(R.id.listview);
        listView.setFooterDividersEnabled(true);
        adapter_posts=new PostsAdapter(list);
        listView.setAdapter(adapter_posts);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                     PostItem post=(PostItem) parent.getItemAtPosition(position);
                    startFragment(new PostsDetailsFragment(post));
                 }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The arguments overwrite the fields. On first creation they hold the same strings, and
        // after re-creation they are the only source.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            search = getArguments().getString("search");
        }
        showProgressDialog();
        loadData();
    }

    private void loadData(){
        if(refreshing){
            return;
        }
        refreshing=true;
        // Pages start at 1, and after a response the next page is pageIndex plus one, so page 1 of
        // 3 leads to page 2. When the last page is already loaded, the spinners are stopped,
        // load-more is switched off and refreshing is cleared, so a later call is not blocked.
        int pageindex=1;
        if(ValidateUtil.isValidate(model)){
            if(model.page.pageIndex<model.page.totalPage){
                pageindex=model.page.pageIndex+1;
            }else {
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setPullLoadEnable(false);
                refreshing=false;
                return;
            }

        }
        RequestParams params = new RequestParams();
        // Every page request carries the token plus the same type and search, so later pages are
        // filtered like the first.
        params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
        params.addBodyParameter("pageIndex", ""+pageindex);
        params.addBodyParameter("pageSize","10");
        params.addBodyParameter("type",type);
        params.addBodyParameter("search",search);
        BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.example/app/bbs/index.php",params, new BaseCallBack<PostPageModel>() {
            @Override
            public void onsuccess(Object obj) {
                // The response replaces model and becomes the paging state for the next call.
                model=(PostPageModel)obj;
                if(ValidateUtil.isValidate(model)&&ValidateUtil.isValidate(model.page)&&ValidateUtil.isValidate(model.page.list)){
                    adapter_posts.list.addAll(model.page.list);
                    adapter_posts.notifyDataSetChanged();
                    // Load-more is enabled only while pages remain; pageIndex 3 of totalPage 3
                    // turns it off.
                    if(model.page.pageIndex<model.page.totalPage){
                        listView.setPullLoadEnable(true);
                    }else {
                        listView.setPullLoadEnable(false);
                    }
                }
                // Both spinners are stopped even though pull-to-refresh is off. refreshing is
                // cleared so the next onLoadMore can run.
                listView.stopLoadMore();
                listView.stopRefresh();
                refreshing=false;
                dismissProgressDialog();
            }
            @Override
            public void onfailure(BaseModel model) {
                super.onfailure(model);
                if(ValidateUtil.isValidate(model.message)){
                    showToast(model.message);
                }
                // Cleanup here matches the success path. The model field keeps the previous
                // response, so the next load-more asks for the same page that just failed.
                listView.stopLoadMore();
                listView.stopRefresh();
                refreshing=false;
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
        // The list's load-more footer calls this. The refreshing guard in loadData drops any call
        // made while a request is still running.
        loadData();
    }

    private class PostsAdapter extends MyBaseAdapter<PostItem> {

        public PostsAdapter(List<PostItem> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            View inflate;
            // Rows are recycled through the ViewHolder kept in the view's tag, so child views are
            // looked up only when a row is first inflated.
            if (convertView != null) {
                inflate = convertView;
                mViewHolder = (ViewHolder) inflate.getTag();
            } else {
                inflate = PostListFragment.this.inflater.inflate(R.layout.item_minecollect_posts, null);
                mViewHolder = new ViewHolder();
                mViewHolder.im_cover = (ImageView) inflate.findViewById(R.id.item_posts_image);
                mViewHolder.tx_name = (TextView) inflate.findViewById(R.id.item_posts_name);
                mViewHolder.tx_activity_time = (TextView) inflate.findViewById(R.id.item_posts_activity_time);
                mViewHolder.tx_activity_where = (TextView) inflate.findViewById(R.id.item_posts_actvity_where);
                mViewHolder.tx_activity_join = (TextView) inflate.findViewById(R.id.item_posts_actvity_join);
                mViewHolder.tx_noa_likeCount = (TextView) inflate.findViewById(R.id.minecol_posts_like_count);
                mViewHolder.tx_noa_reply = (TextView) inflate.findViewById(R.id.minecol_posts_reply_count);
                mViewHolder.row_2_act=(RelativeLayout) inflate.findViewById(R.id.item_minecol_posts_2_act);
                mViewHolder.row_3_act=(RelativeLayout) inflate.findViewById(R.id.item_minecol_posts_3_act);
                mViewHolder.row_3_act_not=(RelativeLayout) inflate.findViewById(R.id.item_minecol_posts_3_act_not);
                mViewHolder.act_icon=(ImageView)inflate.findViewById(R.id.posts_act_icon);
                inflate.setTag(mViewHolder);
            }
            PostItem post = list.get(position);
            mViewHolder.tx_name.setText(post.title);
            // When isActiviy equals 1, the two activity rows and the icon appear, showing the
            // activity time, the city, and the sign-up count followed by a fixed suffix. Any other
            // value shows the like and comment counts instead. Each branch sets all four
            // visibilities, so a recycled row never keeps the other layout.
            if(post.isActiviy==1){
                mViewHolder.row_3_act_not.setVisibility(View.GONE);
                mViewHolder.row_2_act.setVisibility(View.VISIBLE);
                mViewHolder.row_3_act.setVisibility(View.VISIBLE);
                mViewHolder.act_icon.setVisibility(View.VISIBLE);
                mViewHolder.tx_activity_time.setText(post.activityTime);
                mViewHolder.tx_activity_where.setText(post.activityCity);
                mViewHolder.tx_activity_join.setText(post.activityJoinCount+"人报名");
            }else {
                mViewHolder.row_3_act_not.setVisibility(View.VISIBLE);
                mViewHolder.row_2_act.setVisibility(View.GONE);
                mViewHolder.row_3_act.setVisibility(View.GONE);
                mViewHolder.act_icon.setVisibility(View.GONE);
                mViewHolder.tx_noa_likeCount.setText(post.praiseNum);
                mViewHolder.tx_noa_reply.setText(post.commemtNum);
            }
            return inflate;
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
    }//PostsAdapter


}
