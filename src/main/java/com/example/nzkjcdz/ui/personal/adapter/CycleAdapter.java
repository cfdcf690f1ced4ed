/*
 * A ListView adapter over a list of SellerInfo periods. Each row is an item_list_sort
 * CheckedTextView that shows the period name and is ticked when isChecked is set. The item id is
 * the row position.
 */
package com.example.nzkjcdz.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.personal.bean.SellerInfo;

import java.util.ArrayList;

/**
 * 统计周期列表,选中项打勾
 */
public class CycleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SellerInfo> list;

    public CycleAdapter(Context context, ArrayList<SellerInfo> list) {
        this.context = context;
        // Keeps the caller's list by reference, so changes to its items show when the list is next
        // redrawn.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Every row rebinds both its text and its checked
        // state, so a reused view never keeps another item's tick.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_sort, null);
        }
        CheckedTextView tv_name = (CheckedTextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(list.get(position).name);
        tv_name.setChecked(list.get(position).isChecked);
        return convertView;
    }
}
