/*
 * Binds and releases CommunityDetailsFragment's titleBar field. The constructor finds the view by
 * R.id.titleBar under the given root as a TitleBarLayout. unbind clears that field and drops the
 * target.
 */
package com.example.nzkjcdz.ui.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;

public class CommunityDetailsFragment_ViewBinding implements Unbinder {
    private CommunityDetailsFragment target;

    @UiThread
    public CommunityDetailsFragment_ViewBinding(CommunityDetailsFragment target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunityDetailsFragment target = this.target;
        // A second unbind finds the target already null and throws, so a binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
    }
}
