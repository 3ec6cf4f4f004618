/*
 * Holds app-wide static state shared between screens: the login values, the shop picked in a list
 * for the detail page, the latest location fix and a small module table.
 */
package com.draderel.appk.flower;

import com.baidu.location.BDLocation;
import com.mdx.mobile.Frame;
import com.xcecs.wifi.probuffer.ebusiness.MBShop;

import java.util.Arrays;

/**
 * 应用全局数据
 */
public class F {

	public static String USER_ID = "";// 登录后的用户id
	public static String VERIFY = "";// 登录后的验证值
	public static MBShop.MsgShopInfo shopinfo;// 传给门店详情
	public static BDLocation location;// 最近的定位

	// 模块表: 编号与名称
	public static String[] modelids = { "M050" };
	public static String[] modelnames = { "附近门店" };

	/**
	 * Returns the id's index in modelids, or -1 when it is absent; "M050" gives 0.
	 */
	public static int getmodelid(String id) {
		return Arrays.asList(modelids).indexOf(id);
	}

	/** 登录值交给框架, 随请求发送 */
	public static void setLogin(String userid, String verify) {
		// Copying into Frame makes Updateone attach these values to every later request.
		Frame.USERID = userid;
		Frame.VERIFY = verify;
	}
}
