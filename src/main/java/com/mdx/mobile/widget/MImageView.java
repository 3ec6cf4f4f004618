/*
 * Image view that accepts any object as its picture source: the object's string form goes to
 * setUrlObj, and null becomes an empty string, which clears the image.
 */
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MImageView extends UILImageView {

	public MImageView(Context context) {
		super(context);
	}

	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示obj所指的图片, null清空 */
	public void setObj(Object obj) {
		setUrlObj(obj == null ? "" : obj.toString());
	}
}
