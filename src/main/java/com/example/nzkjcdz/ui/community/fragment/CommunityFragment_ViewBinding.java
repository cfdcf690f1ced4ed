/*
 * Looks up each view field of CommunityFragment inside the given root view and assigns it, failing
 * if a required view is missing or has the wrong type. It routes clicks on the release image and
 * the three radio buttons to the fragment's single onClick method. The constructor must run before
 * the fragment reads those fields. unbind reverses the work once, clearing the fields and
 * detaching the four listeners kept in this object's own fields.
 */
package com.example.nzkjcdz.ui.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class CommunityFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. unbind sets it to null, and that null is how a second
     * unbind call is detected.
     */
    private CommunityFragment target;

    /**
     * Keeps the clickable view so unbind can still remove its listener after the fragment's own
     * field has been set to null.
     */
    private View view2131689988;
    private View view2131689986;
    private View view2131689987;
    private View view2131689989;

    @UiThread
    public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // findRequiredView followed by castView is used instead of findRequiredViewAsType because
        // the raw view is also kept for the listener. The description string names both the field
        // and the method, so an error message can point at either one.
        view = Utils.findRequiredView(source, R.id.iv_release, "field 'iv_release' and method 'onClick'");
        target.iv_release = Utils.castView(view, R.id.iv_release, "field 'iv_release'", ImageView.class);
        view2131689988 = view;
        // doClick receives the clicks that this listener lets through and passes the clicked view
        // to onClick. onClick tells the four sources apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_recommend, "field 'rb_recommend' and method 'onClick'");
        target.rb_recommend = Utils.castView(view, R.id.rb_recommend, "field 'rb_recommend'", RadioButton.class);
        view2131689986 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_newest, "field 'rb_newest' and method 'onClick'");
        target.rb_newest = Utils.castView(view, R.id.rb_newest, "field 'rb_newest'", RadioButton.class);
        view2131689987 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_site_comment, "field 'rb_site_comment' and method 'onClick'");
        target.rb_site_comment = Utils.castView(view, R.id.rb_site_comment, "field 'rb_site_comment'", RadioButton.class);
        view2131689989 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three views get no listener, so this object keeps no reference to them.
        target.rg_comment = Utils.findRequiredViewAsType(source, R.id.rg_comment, "field 'rg_comment'", RadioGroup.class);
        target.rtl = Utils.findRequiredViewAsType(source, R.id.rtl, "field 'rtl'", RelativeLayout.class);
        target.tv_prompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tv_prompt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunityFragment target = this.target;
        // A second call throws instead of running again, because the first call already cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.mRefreshLayout = null;
        target.recyclerView = null;
        target.iv_release = null;
        target.rb_recommend = null;
        target.rb_newest = null;
        target.rb_site_comment = null;
        target.rg_comment = null;
        target.rtl = null;
        target.tv_prompt = null;

        // Listeners are cleared on the stored views so the views no longer hold the fragment
        // through the anonymous listeners.
        view2131689988.setOnClickListener(null);
        view2131689988 = null;
        view2131689986.setOnClickListener(null);
        view2131689986 = null;
        view2131689987.setOnClickListener(null);
        view2131689987 = null;
        view2131689989.setOnClickListener(null);
        view2131689989 = null;
    }
}
