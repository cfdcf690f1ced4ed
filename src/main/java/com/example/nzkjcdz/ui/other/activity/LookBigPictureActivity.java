/*
 * A full-screen image viewer. It reads a URL list and a start index from the Intent, and shows one
 * ImageView per URL in a ViewPager. A "current/total" label follows the visible page. Images load
 * through the shared ImageLoader, and tapping any image ends the activity through onClick.
 */
package com.example.nzkjcdz.ui.other.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图:image_urls中的图片左右滑动,从image_index开始,点击关闭
 */
public class LookBigPictureActivity extends BaseActivity {
    private ArrayList<String> urls;
    private TextView tv_index;

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_big_picture;
    }

    @Override
    protected void initData() {
        urls = getIntent().getStringArrayListExtra("image_urls");
        tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(LookBigPictureActivity.this);
                // Every page uses the activity as its click listener, so a tap on any image
                // reaches onClick and closes the viewer.
                imageView.setOnClickListener(LookBigPictureActivity.this);
                ImageLoader.getInstance().displayImage(urls.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem returned. isViewFromObject uses that same
                // view as the page key.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions start at zero, so the first of five pages shows 1/5.
                tv_index.setText((position + 1) + "/" + urls.size());
            }
        });
        // Caps the requested index at the last page; for example, image_index 7 with 3 urls
        // becomes 2. The label is then set directly, because selecting page 0 when it is already
        // current fires no onPageSelected.
        int index = Math.min(getIntent().getIntExtra("image_index", 0), urls.size() - 1);
        viewPager.setCurrentItem(index);
        tv_index.setText((index + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        finishActivity();
    }
}
