/*
 * Title bar that inflates view_title_bar into this horizontal LinearLayout and offers setters for
 * a back button, title, text menu, notice icon and settings text. The constructor caches the first
 * four views, while the settings view is looked up by id on each call.
 */
package com.example.nzkjcdz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nzkjcdz.R;

/**
 * 标题栏:返回键、标题、右侧菜单
 */
public class TitleBarLayout extends LinearLayout {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvMenu;
    private ImageView ivNotice;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.colorPrimary);
        // Inflating with this view as the root attaches the layout's views directly, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMenu = (TextView) findViewById(R.id.tv_menu);
        ivNotice = (ImageView) findViewById(R.id.iv_notice);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setBackOnClick(OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setBackVisibility(int visibility) {
        ivBack.setVisibility(visibility);
    }

    public void setMenu(String menu) {
        tvMenu.setText(menu);
        // Setting the menu text always makes the menu visible.
        tvMenu.setVisibility(View.VISIBLE);
    }

    public void setMenuOnClick(OnClickListener listener) {
        tvMenu.setOnClickListener(listener);
    }

    public void setNoticeDrawable(int resId) {
        ivNotice.setImageResource(resId);
    }

    public void setNoticeOnClick(OnClickListener listener) {
        ivNotice.setOnClickListener(listener);
    }

    public void setNoticeVisibility(int visibility) {
        ivNotice.setVisibility(visibility);
    }

    /** 右侧"设置"按钮(R.id.tv_set) */
    public void setSet(String set) {
        // Looked up by id on each call instead of being cached in a field.
        TextView tvSet = (TextView) findViewById(R.id.tv_set);
        tvSet.setText(set);
        tvSet.setVisibility(View.VISIBLE);
    }

    public void setSetOnClick(OnClickListener listener) {
        findViewById(R.id.tv_set).setOnClickListener(listener);
    }
}
