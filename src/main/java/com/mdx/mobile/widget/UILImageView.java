/*
 * An ImageView that loads its picture through the Universal Image Loader singleton. Callers set
 * placeholders, cache flags, a displayer or their own options builder, then call setUrlObj. That
 * call folds those settings into the options, turns the string into a loadable URI and starts the
 * load. Local schemes pass unchanged, http(s) URLs may get a size parameter, and any other string
 * is joined to the configured icon base URL. Settings changed later only apply on the next
 * setUrlObj call.
 */
package com.mdx.mobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mdx.mobile.Frame;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.net.URLEncoder;

public class UILImageView extends ImageView {

	/**
	 * Starts as "" so getUrlObj returns a string before any URL is set.
	 */
	private String urlObj = "";

	/**
	 * Kept across loads and created lazily; a builder given through setBitmapConfig is used as is,
	 * so the cache flags and RGB_565 are not applied to it.
	 */
	private DisplayImageOptions.Builder bitmapConfig;
	/**
	 * Both cache flags are read only when the builder is first created; changing them afterwards
	 * has no effect on an existing builder.
	 */
	private boolean cacheInMemory = true;
	private boolean cacheOnDisk = true;
	private ImageViewAware imageViewAware;
	private BitmapDisplayer displayer = DefaultConfigurationFactory.createBitmapDisplayer();

	/**
	 * Zero means no resource was chosen; initDisplayOptions skips zero ids and null drawables.
	 */
	private int imageResOnLoading;
	private int imageResForEmptyUri;
	private int imageResOnFail;
	private Drawable imageOnLoading;
	private Drawable imageForEmptyUri;
	private Drawable imageOnFail;

	public void displayer(BitmapDisplayer displayer) {
		this.displayer = displayer;
	}

	public void showImageOnLoading(int imageRes) {
		this.imageResOnLoading = imageRes;
	}

	public void showImageOnLoading(Drawable drawable) {
		this.imageOnLoading = drawable;
	}

	public void showImageForEmptyUri(int imageRes) {
		this.imageResForEmptyUri = imageRes;
	}

	public void showImageForEmptyUri(Drawable drawable) {
		this.imageForEmptyUri = drawable;
	}

	public void showImageOnFail(int imageRes) {
		this.imageResOnFail = imageRes;
	}

	public void showImageOnFail(Drawable drawable) {
		this.imageOnFail = drawable;
	}

	public DisplayImageOptions.Builder getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(DisplayImageOptions.Builder bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public void cacheInMemory(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
	}

	public void cacheOnDisk(boolean cacheOnDisk) {
		this.cacheOnDisk = cacheOnDisk;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
	}

	private boolean isLoad = false;

	public UILImageView(Context context) {
		super(context);
	}

	public UILImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UILImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Object getUrlObj() {
		return urlObj;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setUrlObj(String url) {
		urlObj = url;
		// A fresh wrapper around this view is made for every load.
		imageViewAware = new ImageViewAware(this);
		initDisplayOptions();// 初始化并配置bitmapConfig
		// Before layout the width falls back to 70 but the height stays at its measured value, so
		// an unmeasured view asks for size "70x0".
		String imageUrl = getImageUrl(urlObj, getMeasuredWidth() == 0 ? 70
				: getMeasuredWidth(), getMeasuredHeight());
		// An empty string from getImageUrl still goes to the loader as an empty URI rather than
		// skipping the call.
		ImageLoader.getInstance().displayImage(imageUrl,
				this.imageViewAware, bitmapConfig.build());
	}



	/**
	 * Placeholders are re-applied on every call; drawables are set after resource ids for the same
	 * slot.
	 */
	public void initDisplayOptions() {
		if (bitmapConfig == null) {
			bitmapConfig = new DisplayImageOptions.Builder().cacheInMemory(
					cacheInMemory).cacheOnDisk(cacheOnDisk).bitmapConfig(
					Bitmap.Config.RGB_565);
		}

		if (imageResOnLoading != 0) {
			bitmapConfig.showImageOnLoading(imageResOnLoading);
		}
		if (imageResForEmptyUri != 0) {
			bitmapConfig.showImageForEmptyUri(imageResForEmptyUri);
		}
		if (imageResOnFail != 0) {
			bitmapConfig.showImageOnFail(imageResOnFail);
		}
		if (imageOnLoading != null) {
			bitmapConfig.showImageOnLoading(imageOnLoading);
		}
		if (imageForEmptyUri != null) {
			bitmapConfig.showImageForEmptyUri(imageForEmptyUri);
		}
		if (imageOnFail != null) {
			bitmapConfig.showImageOnFail(imageOnFail);
		}

		if (displayer != null) {
			bitmapConfig.displayer(displayer);
		}
	}

	public String getImageUrl(String iconUrl, int picW, int picH) {
		// With the Wi-Fi-only flag on, every URL becomes "", whatever its scheme.
		if (TextUtils.isEmpty(iconUrl) || Frame.OnlyWifiLoadImage) {
			return "";
		} else if (iconUrl.startsWith("file://")
				|| iconUrl.startsWith("content://")
				|| iconUrl.startsWith("assets://")
				|| iconUrl.startsWith("drawable://")) {
			return iconUrl;
		} else if (iconUrl.startsWith("http://")
				|| iconUrl.startsWith("https://")) {// 全路径http开头直接访问
			return getFullUrl(iconUrl, picW, picH);
		} else {// 相对路径的聚合实现
			// Relative path: leading "get/" and then "gat/" are stripped from the base, e.g. base
			// "get/img/" plus "a.png" gives "img/a.png".
			String baseUrl = Frame.INITCONFIG.getIconUrl();
			if (baseUrl != null && baseUrl.startsWith("get/")) {
				baseUrl = baseUrl.substring("get/".length());
			}
			if (baseUrl != null && baseUrl.startsWith("gat/")) {
				baseUrl = baseUrl.substring("gat/".length());
			}
			baseUrl = baseUrl + iconUrl;

			// Unlike absolute URLs, relative ones always get the size parameter, whether or not
			// CDN is on.
			return Frame.getFullUrl(baseUrl, new String[][] { {
					"fileImgSize", picW + "x" + picH } });
		}

	}

	/**
	 * With CDN on, "a.png", 100x50 gives "a.png?fileImgSize=100x50"; after a "?" it joins with "&".
	 */
	public String getFullUrl(String iconUrl, int picW, int picH) {
		// With CDN off the URL comes back unchanged.
		if (isUseCDN()) {
			// ?fileImgSize=
			if (iconUrl.indexOf("?") < 0) {
				iconUrl += "?fileImgSize=";
				iconUrl += URLEncoder.encode(picW + "x" + picH);
			} else {
				iconUrl += "&fileImgSize=";
				iconUrl += URLEncoder.encode(picW + "x" + picH);
			}
		}
		return iconUrl;
	}

	/**
	 * Off by default, so absolute URLs load without a size parameter until setUseCDN(true) is
	 * called.
	 */
	protected boolean useCDN = false;

	public boolean isUseCDN() {
		return useCDN;
	}

	public void setUseCDN(boolean useCDN) {
		this.useCDN = useCDN;
	}

}
