/*
 * Result of one request: the reply Builder, or an error whose code getError returns, with 0
 * meaning success.
 */
package com.mdx.mobile.http;

import com.mdx.mobile.log.ErrMsg;

/**
 * 服务器返回: build 为返回消息的 Builder, 出错时 mErr
 */
public class Son {

	public Object build;
	public ErrMsg mErr;

	public int getError() {
		return mErr == null ? 0 : mErr.errorCode;
	}
}
