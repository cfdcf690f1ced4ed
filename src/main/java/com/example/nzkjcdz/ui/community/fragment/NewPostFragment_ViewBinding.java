/*
 * Binds NewPostFragment's title bar, two edit texts, type label, root layout and photo grid from
 * the given root view, failing if a required view is missing or has the wrong type. Clicks on
 * tv_type go to the fragment's onClick. unbind may run only once: it sets these fields to null and
 * removes the one stored click listener.
 */
package com.example.nzkjcdz.ui.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public class NewPostFragment_ViewBinding implements Unbinder {
    private NewPostFragment target;

    /**
     * Keeps the tv_type view so unbind can detach its listener after the fragment's own field has
     * been cleared.
     */
    private View view2131689726;

    @UiThread
    public NewPostFragment_ViewBinding(final NewPostFragment target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
        target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", MaterialEditText.class);
        target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", MaterialEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_type, "field 'tv_type' and method 'onClick'");
        target.tv_type = Utils.castView(view, R.id.tv_type, "field 'tv_type'", TextView.class);
        view2131689726 = view;
        // The listener holds the fragment through the final parameter, so unbind has to remove it
        // to drop that reference.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
        target.photoLayout = Utils.findRequiredViewAsType(source, R.id.add_photos, "field 'photoLayout'", BGASortableNinePhotoLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewPostFragment target = this.target;
        // A second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.et_title = null;
        target.et_content = null;
        target.tv_type = null;
        target.ll_root = null;
        target.photoLayout = null;

        view2131689726.setOnClickListener(null);
        view2131689726 = null;
    }
}
