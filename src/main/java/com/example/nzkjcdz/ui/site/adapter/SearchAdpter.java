/*
 * Binds search results into a RecyclerView, showing the name either plain or, for type 1 results,
 * colored and followed by a nearby-sites suffix.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.site.bean.SearchInfo;

public class SearchAdpter extends BGARecyclerViewAdapter<SearchInfo> {

    public SearchAdpter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, SearchInfo model) {
        TextView tv_name = helper.getView(R.id.tv_name);

        // Type 1 text goes through Html.fromHtml so the font color applies. The suffix, after two
        // full-width spaces, sits outside the colored span.
        if(model.type == 1){
            String text = "<span><font color=\"#57BFFA\">" + model.name +"</span>";
            tv_name.setText(Html.fromHtml(text+"　　附近的站点"));
        }else{
            helper.setText(R.id.tv_name,model.name);
        }

    }

}
