/*
 * Copies the views of a ChargeSonFragment layout into that fragment's fields and connects its stop
 * button to the fragment's onClick. The constructor finds each view under source by id, and a
 * missing id or a view of the wrong class throws instead of leaving a bad field. The stop button's
 * view is also kept here, so that unbind can detach its listener later. unbind clears every field
 * and may run only once after construction; a second call throws.
 */
package com.example.nzkjcdz.ui.scan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.MultipleImageView;
import com.github.mikephil.charting.charts.LineChart;

import lecho.lib.hellocharts.view.LineChartView;

public class ChargeSonFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ChargeSonFragment target;

  /**
   * Holds the stop button separately, so unbind can remove the listener after target's fields have
   * been cleared.
   */
  private View btnStopView;

  /**
   * Must run on the UI thread. source is the root view that contains every id looked up below.
   */
  @UiThread
  public ChargeSonFragment_ViewBinding(final ChargeSonFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message if btn_stop is absent from source.
    view = Utils.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop' and method 'onClick'");
    target.mBtnStop = Utils.castView(view, R.id.btn_stop, "field 'mBtnStop'", Button.class);
    btnStopView = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
    // main thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each call both finds and casts, so a layout that uses another widget class for an id fails
    // here rather than later.
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_voltage = Utils.findRequiredViewAsType(source, R.id.tv_voltage, "field 'tv_voltage'", TextView.class);
    target.tv_electric_current = Utils.findRequiredViewAsType(source, R.id.tv_electric_current, "field 'tv_electric_current'", TextView.class);
    target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // lineChart and line_chart come from two different chart libraries (hellocharts LineChartView
    // and MPAndroidChart LineChart), and the layout must contain both.
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'lineChart'", LineChartView.class);
    target.line_chart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'line_chart'", LineChart.class);
    target.iv_charge_amount = Utils.findRequiredViewAsType(source, R.id.iv_charge_amount, "field 'iv_charge_amount'", MultipleImageView.class);
    target.iv_charge_amount1 = Utils.findRequiredViewAsType(source, R.id.iv_charge_amount1, "field 'iv_charge_amount1'", ImageView.class);
    target.iv_time = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'iv_time'", MultipleImageView.class);
    target.tv_time1 = Utils.findRequiredViewAsType(source, R.id.tv_time1, "field 'tv_time1'", TextView.class);
    target.tv_max_time = Utils.findRequiredViewAsType(source, R.id.tv_max_time, "field 'tv_max_time'", TextView.class);
    target.iv_time1 = Utils.findRequiredViewAsType(source, R.id.iv_time1, "field 'iv_time1'", ImageView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.iv_soc = Utils.findRequiredViewAsType(source, R.id.iv_soc, "field 'iv_soc'", MultipleImageView.class);
    target.tv_soc = Utils.findRequiredViewAsType(source, R.id.tv_soc, "field 'tv_soc'", TextView.class);
    target.tv_prompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tv_prompt'", TextView.class);
    target.iv_soc1 = Utils.findRequiredViewAsType(source, R.id.iv_soc1, "field 'iv_soc1'", ImageView.class);
    target.tv_max_power = Utils.findRequiredViewAsType(source, R.id.tv_max_power, "field 'tv_max_power'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and nulled before anything else, so a second call hits the
    // null check and throws.
    ChargeSonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the fragment's references to views that no longer belong to a live layout.
    target.mBtnStop = null;
    target.tv_price = null;
    target.tv_voltage = null;
    target.tv_electric_current = null;
    target.tv_addr = null;
    target.tv_month = null;
    target.tv_type = null;
    target.tv_time = null;
    target.lineChart = null;
    target.line_chart = null;
    target.iv_charge_amount = null;
    target.iv_charge_amount1 = null;
    target.iv_time = null;
    target.tv_time1 = null;
    target.tv_max_time = null;
    target.iv_time1 = null;
    target.tv_amount = null;
    target.iv_soc = null;
    target.tv_soc = null;
    target.tv_prompt = null;
    target.iv_soc1 = null;
    target.tv_max_power = null;

    // The anonymous listener captures target, so removing it stops the button from still reaching
    // the fragment.
    btnStopView.setOnClickListener(null);
    btnStopView = null;
  }
}
