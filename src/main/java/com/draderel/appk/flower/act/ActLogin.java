/*
 * Login screen built in code. It checks that both fields are filled and sends an MBLogin request
 * with the account and password. On a successful reply it stores the returned user id and verify
 * value in F and closes. A failed reply leaves the screen open, and MActivity shows the error
 * toast.
 */
package com.draderel.appk.flower.act;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draderel.appk.flower.F;
import com.draderel.appk.flower.widget.HeaderCommonLayout;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.xcecs.wifi.probuffer.ebusiness.MBShop;

/**
 * 登录: 账号和密码, 成功后保存用户id和验证值并关闭
 */
public class ActLogin extends MActivity {

	private EditText ed_account, ed_password;

	@Override
	protected void create(Bundle savedInstanceState) {
		ed_account = new EditText(this);
		ed_account.setHint("账号");
		ed_password = new EditText(this);
		ed_password.setHint("密码");
		// Masks the typed password.
		ed_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button login = new Button(this);
		ed_account.setId(android.R.id.text1);
		ed_password.setId(android.R.id.text2);
		login.setId(android.R.id.button1);
		login.setText("登录");
		HeaderCommonLayout.setPage(this, "登录", ed_account, ed_password, login);
		login.setOnClickListener(v -> {
			String account = ed_account.getText().toString();
			String password = ed_password.getText().toString();
			// Empty input never reaches the server; only a toast is shown.
			if (account.isEmpty() || password.isEmpty()) {
				Toast.makeText(this, "账号和密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				loadData(new Updateone[] { new Updateone("MBLogin", new String[][] {
						{ "account", account }, { "password", password } }) });
			}
		});
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		// getError returns 0 only when the reply carried no error header.
		if (son.getError() == 0) {
			// Relies on the reply naming the login message type, whose Builder Updateone places in
			// son.build.
			MBShop.MsgLogin.Builder login = (MBShop.MsgLogin.Builder) son.build;
			F.USER_ID = login.getUserid();
			F.VERIFY = login.getVerify();
			finish();
		}
	}
}
