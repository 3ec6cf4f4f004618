/*
 * Robolectric tests that drive the app's screens against a stub shop server, feeding in simulated
 * locations, camera and gallery results and touch events. Requests run on the single-thread pool
 * and their replies are posted to the main looper. Each step that sends a request therefore calls
 * flush before checking screens, toasts or the stub's stored shops and pictures. Static state in F
 * and Frame outlives a test, so launch resets it.
 */
package com.draderel.appk.flower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.draderel.appk.flower.act.*;
import com.mdx.mobile.Frame;
import com.mdx.mobile.widget.UILImageView;
import com.xcecs.iappk.f16f199b6dcd004b1db90aaf2ae06304a6.R;
import com.xcecs.wifi.probuffer.ebusiness.MBShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.*;
import java.util.*;

import stub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** 服务器替身开始, 允许定位, 启动 manifest 的启动界面 */
	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Starts the stub at the address in the server resource, which Frame uses for every
		// request.
		ShopServer.start(app.getString(R.string.server));
		// Clears the login and the registered screens left by earlier tests, since both are
		// static.
		F.USER_ID = F.VERIFY = "";
		Frame.HANDLES.clear();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Builds whichever activity the manifest marks as the launcher, so the tests begin at the
		// real entry screen.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent()
				.getClassName()), i).setup().get();
	}

	/** 设备得到位置 */
	static void locate(double lat, double lng) throws Exception {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		SystemClock.sleep(1000);// 与上个位置相隔1秒
		// Each fix gets a later timestamp than the previous one.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE)).simulateLocation(l);
		flush();
	}

	/** 等后台请求完成, 再执行主线程上的回调 */
	static void flush() throws Exception {
		// Waiting on an empty task shows that every earlier request has finished, because the pool
		// has one thread. Idling the looper then runs the posted reply handlers. Three rounds let
		// a follow-up request sent by a handler finish too.
		for (int i = 0; i < 3; i++) {
			Frame.POOL.submit(() -> {}).get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** 列表各数据行的文字 */
	static List<String> rows(Activity act) {
		ListView lv = act.findViewById(R.stroelist.list);
		List<String> rows = new ArrayList<String>();
		// Footer rows are left out of the count.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			rows.add(text(lv.getAdapter().getView(i, null, lv)));
		}
		return rows;
	}

	static String text(View v) {
		// Joins texts depth first, so a store row holding an image and a text view yields the
		// name, a line break, then the address.
		String s = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += text(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	@Test
	public void storeListPagesNearestFirstReloadsAndOpensStore() throws Exception {
		Activity act = launch();
		ListView lv = act.findViewById(R.stroelist.list);
		// Twenty distant shops are added so that, together with the stub's own shops, the first
		// page is full and a second page exists.
		for (int i = 0; i < 20; i++) {// 远处的门店, 第1页满20
			ShopServer.shops.add(MBShop.MsgShopInfo.newBuilder().setName("远店" + i).setLat("40")
					.setLng("116").build());
		}
		locate(31.2397, 121.4998);
		assertEquals(20, rows(act).size());
		// After the fix, the nearby store heads the list, ahead of the distant ones.
		assertEquals("花语陆家嘴店\n上海市浦东新区陆家嘴环路1000号", rows(act).get(0));
		lv.setSelection(19);// 滚到最后
		// Layout makes the list report its scroll position, which requests page 2; the 4 remaining
		// shops bring the total to 24 rows.
		lv.layout(0, 0, 480, 800);
		flush();
		assertEquals(24, rows(act).size());
		assertEquals(1, lv.getFooterViewsCount());// 只有"没有更多"

		// Cuts the stub back to its first 4 shops; the message to ActStoreList makes the list
		// reload from page 1.
		ShopServer.shops.subList(4, 24).clear();
		Frame.HANDLES.sentAll("ActStoreList", 0, null);// 添加门店后
		flush();
		assertEquals(4, rows(act).size());
		assertEquals(1, lv.getFooterViewsCount());
		ShopServer.shops.remove(0);
		lv.layout(0, 0, 480, 800);
		View prv = act.findViewById(R.stroelist.pullReloadView);
		prv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0));
		// A 291 px downward drag with the list at its top passes the 150 px threshold and triggers
		// a reload.
		prv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 9, 300, 0));// 下拉
		flush();
		assertEquals(3, rows(act).size());

		lv.getAdapter().getView(0, null, lv).performClick();
		assertEquals(ActStoreDetail.class.getName(), shadowOf(act).getNextStartedActivity()
				.getComponent().getClassName());
		assertEquals("花语陆家嘴店", F.shopinfo.getName());
		// After pause the location client is stopped, so the later fix leaves F.location
		// unchanged.
		new Instrumentation().callActivityOnPause(act);// 离开列表, 定位停
		locate(1, 1);
		assertEquals(31.2397, F.location.getLatitude(), 0);
	}

	@Test
	public void imageUrlRules() {
		Frame.init(RuntimeEnvironment.getApplication());
		UILImageView v = new UILImageView(RuntimeEnvironment.getApplication());
		// Empty, file and http sources pass through unchanged; a bare name gets the server's pic
		// path and a size query of width x height.
		assertEquals("", v.getImageUrl("", 70, 0));
		assertEquals("file:///a.png", v.getImageUrl("file:///a.png", 70, 0));
		assertEquals("http://h/a.png", v.getImageUrl("http://h/a.png", 70, 0));
		assertEquals("http://127.0.0.1:8680/pic/s1.png?fileImgSize=70x0", v.getImageUrl("s1.png", 70, 0));
		v.setUseCDN(true);
		// With CDN on, the size is appended with & because the url already has a query.
		assertEquals("https://h/a?b&fileImgSize=100x50", v.getImageUrl("https://h/a?b", 100, 50));
		Frame.OnlyWifiLoadImage = true;
		// With OnlyWifiLoadImage set, a server picture yields an empty url here; the flag is reset
		// afterwards because it is static.
		assertEquals("", v.getImageUrl("s1.png", 70, 0));
		Frame.OnlyWifiLoadImage = false;
	}

	@Test
	public void detailDialsOpensMapAndProducts() throws Exception {
		launch();
		F.shopinfo = ShopServer.shops.get(0);
		Activity act = Robolectric.setupActivity(ActStoreDetail.class);
		// The detail screen shows the name and phone from F.shopinfo; two dots mean two pictures.
		assertEquals("花语人民广场店电话 : 021-63500001", text(act.findViewById(R.storedetail.storename))
				+ text(act.findViewById(R.storedetail.storephone)));
		assertEquals(2, ((ViewGroup) ((ViewGroup) act.findViewById(R.storedetail.DragChangeView))
				.getChildAt(1)).getChildCount());// 圆点
		act.findViewById(R.storedetail.storephone).performClick();
		// Tapping the phone dials; tapping the address opens ActDrawWay, which turns the shop's
		// coordinates into a geo url.
		assertEquals("tel:021-63500001", shadowOf(act).getNextStartedActivity().getDataString());
		act.findViewById(R.storedetail.storeaddress).performClick();
		Activity map = Robolectric.buildActivity(ActDrawWay.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals("geo:31.2304,121.4737?q=31.2304,121.4737",
				shadowOf(map).getNextStartedActivity().getDataString());
		act.findViewById(R.storedetail.btn_shop).performClick();
		Activity list = Robolectric.buildActivity(ActProductList.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		flush();
		// Products appear as name, two spaces, the yuan sign and the price; the header text also
		// includes the hidden add button's label.
		assertEquals("[玫瑰花束  ￥199, 百合花篮  ￥299, 向日葵  ￥99]", rows(list).toString());
		assertEquals("返回商品列表添加", text(list.findViewById(R.stroelist.head)));

		// A shop without a ref id hides the products button, and a shop without a latitude opens
		// no map.
		F.shopinfo = ShopServer.shops.get(1).toBuilder().setLat("").build();// 无ref id, 无纬度
		act = Robolectric.setupActivity(ActStoreDetail.class);
		assertEquals(View.GONE, act.findViewById(R.storedetail.btn_shop).getVisibility());
		act.findViewById(R.storedetail.storeaddress).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	/** 从门店列表头部的按钮打开添加 */
	static Activity open(Activity list) {
		((ViewGroup) list.findViewById(R.stroelist.head)).getChildAt(2).performClick();
		// Child 2 of the list header is the add button, which starts ActStoreAdd.
		return Robolectric.buildActivity(ActStoreAdd.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
	}

	static void fill(Activity add, String... texts) {
		// The texts go in this order: name, phone, address, intro.
		int[] ids = { R.addstore.editname, R.addstore.editphone, R.addstore.editaddress, R.addstore.editintro };
		for (int i = 0; i < 4; i++) {
			((TextView) add.findViewById(ids[i])).setText(texts[i]);
		}
	}

	static void submit(Activity add) throws Exception {
		add.findViewById(R.addstore.submit).performClick();
		flush();
	}

	@Test
	public void submitAsksLoginThenSendsStore() throws Exception {
		Activity list = launch();
		locate(31.2304, 121.4737);
		Activity add = open(list);
		fill(add, "新店", "13800000000", "上海市长宁区1号", "");
		Path p1 = Paths.get("stubs/data/s1.png").toAbsolutePath(), p3 = Paths.get("stubs/data/s3.png").toAbsolutePath();
		// Message ids 10, 30 and 20 fill slots 1, 3 and 2, as ActStreamCamera would; slot 2 gets a
		// path that cannot be read.
		Frame.HANDLES.sentAll("ActStoreAdd", 10, p1.toString());// 取图界面的消息
		Frame.HANDLES.sentAll("ActStoreAdd", 30, p3.toString());
		Frame.HANDLES.sentAll("ActStoreAdd", 20, "/no/such.png");// 读不到
		submit(add);
		// Without a login, submit opens ActLogin instead of sending.
		Intent login = shadowOf(add).getNextStartedActivity();
		assertEquals(ActLogin.class.getName(), login.getComponent().getClassName());

		// With a user id the stub never issued, the server refuses, so the page stays open with
		// its fields kept and no shop is stored.
		F.USER_ID = "U0";// 服务器没有给过的登录
		submit(add);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals("新店", text(add.findViewById(R.addstore.editname)));
		assertEquals(4, ShopServer.shops.size());

		Activity act = Robolectric.buildActivity(ActLogin.class, login).setup().get();
		act.findViewById(android.R.id.button1).performClick();
		// Empty fields are refused on the device; valid ones log in and close the login screen.
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) act.findViewById(android.R.id.text1)).setText("li");
		((TextView) act.findViewById(android.R.id.text2)).setText("pw");
		act.findViewById(android.R.id.button1).performClick();
		flush();
		assertTrue(act.isFinishing());

		submit(add);
		// The new shop is stored fifth, with empty intro and latitude. The two readable pictures
		// are uploaded in slot order and the unreadable one is skipped.
		MBShop.MsgShopInfo s = ShopServer.shops.get(4);
		assertEquals("新店 13800000000 上海市长宁区1号 ", s.getName() + " " + s.getPhone() + " "
				+ s.getAddress() + " " + s.getInfo() + s.getLat());
		assertArrayEquals(Files.readAllBytes(p1), ShopServer.pics.get(s.getPics(0)));
		assertArrayEquals(Files.readAllBytes(p3), ShopServer.pics.get(s.getPics(1)));
		assertEquals("门店添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// The list has reloaded after the add, so the new store appears.
		assertTrue(rows(list).contains("新店\n上海市长宁区1号"));
	}

	@Test
	public void checkinfoRules() throws Exception {
		Activity add = open(launch());
		// 301 copies of one character; its substrings give 51 and 151 characters, each one over
		// its limit.
		String s = new String(new char[301]).replace('\0', '花');
		String[][] cases = { { "", "1234567", "地址", "", "名称不能为空" },
				{ s.substring(250), "1234567", "地址", "", "名称不能超过50字" },
				{ "店", "", "地址", "", "电话不能为空" }, { "店", "123456", "地址", "", "电话不能少于7位" },
				{ "店", "1234567", "", "", "地址不能为空" },
				{ "店", "1234567", s.substring(150), "", "地址不能超过150字" },
				{ "店", "1234567", "地址", s, "简介不能超过300字" },
				{ "店", "1234567", "地址", "", "至少添加一张图片" } };
		// Each row holds name, phone, address, intro and the expected toast. Each case breaks one
		// rule, and the last is valid except that it has no picture.
		for (String[] k : cases) {
			fill(add, k);
			submit(add);
			assertEquals(k[4], ShadowToast.getTextOfLatestToast());
		}
	}

	/** 点图片位, 弹出框的第 button 个按钮, 取图界面得到设备的结果 */
	static void pick(Activity add, int slot, int button, String action, Intent result) {
		// Clicking a slot opens the popup; button 0 is the camera and button 1 the album.
		add.findViewById(slot).performClick();
		((ViewGroup) shadowOf(add.getApplication()).getLatestPopupWindow().getContentView())
				.getChildAt(button).performClick();
		Activity cam = Robolectric.buildActivity(ActStreamCamera.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		// The camera screen must ask the device with the expected action before it is handed the
		// result.
		Intent device = shadowOf(cam).getNextStartedActivityForResult().intent;
		assertEquals(action, device.getAction());
		shadowOf(cam).receiveResult(device, Activity.RESULT_OK, result);
	}

	@Test
	public void slotsTakeCameraAndAlbumPictures() throws Exception {
		Activity add = open(launch());
		pick(add, R.addstroe.img1, 0, MediaStore.ACTION_IMAGE_CAPTURE,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// A filled slot shows its delete button.
		assertEquals(View.VISIBLE, add.findViewById(R.addstroe.del_img1).getVisibility());

		Uri uri = Uri.parse("content://media/external/images/1");
		byte[] png = Files.readAllBytes(Paths.get("stubs/data/s2.png"));
		// Registers bytes for the content url, so the album copy reads known data.
		shadowOf(add.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		pick(add, R.addstroe.img3, 1, Intent.ACTION_GET_CONTENT, new Intent().setData(uri));

		add.findViewById(R.addstroe.del_img1).performClick();
		assertEquals(View.GONE, add.findViewById(R.addstroe.del_img1).getVisibility());
		fill(add, "新店", "1234567", "地址", "");// 简介可以为空
		// Registers a login with the stub directly instead of going through ActLogin.
		ShopServer.users.put(F.USER_ID = "U9", F.VERIFY = "v");
		submit(add);
		MBShop.MsgShopInfo s = ShopServer.shops.get(4);
		assertEquals(1, s.getPicsCount());
		// Only the album picture is left after slot 1 is deleted, and it is uploaded byte for
		// byte.
		assertArrayEquals(png, ShopServer.pics.get(s.getPics(0)));
	}

	@Test
	public void markPointFillsAddress() throws Exception {
		Activity add = open(launch());
		locate(31.2, 121.4);
		add.findViewById(R.addstore.biaozhu).performClick();
		Intent i = shadowOf(add).getNextStartedActivity();
		Activity loc = Robolectric.buildActivity(ActGetLocation.class, i).setup().get();
		((TextView) loc.findViewById(android.R.id.edit)).setText("上海市长宁区1号");// 用户填写
		loc.findViewById(android.R.id.button1).performClick();
		Intent back = shadowOf(loc).getResultIntent();
		assertEquals(1, shadowOf(loc).getResultCode());
		// The typed address wins over the located one; coordinates come back as decimal strings.
		assertEquals("上海市长宁区1号 31.2 121.4", back.getStringExtra("address") + " "
				+ back.getStringExtra("lat") + " " + back.getStringExtra("lon"));
		shadowOf(add).receiveResult(i, 1, back);
		// A second result with an empty address leaves the field unchanged and the point still
		// marked.
		shadowOf(add).receiveResult(i, 1, new Intent().putExtra("address", ""));// 空地址不变
		assertEquals("上海市长宁区1号已标注", text(add.findViewById(R.addstore.editaddress))
				+ text(add.findViewById(R.addstore.isadd)));
	}
}
