/*
 * Runs under Robolectric: it takes the screen returned by AppTest.launch, passes a fixed latitude
 * and longitude to AppTest.locate, then prints each row of that screen on one line.
 */
package com.draderel.appk.flower;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 启动应用: 服务器替身, 启动界面, 设备定位, 打印门店列表 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity list = AppTest.launch();
		AppTest.locate(31.2304, 121.4737);
		for (String row : AppTest.rows(list)) {
			System.out.println(row.replace('\n', ' '));
		}
	}
}
