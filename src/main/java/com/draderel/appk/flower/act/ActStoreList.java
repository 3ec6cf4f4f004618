/*
 * Lists shops near the user in a pull-to-refresh list, loading 20 per page with the current
 * latitude and longitude. Coordinates come first from F.location and then from the Baidu location
 * client, which runs between resume and pause. Until both coordinates are non-empty, page loads
 * send no request. The first fix while located is false reloads the list, as do a pull and message
 * id 0 from the add screen.
 */
package com.draderel.appk.flower.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.PullReloadView;
import com.draderel.appk.flower.F;
import com.draderel.appk.flower.adapter.AdaStoreList;
import com.draderel.appk.flower.widget.FootLoadingShow;
import com.draderel.appk.flower.widget.HeaderCommonLayout;
import com.xcecs.iappk.f16f199b6dcd004b1db90aaf2ae06304a6.R;
import com.xcecs.wifi.probuffer.ebusiness.MBShop;

import java.util.List;

/**
 * 门店列表界面
 * 
 */
public class ActStoreList extends MActivity {

	private HeaderCommonLayout head;

	private PullReloadView prv;// 下拉刷新
	private PageListView mListView;// 列表控件
	LayoutInflater inflater;// 没有更多显示
	View view;

	/**
	 * Page number from the latest page callback; dataLoad sends it with each request.
	 */
	private int mPage = 1;// 起始页码
	private String lat = "";// 纬度
	private String lng = "";// 经度

	/**
	 * False until the first fix arrives; while it is false, the next fix reloads the list.
	 */
	private boolean located = false;// 是否已收到定位

	/**
	 * 百度map前期准备
	 */
	LocationClient mLocClient;
	LocationData locData = null;
	public MyLocationListener myListener = new MyLocationListener();

	@Override
	protected void create(Bundle savedInstanceState) {
		setId("ActStoreList");
		setContentView(R.layout.act_storelist);

		inflater = LayoutInflater.from(ActStoreList.this);
		view = inflater.inflate(R.layout.no_more, null);
		// 组件id
		head = (HeaderCommonLayout) findViewById(R.stroelist.head);
		prv = (PullReloadView) findViewById(R.stroelist.pullReloadView);
		mListView = (PageListView) findViewById(R.stroelist.list);
		// 设置属性
		if (F.getmodelid("M050") < 0) {// 显示默认店铺
			head.setCenterTitle(getResources().getString(R.string.store));
		} else if (F.getmodelid("M050") > 2) {// 显示返回
			head.setBackAndTitle(F.modelnames[F.getmodelid("M050")],
					ActStoreList.this);
		} else {
			head.setCenterTitle(F.modelnames[F.getmodelid("M050")]);
		}
		head.setMapHeader(0);

		// 下拉刷新初始化
		prv.setOnRefreshListener(new PullReloadView.OnRefreshListener() {// 刷新
					@Override
					public void onRefresh() {
						mListView.reload();
					}
				});

		if (F.location != null) {// 已有定位
			lat = String.valueOf(F.location.getLatitude());// 取出纬度
			lng = String.valueOf(F.location.getLongitude());// 取出经度
		}

		mListView.setLoadData(new PageListView.PageRun() {
			@Override
			public void run(int page) {
				mPage = page;
				// While either coordinate is empty, the page is skipped without a request; the
				// first location fix then reloads the list so this runs again.
				if (!lat.equals("") && !lng.equals("")) {
					dataLoad();// 请求网络数据
				}
			}
		});

		mListView.setLoadView(new FootLoadingShow(this));
		mListView.start(1);// 自动加载开始
		LoadShow = false;

		mLocClient = new LocationClient(this);// 获取用户当前位置
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		mLocClient.setLocOption(option);

		restartLocation();
	}

	private void restartLocation() {
		// Only after a fix has arrived does this restart the client and clear located, so the next
		// fix reloads the list again.
		if (located) {// 位置存在
			mLocClient.stop();
			mLocClient.start();
			located = false;// 下次切换回来不再执行上面操作
		}
	}

	@Override
	public void dataLoad(int[] ids) {
		// pagecount 20 matches the size check in disposeMessage that ends paging.
		loadData(new Updateone[] { new Updateone("MBShop", new String[][] {
				new String[] { "lat", lat }, new String[] { "lng", lng },
				new String[] { "page", "" + mPage },
				new String[] { "pagecount", String.valueOf(20) } }) });
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son.build != null) {// 请求到数据
			MBShop.MsgShopList.Builder info = (MBShop.MsgShopList.Builder) son.build;
			List<MBShop.MsgShopInfo> mlist = info.getListList();// 取出数据列表
			AdaStoreList aslist = new AdaStoreList(this, mlist);// 绑定适配器
			mListView.addData(aslist);

			// A short page is taken as the last one: with 45 shops, pages hold 20, 20 and 5, and
			// the third ends paging. The footer is removed before it is added, so repeated short
			// pages do not stack it.
			if (mlist.size() < 20) {// 请求展示没有更多的数据了
				mListView.endPage();
				mListView.removeFooterView(view);
				mListView.addFooterView(view, null, false);
				mListView.setFooterDividersEnabled(false);

			}
		} else {
			mListView.endPage();// 没有数据则结束分页
		}
		// Runs on every reply, so the pull indicator stops whether or not data came back.
		prv.refreshComplete();// 下拉刷新复原
	}

	@Override
	protected void resume() {
		// The location client is started on every resume and stopped on pause.
		mLocClient.start();
	}

	@Override
	protected void pause() {
		mLocClient.stop();
	}

	@Override
	public void disposeMsg(int id, Object obj) {
		switch (id) {
		case 0:// 门店添加后重新刷新列表
			mListView.reload();
			break;
		}
	}

	/**
	 * 监听函数，收到位置时保存经纬度，首次定位时刷新列表
	 */
	protected class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Storing the fix in F.location lets a later create start with coordinates before
				// the client reports any.
				F.location = location;
				lat = String.valueOf(location.getLatitude());
				lng = String.valueOf(location.getLongitude());
				// Coordinates update on every fix, but the list reloads only once per located
				// cycle; later fixes affect only the next page request.
				if (!located) {// 第一次定位
					mListView.reload();// 刷新
					located = true;
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
