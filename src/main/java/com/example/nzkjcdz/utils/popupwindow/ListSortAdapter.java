/*
 * Adapts a list of sort options to CheckedTextView rows that show each option's name and ticked
 * state. The adapter reads the caller's list by reference, so changing isChecked there and then
 * calling notifyDataSetChanged updates the ticks.
 */
package com.example.nzkjcdz.utils.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.example.nzkjcdz.R;

import java.util.ArrayList;

/**
 * 排序选项列表,选中的打勾
 */
public class ListSortAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ListSortInfo> list;

    public ListSortAdapter(Context context, ArrayList<ListSortInfo> list) {
        this.context = context;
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
        // The item id is just the position, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. A recycled row is rebound in
        // full, both text and check state, so no stale tick survives reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_sort, null);
        }
        CheckedTextView tv_name = (CheckedTextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(list.get(position).name);
        tv_name.setChecked(list.get(position).isChecked);
        return convertView;
    }
}
