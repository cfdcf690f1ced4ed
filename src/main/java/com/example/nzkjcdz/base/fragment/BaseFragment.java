/*
 * Base for fragments. onCreateView inflates getLayoutResource without attaching it, binds
 * ButterKnife views to the fragment, then runs initView, initData and getNetworkRequest in that
 * order before returning the view. onDestroyView releases the bindings. Helpers close the page,
 * either by popping the back stack or by finishing the activity, or open another page over it in
 * the activity's R.id.set container.
 */
package com.example.nzkjcdz.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有Fragment的基类:加载布局,绑定控件,初始化后再请求网络
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(savedInstanceState);
        initData();
        getNetworkRequest();
        return view;
    }

    protected abstract int getLayoutResource();

    protected void initView(Bundle savedInstanceState) {
    }

    protected abstract void initData();

    protected void getNetworkRequest() {
    }

    @Override
    public abstract void onClick(View v);

    protected void showToast(String msg) {
        // Uses the application instance as context rather than the fragment's activity.
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /** 关闭当前页:回退栈中有页面时回退,否则关闭所在的Activity */
    protected void finishFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /** 隐藏当前页(ViewPager中的页则隐藏其所在的页),在所在Activity的R.id.set中加入新页并加入回退栈 */
    protected void switchContentAndAddToBackStack(Fragment to, String tag) {
        Fragment from = this;
        // Walks up to the outermost parent, so a page nested in a ViewPager hides its top-level
        // host fragment. For a child page of a pager fragment, from ends at the pager fragment,
        // whose manager is the activity's.
        while (from.getParentFragment() != null) {
            from = from.getParentFragment();
        }
        // The transaction goes on the back stack, so finishFragment on the new page pops it. That
        // removes the new page and shows the hidden one again.
        from.getFragmentManager().beginTransaction().hide(from).add(R.id.set, to, tag).addToBackStack(tag).commit();
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
