/*
 * Connects a MonthlyBillFragment to its inflated layout. The constructor looks up twelve views by
 * resource id and stores them in the fragment's fields, and unbind later clears those same fields.
 * The constructor runs on the UI thread and needs a root view that holds every id, and each
 * binding can be unbound only once.
 */
package com.example.nzkjcdz.ui.record.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.ScrollListView;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import lecho.lib.hellocharts.view.PieChartView;

public class MonthlyBillFragment_ViewBinding implements Unbinder {
  private MonthlyBillFragment target;

  @UiThread
  public MonthlyBillFragment_ViewBinding(MonthlyBillFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from source or the view has another class,
    // and the quoted field name appears in the error, so the layout and the field types must stay
    // in step.
    target.mViewEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mViewEmpty'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
    target.tv_total_consumption = Utils.findRequiredViewAsType(source, R.id.tv_total_consumption, "field 'tv_total_consumption'", TextView.class);
    target.tv_sumPowerBalance = Utils.findRequiredViewAsType(source, R.id.tv_sumPowerBalance, "field 'tv_sumPowerBalance'", TextView.class);
    target.tv_sumParkingBalance = Utils.findRequiredViewAsType(source, R.id.tv_sumParkingBalance, "field 'tv_sumParkingBalance'", TextView.class);
    target.tv_sumServiceBalance = Utils.findRequiredViewAsType(source, R.id.tv_sumServiceBalance, "field 'tv_sumServiceBalance'", TextView.class);
    target.pieChar = Utils.findRequiredViewAsType(source, R.id.pieChar, "field 'pieChar'", PieChartView.class);
    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.map_pieChart, "field 'mPieChart'", PieChart.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.columnView, "field 'mBarChart'", BarChart.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.sl_consumption_details, "field 'listView'", ScrollListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthlyBillFragment target = this.target;
    // A second call finds target already null and throws, which makes unbinding a one-time step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the fragment drop its references to the old view tree. The
    // list matches the constructor's, so no view is left held.
    target.mViewEmpty = null;
    target.titleBar = null;
    target.tv_month = null;
    target.scroll_view = null;
    target.tv_total_consumption = null;
    target.tv_sumPowerBalance = null;
    target.tv_sumParkingBalance = null;
    target.tv_sumServiceBalance = null;
    target.pieChar = null;
    target.mPieChart = null;
    target.mBarChart = null;
    target.listView = null;
  }
}
