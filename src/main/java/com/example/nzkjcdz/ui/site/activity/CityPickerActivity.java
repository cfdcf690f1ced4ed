/*
 * Shows a list of cities fetched from the server and, when one is picked, posts it as a CityEvent
 * on the default EventBus and closes the screen. initData reads the isHome extra, shows the
 * current city name from App, wires the ListView to an ArrayAdapter of names and then requests the
 * list. A successful response replaces cityList and refills the adapter in the same order, so a
 * row's position is also its index in cityList. pick copies isHome into the chosen Areas before
 * posting it. Tapping the current-city label picks the entry whose name matches that text, or
 * simply closes when none matches.
 */
package com.example.nzkjcdz.ui.site.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.constant.RequestURL;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.site.bean.Areas;
import com.example.nzkjcdz.ui.site.bean.CityInfo;
import com.example.nzkjcdz.ui.site.event.CityEvent;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择城市:列出后台的城市(cityList),选中的发CityEvent,isHome表示首页在选
 */
public class CityPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    TitleBarLayout mTitleBar;
    TextView tv_city;
    RelativeLayout mViewEmpty;
    TextView tv_prompt;
    private ListView lv_city;
    private boolean isHome;
    /**
     * Starts empty, so showEmpty and the label tap work before any response arrives; replaced
     * wholesale by the server's maplist, and its order must match the adapter rows because
     * onItemClick indexes it by position.
     */
    private ArrayList<Areas> cityList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected View getTitleBar() {
        return mTitleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_picker;
    }

    @Override
    protected void initData() {
        // Defaults to false when the caller sets no isHome extra.
        isHome = getIntent().getBooleanExtra("isHome", false);
        mTitleBar.setTitle("选择城市");
        mTitleBar.setBackOnClick(this);
        tv_city.setText(App.getInstance().cityName);
        lv_city = (ListView) findViewById(R.id.lv_city);
        // Backed by its own list of names, which stays empty until a successful response fills it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_city.setAdapter(adapter);
        lv_city.setOnItemClickListener(this);
        getDatas();
    }

    /**
     * Requests the city list with an empty content string. On failure a toast is shown and the
     * empty view reflects whatever cityList already holds; on success with failReason 0 and a
     * non-null maplist, the list and adapter rows are replaced together.
     */
    private void getDatas() {
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName(RequestURL.cityList)
                .setContentJson("")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        showShortToast("连接失败,请稍后再试!");
                        showEmpty();
                    }

                    @Override
                    public void onPostResponse(String json) {
                        CityInfo info = new Gson().fromJson(json, CityInfo.class);
                        // Any other failReason, or a null maplist, keeps the previous cityList and
                        // adapter rows unchanged.
                        if (info.failReason == 0 && info.maplist != null) {
                            cityList = info.maplist;
                            // Clearing before adding keeps rows from piling up across responses,
                            // so row i always shows cityList.get(i).name.
                            adapter.clear();
                            for (Areas areas : cityList) {
                                adapter.add(areas.name);
                            }
                        }
                        // Runs on both outcomes, so the prompt appears whenever no cities are held
                        // after the reply.
                        showEmpty();
                    }
                }).star(socket);
    }

    /**
     * Shows the 暂无城市 prompt only when cityList has no entries; for example, after a failed first
     * request size is 0 and the empty view becomes visible.
     */
    private void showEmpty() {
        if (cityList.size() == 0) {
            tv_prompt.setText("暂无城市");
            mViewEmpty.setVisibility(View.VISIBLE);
        } else {
            mViewEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Sets isHome on the same Areas object that sits in cityList, then posts and finishes, so
     * every pick ends the activity.
     */
    private void pick(Areas areas) {
        areas.isHome = isHome;
        EventBus.getDefault().post(new CityEvent(areas));
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight into cityList because the adapter was filled from it in the same
        // order.
        pick(cityList.get(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city://当前城市
                // Compares exact names against the label text, which initData set from App's
                // cityName; on the first match, pick has already finished the activity, and return
                // keeps the finish below from running a second time.
                for (Areas areas : cityList) {
                    if (areas.name.equals(tv_city.getText().toString())) {
                        pick(areas);
                        return;
                    }
                }
                // No loaded city has that name, for instance while the list is still empty, so the
                // screen closes without posting an event.
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
