/*
 * ListView adapter that shows topic types as CheckedTextView rows, each checked when its isChecked
 * flag is set. Selection state lives only in the list items, so a caller changes isChecked and
 * then notifies the adapter to redraw.
 */
package com.example.nzkjcdz.ui.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.community.bean.TypeInfo;

import java.util.ArrayList;

/**
 * 话题类型列表,选中项打勾
 */
public class TypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TypeInfo.ThemeTypeList> list;

    public TypeAdapter(Context context, ArrayList<TypeInfo.ThemeTypeList> list) {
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
        // The position serves as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled view to reuse.
            convertView = View.inflate(context, R.layout.item_list_sort, null);
        }
        CheckedTextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(list.get(position).name);
        // Set on every bind, because a recycled view may still carry the previous row's checked
        // state.
        tv_name.setChecked(list.get(position).isChecked);
        return convertView;
    }
}
