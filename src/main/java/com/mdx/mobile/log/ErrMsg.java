/*
 * Plain data holder for one error or warning: a type constant, a code, an identifier and message
 * text.
 */
package com.mdx.mobile.log;

public class ErrMsg {

	
	public static final int TYPE_WARNING = 0;
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_LOGIN = 5;
	
	public static final int ERRORCODE_UNKNOW = 99;
	
	
	public int type;
	public String errorMsg; // 错误标识
	public String msg;//错误信息
	public int errorCode;
	
}
