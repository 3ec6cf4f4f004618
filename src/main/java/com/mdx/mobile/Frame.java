/*
 * Framework-wide static state. It holds the server address, read once from resources, and the
 * login values attached to every request. It also holds the single background thread that runs all
 * requests, and a registry of live screens by string id, used to send them messages or to make one
 * of them reload.
 */
package com.mdx.mobile;

import android.content.Context;
import android.net.Uri;

import com.mdx.mobile.activity.MActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 框架全局: 界面登记, 服务器地址, 登录值
 */
public class Frame {

	public static final Handles HANDLES = new Handles();
	public static InitConfig INITCONFIG;
	public static boolean OnlyWifiLoadImage;// 仅wifi下加载图片
	public static String USERID = "", VERIFY = "";// 随每个请求发送
	/**
	 * One thread runs requests one at a time, in the order they were queued.
	 */
	public static final ExecutorService POOL = Executors.newSingleThreadExecutor();

	/** 读取设置 server, 初始化图片加载 */
	public static void init(Context context) {
		// Only the first call reads the server string resource and sets up the image loader; later
		// calls do nothing.
		if (INITCONFIG == null) {
			INITCONFIG = new InitConfig(context.getString(context.getResources()
					.getIdentifier("server", "string", context.getPackageName())));
			ImageLoader.getInstance().init(ImageLoaderConfiguration
					.createDefault(context.getApplicationContext()));
		}
	}

	/** 在url后加上参数 */
	public static String getFullUrl(String url, String[][] params) {
		StringBuilder sb = new StringBuilder(url);
		for (String[] p : params) {
			sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(p[0]).append('=')
					.append(Uri.encode(p[1]));
		}
		return sb.toString();
	}

	public static class InitConfig {
		public final String url;// 服务器地址

		InitConfig(String url) {
			this.url = url;
		}

		public String getIconUrl() {
			return url + "pic/";
		}
	}

	/** 已登记的界面及其id */
	public static class Handles extends HashMap<MActivity, String> {

		/** 给id相同的所有界面发消息 */
		public void sentAll(String id, int what, Object obj) {
			// Iterates over a copy, so a screen that registers or unregisters while handling the
			// message does not break the loop.
			for (Map.Entry<MActivity, String> e : new HashMap<MActivity, String>(this).entrySet()) {
				if (e.getValue().equals(id)) {
					e.getKey().disposeMsg(what, obj);
				}
			}
		}

		/** 让id相同的一个界面重新加载 */
		public void reloadOne(String id) {
			// Reloads only the first match in hash map order, which is unspecified when several
			// screens share the id.
			for (Map.Entry<MActivity, String> e : entrySet()) {
				if (e.getValue().equals(id)) {
					e.getKey().dataLoad();
					return;
				}
			}
		}
	}
}
