/*
 * Hosts SearchFragment and turns its keyword events into place suggestions. initData registers
 * with the default EventBus and loads the fragment. Each SearchEvent starts an asynchronous AMap
 * input-tips query, and its results go back over the bus as a PoiItemEvent. onDestroy unregisters
 * so events stop reaching the finished activity.
 */
package com.example.nzkjcdz.ui.site.activity;

import android.view.View;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.site.event.PoiItemEvent;
import com.example.nzkjcdz.ui.site.event.SearchEvent;
import com.example.nzkjcdz.ui.site.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.set, new SearchFragment()).commit();
    }

    /**
     * 搜索关键字的输入提示(地点),交给SearchFragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(final SearchEvent event) {
        // The query is scoped to the city name held on the App singleton at the moment the event
        // arrives.
        InputtipsQuery query = new InputtipsQuery(event.getKey(), App.getInstance().cityName);
        Inputtips inputtips = new Inputtips(this, query);
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tips, int rCode) {
                // Results with any other code are dropped, so no event is posted for that keyword.
                if (rCode == 1000) {
                    // The tips list is copied into a new ArrayList, and the original keyword
                    // travels with it so the receiver can tell which query the tips answer.
                    EventBus.getDefault().post(new PoiItemEvent(new ArrayList<>(tips), event.getKey()));
                }
            }
        });
        inputtips.requestInputtipsAsyn();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
