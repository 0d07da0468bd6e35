/*
 * Shows home-screen ads as a ViewPager with three ads per page, and routes a tap on an ad to the
 * right screen. The constructor fixes the page count and inflates one three-slot row per page.
 * instantiateItem fills a row's slots from the ad list and stores each ad's detail URL as the
 * slot's tag. onClick reads that tag. Links to the store or product pages that carry a store id
 * are rebuilt into a store-details URL and open StoreDetailsFragment. Every other link opens a
 * WebViewFragment through the owning HomeFragment.
 */
package com.welsaro.automarket.user.app.fragment.main;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.common.WebViewFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreDetailsFragment;
import com.welsaro.automarket.user.app.http.model.home.HomeInfoModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * One inflated row per page, built once in the constructor and reused each time the pager
     * instantiates that page.
     */
    private List<LinearLayout> ll_list;
    /**
     * Ads in display order: ad i goes on page i / 3, in slot i % 3.
     */
    private List<HomeInfoModel.Ad> list;
    private BitmapUtils bitmapUtils;
    private LayoutInflater mInflater;

    private HomeFragment homeFragment;

    public AdvertiseAdapter(HomeFragment homeFragment1, LayoutInflater inflater, BitmapUtils
            mybitmapUtils,List<HomeInfoModel.Ad> list1) {

        list = list1;
        homeFragment=homeFragment1;
        mInflater = inflater;
        bitmapUtils = mybitmapUtils;
        ll_list = new ArrayList<LinearLayout>();
        // The page count is ceil(size / 3), so 7 ads give ceil(2.33) = 3 pages and an empty list
        // gives none. Rows are inflated with no parent and stay detached until instantiateItem
        // adds them.
        for(int i = 0;i < Math.ceil(list.size()/3.0 );i++){
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_home_discount,null);
            ll_list.add(view);
        }
    }



    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // Detaches the row but keeps it in ll_list, so the same view comes back if the page is
        // instantiated again.
        view.removeView(ll_list.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        LinearLayout linearLayout = ll_list.get(position);
        // Each page covers three consecutive ads: page 2 covers indexes 6, 7 and 8.
        int pos1 = position*3+0;
        int pos2 = position*3+1;
        int pos3 = position*3+2;

        RelativeLayout rl_one = (RelativeLayout) linearLayout.findViewById(R.id.rl_1);
        RelativeLayout rl_two = (RelativeLayout) linearLayout.findViewById(R.id.rl_2);
        RelativeLayout rl_three = (RelativeLayout) linearLayout.findViewById(R.id.rl_3);
        // All slots are cleared and hidden first, so a slot with no ad behind it shows nothing and
        // ignores taps. INVISIBLE rather than GONE keeps the empty slots' space, so the filled
        // slots stay in their columns.
        rl_one.setOnClickListener(null);
        rl_two.setOnClickListener(null);
        rl_three.setOnClickListener(null);
        rl_one.setTag(null);
        rl_two.setTag(null);
        rl_three.setTag(null);

        rl_one.setVisibility(View.INVISIBLE);
        rl_two.setVisibility(View.INVISIBLE);
        rl_three.setVisibility(View.INVISIBLE);


        // Each slot is filled only when its index exists. With 7 ads, page 2 shows slot one alone.
        // The tag holds the detail URL that onClick reads back.
        if(pos1 < list.size())
        {
            rl_one.setVisibility(View.VISIBLE);
            ImageView im = (ImageView) linearLayout.findViewById(R.id.discount_im1);
            bitmapUtils.display(im, list.get(pos1).ad_imageurl);
            rl_one.setOnClickListener(this);
            rl_one.setTag(list.get(pos1).ad_detailurl);
        }
        if(pos2 < list.size())
        {
            rl_two.setVisibility(View.VISIBLE);
            ImageView im = (ImageView) linearLayout.findViewById(R.id.discount_im2);
            bitmapUtils.display(im, list.get(pos2).ad_imageurl);
            rl_two.setOnClickListener(this);
            rl_two.setTag(list.get(pos2).ad_detailurl);
        }
        if(pos3 < list.size())
        {
            rl_three.setVisibility(View.VISIBLE);
            ImageView im = (ImageView) linearLayout.findViewById(R.id.discount_im3);
            bitmapUtils.display(im, list.get(pos3).ad_imageurl);
            rl_three.setOnClickListener(this);
            rl_three.setTag(list.get(pos3).ad_detailurl);
        }



        view.addView(linearLayout);
        return linearLayout;
    }

    @Override
    public int getCount() {
        // Fixed by the pages built in the constructor, not by the current size of the list.
        return ll_list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View view) {
        // The tag set in instantiateItem: the ad's detail URL.
        String url = (String) view.getTag();

        // Only links to one of the two known store or product pages, with a query that mentions
        // storeid, are rewritten. All others fall through to the web view at the end.
        if((url.startsWith("http://app.example/AutomobileMarket/shopinfo.html") || url.startsWith("http://app.example/AutomobileMarket/product.html"))
                && url.contains("storeid") && url.contains("?")){
            String[] u= url.split("\\?",0);
            if(u.length > 1){
                // The part before the first "?" becomes the base URL, with its scheme raised to
                // https.
                String newUrl = u[0].replaceFirst("^http://", "https://");
                String storeId="";
                String latitude="";
                String longitude="";
                String productId="";

                String[] param = u[1].split("&");
                // Each key=value pair is scanned, and a later storeid pair overwrites an earlier
                // one. For "storeid=12&productId=5", storeId is "12" and productId is
                // "&productId=5".
                for(String p: param){
                    if(p.contains("storeid"))
                        storeId=p.replace("storeid=","");
                    if(p.contains("productId"))
                        productId="&productId=" + p.replace("productId=","");
                }
                // If no usable store id was found, control falls through and the original URL
                // opens in a web view.
                if(ValidateUtil.isValidate(storeId)){
                    newUrl=newUrl+"?storeid=" + storeId + productId;
                    if(ValidateUtil.isValidate(App.getInstance().location)){
                        latitude="&latitude=" + App.getInstance().location.latitude;
                        longitude="&longitude=" + App.getInstance().location.longitude;
                    }
                    // The token is always appended, while latitude and longitude are added only
                    // when the app has a location. The example above becomes
                    // base?storeid=12&productId=5&am_token=<token> plus any coordinates.
                    newUrl = newUrl + "&am_token=" + PreferenceUtils.getAm_token() + latitude + longitude;

                    homeFragment.startFragment(new StoreDetailsFragment(newUrl, storeId));
                    return;
                }


            }
        }
        homeFragment.startFragment(new WebViewFragment(url,""));
    }
}
