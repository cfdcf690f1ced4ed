/*
 * Shows the stations near a searched place. initData reads the SearchInfo argument, sets up the
 * list adapter and posts a queryGlobalSearch request for the current city, or for the whole
 * country. The response is parsed into AllSiteInfo. Each station's straight-line distance to the
 * searched point is worked out, and only stations within 10 km go into the shared list that backs
 * the adapter. Both click handlers index that same list, so it must stay in step with what the
 * adapter shows.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.site.activity.GPSNaviActivity;
import com.example.nzkjcdz.ui.site.activity.SiteDetailActivity;
import com.example.nzkjcdz.ui.site.adapter.SiteListAdapter;
import com.example.nzkjcdz.ui.site.bean.AllSiteInfo;
import com.example.nzkjcdz.ui.site.bean.SearchInfo;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.LogUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SearchListFragment extends BaseFragment implements BGAOnRVItemClickListener, BGAOnItemChildClickListener {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;

    private SiteListAdapter mAdapter;
    private SearchInfo searchInfo;
    /**
     * Holds only the stations that passed the distance filter. It is cleared and refilled on each
     * successful response, and click positions are looked up in it.
     */
    private ArrayList<AllSiteInfo.SiteInfo> list = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search_list;
    }

    @Override
    protected void initData() {
        // Passing this fragment as the back listener is what routes back taps to onClick below.
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);

        // Precondition: the fragment must be created with arguments holding a SearchInfo under
        // "SearchInfo". Without them this line throws and nothing else in initData runs.
        searchInfo = (SearchInfo) getArguments().getSerializable("SearchInfo");
        titleBar.setTitle(searchInfo.name + "　附近站点");

        mAdapter = new SiteListAdapter(recyclerView, R.layout.item_site_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnRVItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // The request is sent only after the adapter is attached, so the response always has an
        // adapter to fill.
        getDatas();
    }

    /**
     * 获取数据
     */
    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("globalsearchenum", "");
        // The "全国" (nationwide) city choice is sent as the country name, not as a city.
        if (App.getInstance().cityName.equals("全国")) {
            jsonObject.addProperty("position", "中国");
        } else {
            jsonObject.addProperty("position", App.getInstance().cityName);
        }
        // Blank coordinates are sent, so the server does no distance limit for this request; the
        // 10 km filter is applied locally below.
        jsonObject.addProperty("longitude", "");
        jsonObject.addProperty("latitude", "");
        String interfaces = "queryGlobalSearch";
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName(interfaces)
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        try {
                            // The toast is wrapped because the fragment may already be detached
                            // when the callback arrives.
                            LoadUtils.dissmissWaitProgress();
                            showToast("连接失败,请稍后再试！");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("站点列表",json);
                        try {
                            LoadUtils.dissmissWaitProgress();
                            LogUtils.logjson(json);
                            if (json != null) {
                                Gson gson = new Gson();
                                AllSiteInfo allSiteInfo = gson.fromJson(json, AllSiteInfo.class);
                                // Only a failReason of "0" is treated as success; any other value
                                // shows the failure toast and leaves the old list untouched.
                                if (allSiteInfo.failReason.equals("0")) {
                                    list.clear();
                                    for (AllSiteInfo.SiteInfo siteInfo : allSiteInfo.stations) {
                                        String y = null;
                                        // A missing coordinate becomes "0" so Double.valueOf does
                                        // not throw. The station then sits at 0,0 and is normally
                                        // far outside the 10 km range.
                                        if (siteInfo.y == null) {
                                            y = "0";
                                        } else {
                                            y = siteInfo.y;
                                        }
                                        String x = null;
                                        if (siteInfo.x == null) {

                                            x = "0";
                                        } else {
                                            x = siteInfo.x;
                                        }

                                        // x is used as latitude and y as longitude, here, for the
                                        // search point and in the navigation extras.
                                        LatLng startLatLng = new LatLng(Double.valueOf(x), Double.valueOf(y));
                                        double endLatitude = searchInfo.x;
                                        double endLongitude = searchInfo.y;
                                        LatLng endLatLng = new LatLng(endLatitude, endLongitude);
                                        // AMap returns metres. Dividing by 10, rounding, then
                                        // dividing by 100 gives kilometres to two decimals. For
                                        // example, 8765 m becomes 876.5, rounds to 877 and gives
                                        // 8.77 km. Likewise 12345 m gives 12.35 km.
                                        float distance = Math.round(AMapUtils.calculateLineDistance(startLatLng, endLatLng) / 10) / (float) 100;
                                        DecimalFormat format = new DecimalFormat("0.00");

                                        Utils.out("搜索地址离站点的距离", "" + format.format(distance));
                                        // With the numbers above, 8.77 km is kept and 12.35 km is
                                        // dropped. Exactly 10.00 km is kept.
                                        if (distance <= 10) {
                                            // The stored distance is the two-decimal string parsed
                                            // back, so the list shows the same rounded value that
                                            // was logged.
                                            siteInfo.distance = Double.parseDouble(format.format(distance));
                                            list.add(siteInfo);
                                        }
                                    }
                                    mAdapter.setData(list);
                                    // An empty result hides the list and shows the prompt text
                                    // instead, so the user never sees a blank screen.
                                    if (list.size() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        tv_prompt.setVisibility(View.GONE);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        tv_prompt.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showToast("获取数据失败,请稍后再试!");
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or null-field error ends here. The progress dialog is
                            // still dismissed, but no toast is shown.
                            e.printStackTrace();
                            LoadUtils.dissmissWaitProgress();
                        }
                    }
                })
                .star(socket);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        try {
            // The adapter was given this same list, so the row position is a valid index into it.
            AllSiteInfo.SiteInfo siteInfo = list.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("siteId", siteInfo.id);
            bundle.putString("name", siteInfo.name);
            Intent intent = new Intent(getActivity(), SiteDetailActivity.class);
            intent.putExtras(bundle);
            // The detail screen receives only the id and name; it has to load everything else
            // itself.
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            case R.id.tv_item_list_nav:// 导航
                // This runs outside the try below, so a position outside the list would not be
                // caught.
                AllSiteInfo.SiteInfo data = list.get(position);
                // The user's stored location may not be set yet. In that case the getLatitude call
                // throws, and the catch shows the "current location is empty" toast.
                NaviLatLng naviPoi = App.getInstance().userLocation;
                try {
                    Intent intent = new Intent(App.getInstance(), GPSNaviActivity.class);
                    intent.putExtra("startLa", naviPoi.getLatitude());
                    intent.putExtra("startLo", naviPoi.getLongitude());
                    // A station whose x or y is null makes Double.valueOf throw here too. That
                    // lands in the same catch, so it also shows the location toast.
                    intent.putExtra("endLa", Double.valueOf(data.x));
                    intent.putExtra("endLo", Double.valueOf(data.y));
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("当前位置的数据为空，请稍后再试...");
                    e.printStackTrace();
                }
                break;
        }
    }
}
