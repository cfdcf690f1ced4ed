/*
 * Binds each charging-site list row from an AllSiteInfo.SiteInfo. It fills in the name, distance,
 * address and rating, and shows or hides the vending machine, subsidy, parking and operator
 * labels. It sums two price strings into one figure and condenses morning and afternoon hours into
 * one or two ranges before loading the site icon. fillData is the per-row override, and
 * setItemChildListener marks the navigation view for item-child clicks. All parsing happens inside
 * one try block, so a bad number stops the rest of that row from being filled.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.site.bean.AllSiteInfo;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * 说明:1 站点页面 列表 适配器
 */
public class SiteListAdapter extends BGARecyclerViewAdapter<AllSiteInfo.SiteInfo> {


    public SiteListAdapter(RecyclerView recyclerView, int defaultItemLayoutId) {
        super(recyclerView, defaultItemLayoutId);

    }


    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Registers the navigation view so its taps are reported as item-child clicks rather than
        // handled by the row.
        helper.setItemChildClickListener(R.id.tv_item_list_nav);

    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, AllSiteInfo.SiteInfo model) {


        // Any exception, such as from parsing the score or a price, is caught below and only
        // printed; views not yet set keep whatever the recycled row showed before.
        try {
            TextView tv_site_name = helper.getView(R.id.tv_site_name);
            TextView tvPopDistance = helper.getView(R.id.tv_distance);
            TextView tv_price = helper.getView(R.id.tv_price);
            TextView tv_fast_number = helper.getView(R.id.tv_fast_number);
            TextView tv_slow_number = helper.getView(R.id.tv_slow_number);
            TextView tv_address = helper.getView(R.id.tv_address);
            TextView tv_parking = helper.getView(R.id.tv_parking);
            TextView tv_time_am = helper.getView(R.id.tv_time_am);
            TextView tv_time_pm = helper.getView(R.id.tv_time_pm);
            TextView tv_operator = helper.getView(R.id.tv_operator);
            TextView tv_item_subsidy = helper.getView(R.id.tv_item_subsidy);
            RatingBar rb_rating_bar = helper.getView(R.id.rb_rating_bar);

            boolean izHaveVendingMachine = model.izHaveVendingMachine;
            // Rows are recycled, so each visibility is set in both branches; setting only one
            // would leave the previous row's state behind.
            if (izHaveVendingMachine) {
                helper.setVisibility(R.id.tv_vending_machine, View.VISIBLE);
            } else {
                helper.setVisibility(R.id.tv_vending_machine, View.GONE);
            }


            // A null subsidy is treated as empty, and empty hides the label instead of showing the
            // bare prefix.
            String subsidy = model.subsidy == null ? "" : model.subsidy;
            if (subsidy.equals("")) {
                tv_item_subsidy.setVisibility(View.GONE);
            } else {
                tv_item_subsidy.setText("充电优惠：" + subsidy);
                tv_item_subsidy.setVisibility(View.VISIBLE);
            }

            TextView view = helper.getView(R.id.tv_item_list_nav);
            tv_site_name.setText(model.name);
            tvPopDistance.setText(model.distance + " km");
            tv_address.setText("地址：" + model.stationAddress);
            // A missing score, given as null, empty or the literal text "null", shows five full
            // stars; any other value must parse as a float or the catch below is reached.
            if (model.score == null || model.score.equals("") || model.score.equals("null")) {
                rb_rating_bar.setRating((float) 5.0);
            } else {
                rb_rating_bar.setRating(Float.parseFloat(model.score == null ? "0" : model.score));
            }
            tv_fast_number.setText(model.fastFreeCount);
            tv_slow_number.setText(model.slowFreeCount);

            // Both prices are divided by 100 and summed; e.g. servicePrice "50" and eletrPrice
            // "100" give 0.5 + 1.0 = 1.5, shown as "1.5". Null counts as "0", but a non-numeric
            // string throws NumberFormatException.
            String servicePrice = model.servicePrice == null ? "0" : model.servicePrice;
            double servicePrice2 = Double.parseDouble(servicePrice) / 100;

            String eletrPrice = model.eletrPrice == null ? "0" : model.eletrPrice;
            double electPrice2 = Double.parseDouble(eletrPrice) / 100;
            double price2 = servicePrice2 + electPrice2;

            tv_price.setText(df.format(price2));
            // The parking label is hidden only when parkingFlag is true and parkingPrice divided
            // by 100 is above zero; with no flag, or with a null or zero price, it stays visible.
            if (model.parkingFlag) {
                String parkingPrice = model.parkingPrice == null ? "0" : model.parkingPrice;
                double parkingPriceDouble = Double.parseDouble(parkingPrice) / 100;
                String price = model.startingRestriction + parkingPriceDouble + "元";
                if (parkingPriceDouble > 0) {
                    tv_parking.setVisibility(View.GONE);
                } else {
                    tv_parking.setVisibility(View.VISIBLE);
                }
            } else {
                tv_parking.setVisibility(View.VISIBLE);
            }

            // Null times become "0", so a site with no times at all has equal open and close
            // values in both halves and falls into the closed-all-day case below.
            String amOpenTime = model.amOpenTime == null ? "0" : model.amOpenTime;
            String amCloseTime = model.amCloseTime == null ? "0" : model.amCloseTime;
            String pmOpenTime = model.pmOpenTime == null ? "0" : model.pmOpenTime;
            String pmCloseTime = model.pmCloseTime == null ? "0" : model.pmCloseTime;

            // These rewrites make a morning ending at 11:59, or an afternoon starting at 12:01,
            // meet the other half at 12:00, and turn 23:59 into 24:00, so contiguous hours pass
            // the equality check below; e.g. 08:00-11:59 and 12:00-23:59 become 08:00-12:00 and
            // 12:00-24:00.
            if (amCloseTime.equals("11:59") && pmOpenTime.equals("12:00")) {
                amCloseTime = "12:00";
            }
            if (amCloseTime.equals("12:00") && pmOpenTime.equals("12:01")) {
                pmOpenTime = "12:00";
            }
            if (pmCloseTime.equals("23:59")) {
                pmCloseTime = "24:00";
            }
            // When both halves have zero length the site is closed all day, and only the morning
            // view carries the text.
            if (amOpenTime.equals(amCloseTime) && pmOpenTime.equals(pmCloseTime)) {
                tv_time_am.setText("全天不开放");
                tv_time_am.setVisibility(View.VISIBLE);
                tv_time_pm.setVisibility(View.GONE);

            } else if (amCloseTime.equals(pmOpenTime)) {
                // Here the halves meet at midday; equal overall start and end still means closed
                // all day, otherwise they merge into one range, e.g. 00:00 to 24:00 shows 全天开放 and
                // 08:00 to 24:00 shows "08:00-24:00".
                if (amOpenTime.equals(pmCloseTime)) {
                    tv_time_am.setText("全天不开放");
                    tv_time_am.setVisibility(View.VISIBLE);
                    tv_time_pm.setVisibility(View.GONE);

                } else {
                    if (amOpenTime.equals("00:00") && pmCloseTime.equals("24:00")) {
                        tv_time_am.setText("全天开放");
                    } else if (amOpenTime.equals("00:00") && pmCloseTime.equals("23:59")) {
                        tv_time_am.setText("全天开放");
                    } else {
                        tv_time_am.setText(amOpenTime + "-" + pmCloseTime);

                    }
                    tv_time_am.setVisibility(View.VISIBLE);
                    tv_time_pm.setVisibility(View.GONE);

                }

            } else {
                // Halves that do not meet are shown separately, and a half whose open and close
                // times are equal is hidden; e.g. 08:00-11:00 and 14:00-18:00 give two labels.
                if (!amOpenTime.equals(amCloseTime)) {
                    tv_time_am.setText(amOpenTime + "-" + amCloseTime);
                    tv_time_am.setVisibility(View.VISIBLE);
                } else {
                    tv_time_am.setVisibility(View.GONE);
                }


                if (!pmOpenTime.equals(pmCloseTime)) {
                    tv_time_pm.setText(pmOpenTime + "-" + pmCloseTime);
                    tv_time_pm.setVisibility(View.VISIBLE);
                } else {
                    tv_time_pm.setVisibility(View.GONE);
                }


            }
            if (model.isauto) {
                tv_operator.setVisibility(View.VISIBLE);
            } else {
                tv_operator.setVisibility(View.GONE);
            }
            String mImageUrl = model.icon;
            ImageView iv_site = helper.getView(R.id.iv_site);
            // ImageLoader loads asynchronously, so the icon may appear after the row is already
            // bound.
            ImageLoader.getInstance().displayImage(mImageUrl, iv_site, ImageLoadUtils.getNormalOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The pattern keeps at least one integer digit and one or two fraction digits, so 2 prints
     * "2.0" and 0.123 prints "0.12"; one instance serves every row.
     */
    private DecimalFormat df = new DecimalFormat("######0.0#");


}
