/*
 * Binds the fragment's view fields. The constructor looks up each id in the source view and
 * assigns it to the field of the same name, and fails if a view is missing or of the wrong type.
 * unbind nulls those fields and may run only once per binding.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import lecho.lib.hellocharts.view.LineChartView;

public class ChargeTimesFragment_ViewBinding implements Unbinder {
  private ChargeTimesFragment target;

  @UiThread
  public ChargeTimesFragment_ViewBinding(ChargeTimesFragment target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'lineChart'", LineChartView.class);
    target.line_chart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'line_chart'", LineChart.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeTimesFragment target = this.target;
    // A second call throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a repeated call fails on the check above.
    this.target = null;

    target.titleBar = null;
    target.lineChart = null;
    target.line_chart = null;
    target.mRefreshLayout = null;
    target.recyclerView = null;
  }
}
