/*
 * Base class for screens. It maps lifecycle callbacks to the create, resume, pause and destroy
 * hooks and registers screens by id in Frame.HANDLES. It runs requests on Frame.POOL and hands
 * each reply back to disposeMessage on the main thread.
 */
package com.mdx.mobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.mdx.mobile.Frame;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;

/**
 * 界面基类: 生命周期钩子, 登记, 后台加载数据
 */
public abstract class MActivity extends Activity {

	protected boolean LoadShow = true;// 加载时显示进度
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before create, so the server address is set before any request a subclass sends.
		Frame.init(this);
		create(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the platform teardown, so later messages no longer reach this screen.
		destroy();
		super.onDestroy();
	}

	protected abstract void create(Bundle savedInstanceState);

	protected void resume() {
	}

	protected void pause() {
	}

	public void destroy() {// public: Context 也有 destroy()
		Frame.HANDLES.remove(this);
	}

	/** 登记到 Frame.HANDLES */
	public void setId(String id) {
		Frame.HANDLES.put(this, id);
	}

	public void dataLoad() {
		dataLoad(null);
	}

	public void dataLoad(int[] ids) {
	}

	/** 在后台发送请求, 结果在主线程交给 disposeMessage */
	public void loadData(Updateone[] ups) {
		// One dialog covers the whole batch, and it closes when the first reply arrives.
		if (LoadShow && progress == null) {
			progress = ProgressDialog.show(this, null, "加载中...");
		}
		for (final Updateone up : ups) {
			// Each request runs on the background thread, and its reply is posted back to the main
			// thread.
			Frame.POOL.execute(() -> {
				Son son = up.load();
				runOnUiThread(() -> dispose(son));
			});
		}
	}

	private void dispose(Son son) {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
		// Errors show a toast, but disposeMessage is still called, so subclasses check
		// son.getError() or son.build themselves.
		if (son.mErr != null) {
			Toast.makeText(this, son.mErr.msg, Toast.LENGTH_SHORT).show();
		}
		try {
			disposeMessage(son);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disposeMessage(Son son) throws Exception {
	}

	public void disposeMsg(int id, Object obj) {
	}
}
