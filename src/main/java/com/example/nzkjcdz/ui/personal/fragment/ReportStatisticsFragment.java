/*
 * Shows per-seller statistics for a selectable time period and opens a detail screen for a tapped
 * seller. initData wires the title bar, the list adapter, five period options and pull-to-refresh.
 * getNetworkRequest then starts the first queryAllSellerInfo call, which posts the token and the
 * current times value through HttpSocket. Its callback refills mList, shows or hides the empty
 * prompt and rebinds the adapter. The period popup writes a new times value and queries again, and
 * row taps pass times along to the detail fragment.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.personal.adapter.BusinessAdapter;
import com.example.nzkjcdz.ui.personal.adapter.CycleAdapter;
import com.example.nzkjcdz.ui.personal.bean.BusinessStatisticsInfo;
import com.example.nzkjcdz.ui.personal.bean.SellerInfo;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class ReportStatisticsFragment extends BaseFragment implements BGAOnRVItemClickListener {
	
	@BindView(R.id.titleBar)
	TitleBarLayout titleBar;
	 @BindView(R.id.recyclerView)
	 RecyclerView recyclerView;
	@BindView(R.id.tv_cycle)
	TextView  tv_cycle ;
	@BindView(R.id.tv_prompt)
	TextView  tv_prompt ;
	@BindView(R.id.refreshLayout)
	RefreshLayout mRefreshLayout;
	private PopupWindow popupWindow;
	/**
	 * Period id sent to the server; starts at 5 to match the option that initData marks as
	 * checked.
	 */
	private int times = 5;
	/**
	 * Filled in by the global layout listener on tv_cycle, so it stays 0 until the first layout
	 * pass; it is used as the popup width.
	 */
	private int width;//焦点宽度
	private ArrayList<SellerInfo> cycleList =new ArrayList<SellerInfo>();//菜单选项
	/**
	 * Rows shown by adapter; onRVItemClick indexes this list, so it must stay the same list that
	 * was passed to setData.
	 */
	private ArrayList<BusinessStatisticsInfo.SellerinfosList> mList = new ArrayList<BusinessStatisticsInfo.SellerinfosList>();
	private BusinessAdapter adapter;

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_report_statistics;
	}

	@Override
	protected void initData() {
		titleBar.setTitle("商家统计");
		titleBar.setBackOnClick(this);
		titleBar.setBackVisibility(View.VISIBLE);

		adapter = new BusinessAdapter(recyclerView, R.layout.item_business);
		recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
		adapter.setOnRVItemClickListener(this);

		// Each option's id becomes the times value when it is picked, e.g. picking position 2
		// sends 3.
		cycleList.add(0,new SellerInfo(false,"今天",1));
		cycleList.add(1,new SellerInfo(false,"本周",2));
		cycleList.add(2,new SellerInfo(false,"本月",3));
		cycleList.add(3,new SellerInfo(false,"今年",4));
		cycleList.add(4,new SellerInfo(true,"所有",5));

		mRefreshLayout.setEnableLoadMore(false);//禁用加载
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				queryAllSellerInfo();
			}
		});
		final ViewTreeObserver vto = tv_cycle.getViewTreeObserver();
		// The listener is never removed, so width is re-read on every layout pass and tracks any
		// later resize of tv_cycle.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				width = tv_cycle.getWidth();
			}
		});

	}
	
	@Override
	protected void getNetworkRequest() {
		// Pull-to-refresh skips this dialog and shows the refresh header instead.
		LoadUtils.showWaitProgress(getActivity(), "");
		queryAllSellerInfo();
	}
    private void queryAllSellerInfo(){
    	JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("token", App.getInstance().getToken());
		jsonObject.addProperty("times", times);
		HttpSocket socket = new HttpSocket();
		socket.setInterfaceName("queryAllSellerInfo")
		   .setContentJson(jsonObject.toString())
		.setPostCallback(new HttpSocket.SocketPostCallback() {
			
			@Override
			public void onPostFailure() {
				// A failed request leaves mList as it was, so earlier rows stay visible and the
				// prompt appears only if nothing was loaded before.
				try {
					LoadUtils.dissmissWaitProgress();
					if (mRefreshLayout != null) {
						mRefreshLayout.finishRefresh();
					}
					if (mList == null || mList.size() == 0) {
						tv_prompt.setVisibility(View.VISIBLE);
					} else {
						tv_prompt.setVisibility(View.GONE);
					}
					showToast("连接失败,请稍后再试!");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onPostResponse(String json) {
				Utils.out("获取商家统计成功", json);
				try {
					// A null body skips all parsing and only the finally block runs, so old rows
					// and the prompt stay unchanged.
					if (json != null) {
						
						BusinessStatisticsInfo statisticsInfo = new Gson().fromJson(json, BusinessStatisticsInfo.class);
						// Only failReason 0 replaces the rows; a missing sellerinfosList leaves
						// mList empty and shows the prompt.
						if (statisticsInfo.failReason == 0) {
							mList.clear();
							ArrayList<BusinessStatisticsInfo.SellerinfosList> sellerinfosList = statisticsInfo.sellerinfosList;
							if(sellerinfosList != null) {
								mList.addAll(sellerinfosList);
							}
						} else if (statisticsInfo.failReason == 40102) {
							UserUtils.clearUserStatus();
							DialogUtils.show20Dialog(getActivity());
						} else {
							showToast("请求失败,请稍后再试!");
						}
	                    if (mList == null || mList.size() == 0) {
	                    	tv_prompt.setVisibility(View.VISIBLE);
						} else {
							tv_prompt.setVisibility(View.GONE);
						}
	                    // The adapter is set again on every response, not once in initData, so the
	                    // list has no adapter until the first reply arrives.
	                    recyclerView.setAdapter(adapter);
	                    adapter.setData(mList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
     				LoadUtils.dissmissWaitProgress();
					if (mRefreshLayout != null) {
						mRefreshLayout.finishRefresh();
					}
				}
				
			}
		}).star(socket);
    }

	/**
	 * 分类菜单
	 */
	private void showSortPopup() {
		View listSortView = View.inflate(getActivity(), R.layout.view_list_sort, null);
		popupWindow = new PopupWindow(listSortView, width,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so that setOutsideTouchable takes effect on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		// 点击外部可关闭
		popupWindow.setOutsideTouchable(true);
		ListView listView = (ListView) listSortView.findViewById(R.id.listView);
		LinearLayout ll_main = (LinearLayout) listSortView.findViewById(R.id.ll_main);

		// With a transparent ll_main filling the rest of the popup, a tap below the list reaches
		// ll_main's click listener and closes it.
		ll_main.setBackgroundColor(Color.TRANSPARENT);
		//菜单适配器
		CycleAdapter adapter = new CycleAdapter(getActivity(),cycleList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SellerInfo sortInfo = cycleList.get(position);
				// Only the tapped entry, matched with equals, stays checked; its name goes to
				// tv_cycle and its id to times before the new query.
				for (SellerInfo info :cycleList) {
					 if (info.equals(sortInfo)){
						info.isChecked = true;
						 tv_cycle.setText(info.name);
						 times = info.id;
					 }else {
						info.isChecked = false;
					 }
				}
				LoadUtils.showWaitProgress(getActivity(), "");
				queryAllSellerInfo();
				popupWindow.dismiss();
			}

		});
		ll_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		/**
		 * 解决兼容性问题
		 */
		if (Build.VERSION.SDK_INT >= 24) {
			Rect visibleFrame = new Rect();
			tv_cycle.getGlobalVisibleRect(visibleFrame);
			int height = tv_cycle.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			popupWindow.setHeight(height);
			popupWindow.showAsDropDown(this.tv_cycle, 0, 0);
		} else {
			popupWindow.showAsDropDown(this.tv_cycle, 0, 0);
		}
	}

	/**
	 * The tv_cycle binding and the title bar's back click both route here; the iv_back case closes
	 * the host activity.
	 */
	@OnClick(R.id.tv_cycle)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cycle:
				//有分类弹窗
				showSortPopup();
				break;
			case R.id.iv_back:
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onRVItemClick(ViewGroup parent, View itemView, int position) {
		BusinessStatisticsInfo.SellerinfosList sellerinfosList = mList.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("operatorNo", sellerinfosList.sellerAccount);
		// The detail fragment gets the same period, so its data covers the range chosen here.
		bundle.putInt("times", times);
		// Builds an HTML label: the seller name in one color, then the account in parentheses in
		// another color.
		String beforeSellerName = "<span><font color=\"#E67F0D\">(";
		String middleSellerName = sellerinfosList.sellerAccount;
		String afterSellerName = ")</span>";
		String sellerAccount = beforeSellerName+middleSellerName+afterSellerName;
		String beforeSellerName2 = "商　家:<span><font color=\"#1E82EE\">";
		String middleSellerName2 = sellerinfosList.sellerName;
		String afterSellerName2 = "</span>";
		String sellerName = beforeSellerName2+middleSellerName2+afterSellerName2+sellerAccount;
		bundle.putString("sellerName", sellerName);
		ReportStatisticsDetailsFragment reportStatisticsDetailsFragment = new ReportStatisticsDetailsFragment();
		reportStatisticsDetailsFragment.setArguments(bundle);
		// The list is added to the back stack, so going back returns to it with the period that
		// was selected.
		switchContentAndAddToBackStack(reportStatisticsDetailsFragment, "ReportStatisticsDetailsFragment");
	}
	
}
