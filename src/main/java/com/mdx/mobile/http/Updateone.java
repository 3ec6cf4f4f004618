/*
 * Describes and performs one server call: a method name appended to the server address, query
 * parameters, and an optional protobuf Builder sent as the POST body. load runs synchronously on
 * the calling thread and turns the reply into a Son.
 */
package com.mdx.mobile.http;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.mdx.mobile.Frame;
import com.mdx.mobile.log.ErrMsg;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 一个请求: 方法名, 参数, 请求消息(Builder)
 */
public class Updateone {

	public String method;
	public String[][] params;
	public Object build;

	public Updateone(String method, Object params, Object build) {
		this.method = method;
		// The cast throws ClassCastException when anything other than a String[][] is passed.
		this.params = (String[][]) params;
		this.build = build;
	}

	public Updateone(String method, String[][] params) {
		this(method, params, null);
	}

	/** POST 到服务器地址+方法名, 参数和登录值在url里; 返回头 X-Type 为返回消息的类, X-Err 为 "type,code" */
	public Son load() {
		Son son = new Son();
		String err = ErrMsg.TYPE_ERROR + "," + ErrMsg.ERRORCODE_UNKNOW, msg = "网络错误";
		try {
			// Copies the parameters with two extra rows, so the caller's array is left untouched
			// and every call carries the login values, even when they are empty.
			String[][] p = Arrays.copyOf(params, params.length + 2);
			p[params.length] = new String[] { "userid", Frame.USERID };
			p[params.length + 1] = new String[] { "verify", Frame.VERIFY };
			HttpURLConnection conn = (HttpURLConnection) new URL(Frame.getFullUrl(
					Frame.INITCONFIG.url + method, p)).openConnection();
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			// Without a message, the POST body is empty.
			if (build != null) {
				out.write(((MessageLite.Builder) build).build().toByteArray());
			}
			out.close();
			ByteString data = ByteString.readFrom(conn.getInputStream());
			String type = conn.getHeaderField("X-Type");
			if (type != null) {
				// X-Type names a message class; its static newBuilder is called and the reply body
				// is merged into the new builder.
				son.build = ((Message.Builder) Class.forName(type).getMethod("newBuilder")
						.invoke(null)).mergeFrom(data);
			}
			// A missing X-Err header sets err to null, which marks success.
			err = conn.getHeaderField("X-Err");
			msg = data.toStringUtf8();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception before the headers are read keeps the default unknown error with the
		// network-error text. A header of "1,5" gives type 1 and code 5, with the body text as the
		// message.
		if (err != null) {
			son.mErr = new ErrMsg();
			son.mErr.type = Integer.parseInt(err.split(",")[0]);
			son.mErr.errorCode = Integer.parseInt(err.split(",")[1]);
			son.mErr.msg = msg;
		}
		return son;
	}
}
