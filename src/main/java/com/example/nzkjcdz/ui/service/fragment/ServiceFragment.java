/*
 * Builds a three-section service list (vehicle, insurance, convenience) from string and icon
 * arrays and shows it in a RecyclerView. It keeps a three-button RadioGroup in step with the list
 * in both directions. Tapping a button scrolls that section to the top, and scrolling checks the
 * button of the first visible section. Item taps arrive as EventBus events and open a placeholder
 * activity, and the registration made in initData is paired with the unregistration in
 * onDestroyView.
 */
package com.example.nzkjcdz.ui.service.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.service.adapter.ServiceAdapter;
import com.example.nzkjcdz.ui.service.bean.ServiceListInfo;
import com.example.nzkjcdz.ui.service.event.ServiceSubEvent;
import com.example.nzkjcdz.view.TitleBarLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceFragment extends BaseFragment {
	@BindView(R.id.titleBar)
	TitleBarLayout titleBar;
	@BindView(R.id.rg_comment)
	RadioGroup mRgComment;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	private ServiceAdapter adapter;
	/**
	 * Section rows in fixed order, with vehicle at 0, insurance at 1 and convenience at 2; the
	 * scroll listener and onClick both hard-code these positions.
	 */
	private ArrayList<ServiceListInfo> list = new ArrayList<>();
	/**
	 * Icons are matched by index to the R.array.vehicle strings in init, so that array must have
	 * no more than six entries or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private int[] vehicleInt = new int[] { R.mipmap.service_car_icon1, R.mipmap.service_car_icon2, R.mipmap.service_car_icon3,
			R.mipmap.service_car_icon4, R.mipmap.service_car_icon5, R.mipmap.service_car_icon6 };

	/**
	 * Matched by index to R.array.insurance, which may hold at most three entries.
	 */
	private int[] insuranceInt = new int[] { R.mipmap.service_safe_icon1, R.mipmap.service_safe_icon2, R.mipmap.service_safe_icon3 };

	/**
	 * Matched by index to R.array.facilitate, which may hold at most four entries.
	 */
	private int[] facilitateInt = new int[] { R.mipmap.service_quick_icon1, R.mipmap.service_quick_icon2, R.mipmap.service_quick_icon3,
			R.mipmap.service_quick_icon4 };
	/**
	 * Kept as a field because onScrolled reads the visible position through it and onClick sets
	 * the position through it.
	 */
	private LinearLayoutManager mLayoutManager;

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_service;
	}

	@Override
	protected void initData() {
		// EventBus rejects a second register of the same subscriber, so each call here must be
		// matched by the unregister in onDestroyView.
		EventBus.getDefault().register(this);
		titleBar.setTitle("服务");
		// Must run before setData so the adapter receives the filled list. A recreated view fills
		// it again from empty.
		list.clear();
		init();
		adapter = new ServiceAdapter(recyclerView, R.layout.item_service);
		mLayoutManager = new LinearLayoutManager(App.getInstance());
		recyclerView.setLayoutManager(mLayoutManager);
		// 设置adapter
		recyclerView.setAdapter(adapter);

		adapter.setData(list);

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() { // 回调 recyclerView
																				// 当前的滚动状态。
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					System.out.println("recyclerview已经停止滚动");
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					System.out.println("recyclerview正在被拖拽");
					break;
				case RecyclerView.SCROLL_STATE_SETTLING:
					System.out.println("recyclerview正在依靠惯性滚动");
					break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Notice： 点击事件 会触发 滚动监听事件。
				int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

				// Only positions 0 to 2 exist, one per section. For example, when the insurance
				// row is the topmost visible row, the position is 1 and rb_insurance is checked. A
				// -1 from an empty list matches no branch.
				if (firstVisibleItemPosition == 0) {
					mRgComment.check(R.id.rb_vehicle);
				} else if (firstVisibleItemPosition == 1) {
					mRgComment.check(R.id.rb_insurance);
				} else if (firstVisibleItemPosition == 2) {
					mRgComment.check(R.id.rb_facilitate);
				}
			}
		});
	}

	private void init() {
		ArrayList<ServiceListInfo.ServiceSubInfo> vehicleList = new ArrayList<>();
		ArrayList<ServiceListInfo.ServiceSubInfo> insuranceList = new ArrayList<>();
		ArrayList<ServiceListInfo.ServiceSubInfo> facilitateList = new ArrayList<>();
		String[] vehicleString = getResources().getStringArray(R.array.vehicle);
		String[] insuranceString = getResources().getStringArray(R.array.insurance);
		String[] facilitateString = getResources().getStringArray(R.array.facilitate);

		// One counter is reset for each section, so the name at index i takes icon i of its own
		// array.
		int i = 0;
		for (String str : vehicleString) {
			ServiceListInfo.ServiceSubInfo service = new ServiceListInfo.ServiceSubInfo();
			service.name = str;
			service.url = vehicleInt[i++];
			vehicleList.add(service);
		}
		i = 0;
		for (String str : insuranceString) {
			ServiceListInfo.ServiceSubInfo service = new ServiceListInfo.ServiceSubInfo();
			service.name = str;
			service.url = insuranceInt[i++];
			insuranceList.add(service);
		}
		i = 0;
		for (String str : facilitateString) {
			ServiceListInfo.ServiceSubInfo service = new ServiceListInfo.ServiceSubInfo();
			service.name = str;
			service.url = facilitateInt[i++];
			facilitateList.add(service);
		}

		// Section titles are fixed literals, while item names come from resources.
		ServiceListInfo vehicleInfo = new ServiceListInfo();
		vehicleInfo.name = "车辆";
		vehicleInfo.list = vehicleList;

		ServiceListInfo insuranceInfo = new ServiceListInfo();
		insuranceInfo.name = "保险";
		insuranceInfo.list = insuranceList;

		ServiceListInfo facilitateInfo = new ServiceListInfo();
		facilitateInfo.name = "便利";
		facilitateInfo.list = facilitateList;

		list.add(vehicleInfo);
		list.add(insuranceInfo);
		list.add(facilitateInfo);
	}

	@Override
	@OnClick({ R.id.rb_vehicle, R.id.rb_insurance, R.id.rb_facilitate })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_vehicle:
			// Offset 0 puts the chosen section's top edge at the top of the list, and the
			// onScrolled call this causes then checks the same button again.
			mLayoutManager.scrollToPositionWithOffset(0, 0);
			break;
		case R.id.rb_insurance:
			mLayoutManager.scrollToPositionWithOffset(1, 0);
			break;
		case R.id.rb_facilitate:
			mLayoutManager.scrollToPositionWithOffset(2, 0);
			break;
		}
	}

	/**
	 * 子项条目 服务
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onServiceSubEvent(ServiceSubEvent event) {
		// Every ServiceSubEvent opens the same activity without reading the event's content, and
		// ThreadMode.MAIN delivers it on the main thread.
		Intent intent = new Intent(getActivity(), UnrealizedActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		// Unregisters before super, so no event reaches this fragment once its view is being torn
		// down.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

}
