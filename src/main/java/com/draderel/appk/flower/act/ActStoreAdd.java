/*
 * Collects a new shop's name, phone, address, intro, up to three photos and optional map
 * coordinates, checks them, and uploads them as one MsgShopInfo. A chosen photo path arrives in
 * disposeMsg under id 10, 20 or 30, and its file bytes go into slot bs1, bs2 or bs3. The address
 * and coordinates come back from ActGetLocation through onActivityResult. A submit click copies
 * the inputs and runs checkinfo, then builds info and calls dataLoad(null) to send it. On a zero
 * error code, disposeMessage asks the shop screens to refresh and closes this one.
 */
package com.draderel.appk.flower.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.MImageView;
import com.draderel.appk.flower.F;
import com.draderel.appk.flower.pop.PopAddStorePhoto;
import com.draderel.appk.flower.widget.HeaderCommonLayout;
import com.xcecs.iappk.f16f199b6dcd004b1db90aaf2ae06304a6.R;
import com.xcecs.wifi.probuffer.ebusiness.MBShop;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActStoreAdd extends MActivity {

	private HeaderCommonLayout head;// 头部

	private EditText ed_name;// 店铺名称
	private EditText ed_phone;// 店铺手机号
	private EditText ed_address;// 详细地址
	private EditText ed_intro;// 店铺简介
	private TextView tv_isadd;// 是否添加地址

	private PopAddStorePhoto pop;

	private MImageView img1, img2, img3;// 图片
	private MImageView del_img1, del_img2, del_img3;// 删除按钮

	private LinearLayout lay;

	/**
	 * Both coordinates stay null until a map result arrives in onActivityResult; checkinfo turns a
	 * null value into an empty string before sending.
	 */
	private String lng;// 经度
	private String lat;// 纬度

	private Button map;// 标注地图
	private Button submit;// 提交按钮

	/**
	 * Copies of the input texts, taken on each submit click just before checkinfo reads them.
	 */
	private String strname;
	private String strmobile;
	private String straddress;
	private String strintro;

	/**
	 * Rebuilt from scratch on every valid submit and read by dataLoad(null); it is still built
	 * when the login screen opens instead of a send.
	 */
	private MBShop.MsgShopInfo.Builder info;

	/**
	 * Raw file bytes for each photo slot; null means the slot is empty, and checkinfo requires at
	 * least one slot to be set.
	 */
	private ByteString bs1 = null;
	private ByteString bs2 = null;
	private ByteString bs3 = null;

	/**
	 * The listener keeps no state of its own and works only on the outer activity's fields, so
	 * each view can get its own instance.
	 */
	public class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Request code 1 is the value onActivityResult checks before it takes the address and
			// coordinates.
			case R.addstore.biaozhu:
				// 地图标注
				ActStoreAdd.this.startActivityForResult(new Intent(
						ActStoreAdd.this, ActGetLocation.class), 1);
				break;
			case R.addstore.submit:
				// 提交
				strname = ed_name.getText().toString();
				strmobile = ed_phone.getText().toString();
				straddress = ed_address.getText().toString();
				strintro = ed_intro.getText().toString();
				// checkinfo shows a toast for the first rule that fails and returns false, so
				// nothing is built or sent in that case.
				if (checkinfo()) {
					info = MBShop.MsgShopInfo.newBuilder();
					info.setInfo(strintro);
					info.setLat(lat);
					info.setLng(lng);
					info.setName(strname);
					info.setPhone(strmobile);
					info.setAddress(straddress);
					// Photos are added in slot order and empty slots are skipped; for example,
					// with only slots 1 and 3 filled, the message carries two pictures, bs1 then
					// bs3.
					if (bs1 != null) {
						info.addPicByte(bs1);
					}
					if (bs2 != null) {
						info.addPicByte(bs2);
					}
					if (bs3 != null) {
						info.addPicByte(bs3);
					}
					// With an empty user id, this click sends nothing and opens the login screen
					// instead.
					if (!F.USER_ID.equals("")) {
						F.setLogin(F.USER_ID, F.VERIFY);
						ActStoreAdd.this.dataLoad(null);
					} else {
						Intent intent = new Intent(ActStoreAdd.this,
								ActLogin.class);
						ActStoreAdd.this.startActivity(intent);
					}
				}
				break;
			// The keyboard is hidden before the popup shows; the type set afterwards is 1, 2 or 3
			// for the tapped slot.
			case R.addstroe.img1:
				// 打开弹出
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				pop.show();
				pop.setType(1);
				break;
			// Clearing a slot empties both the preview and its bytes, so the slot no longer counts
			// toward the one-photo rule in checkinfo.
			case R.addstroe.del_img1:
				img1.setImageBitmap(null);
				bs1 = null;
				del_img1.setVisibility(View.GONE);
				break;
			case R.addstroe.img2:
				// 打开弹出
				InputMethodManager inputMethodManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager2.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				pop.show();
				pop.setType(2);
				break;
			case R.addstroe.del_img2:
				img2.setImageBitmap(null);
				bs2 = null;
				del_img2.setVisibility(View.GONE);
				break;
			case R.addstroe.img3:
				// 打开弹出
				InputMethodManager inputMethodManager3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager3.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				pop.show();
				pop.setType(3);
				break;
			case R.addstroe.del_img3:
				img3.setImageBitmap(null);
				bs3 = null;
				del_img3.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	protected void create(Bundle savedInstanceState) {// 初始化
		setId("ActStoreAdd");
		setContentView(R.layout.act_store_add);// 加载布局

		// 获取组件id
		head = (HeaderCommonLayout) findViewById(R.addstore.head);

		ed_name = (EditText) findViewById(R.addstore.editname);
		ed_phone = (EditText) findViewById(R.addstore.editphone);
		ed_address = (EditText) findViewById(R.addstore.editaddress);
		ed_intro = (EditText) findViewById(R.addstore.editintro);
		tv_isadd = (TextView) findViewById(R.addstore.isadd);

		map = (Button) findViewById(R.addstore.biaozhu);
		submit = (Button) findViewById(R.addstore.submit);

		img1 = (MImageView) findViewById(R.addstroe.img1);
		img2 = (MImageView) findViewById(R.addstroe.img2);
		img3 = (MImageView) findViewById(R.addstroe.img3);
		del_img1 = (MImageView) findViewById(R.addstroe.del_img1);
		del_img2 = (MImageView) findViewById(R.addstroe.del_img2);
		del_img3 = (MImageView) findViewById(R.addstroe.del_img3);

		lay = (LinearLayout) findViewById(R.addstore.lay);

		pop = new PopAddStorePhoto(this, lay);

		// 设置组件数据
		head.setBackAndTitle("我要添加", ActStoreAdd.this);

		// 设置监听
		map.setOnClickListener(new onclick());
		submit.setOnClickListener(new onclick());
		img1.setOnClickListener(new onclick());
		img2.setOnClickListener(new onclick());
		img3.setOnClickListener(new onclick());
		del_img1.setOnClickListener(new onclick());
		del_img2.setOnClickListener(new onclick());
		del_img3.setOnClickListener(new onclick());
	}

	@Override
	public void dataLoad(int[] ids) {
		// Only a null ids argument submits, and it sends the info built by the submit click.
		if (ids == null) {// 提交门店信息
			loadData(new Updateone[] { new Updateone("MBShopAdd",
					new String[][] {}, info) });
		}
	}

	@Override
	public void disposeMessage(Son son) throws Exception {// 处理返回结果
		// Only a zero error code counts as success; on any other code the screen stays open with
		// its input intact.
		if (son.getError() == 0) {// 没有错误
			Frame.HANDLES.reloadOne("ActStore"); // 刷新上一个列表
			// Message 0 to ActStoreList is the case its disposeMsg handles by reloading the list.
			Frame.HANDLES.sentAll("ActStoreList", 0, null);
			Toast.makeText(this, "门店添加成功", Toast.LENGTH_SHORT).show();
			finish();// 关闭
		}
	}

	@Override
	public void disposeMsg(int id, Object obj) {// 接收选中的图片路径
		switch (id) {
		// Id 10 fills slot 1, 20 fills slot 2 and 30 fills slot 3; each case hides the popup
		// first.
		case 10:
			pop.hide();
			String filepath_1 = obj.toString();
			if (filepath_1 != null) {
				Bitmap bm1 = BitmapFactory.decodeFile(filepath_1);
				img1.setObj(null);
				img1.setImageBitmap(bm1);
				// The delete button appears only when the file decodes as a bitmap, but the bytes
				// below are still kept when decoding fails.
				if (bm1 != null) {
					del_img1.setVisibility(View.VISIBLE);
				}
				byte[] data1 = getImgData(filepath_1);
				// getImgData returns null when the file cannot be opened or read; the slot is then
				// left empty and the case ends early.
				if (data1 == null) {// 文件读不到
					bs1 = null;
					break;
				}
				// The raw file bytes are copied into a protobuf ByteString, so the original file
				// is uploaded rather than the decoded bitmap.
				ByteString.Output os = ByteString.newOutput();
				try {
					os.write(data1);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				bs1 = os.toByteString();
			}
			break;
		case 20:
			pop.hide();
			String filepath_2 = obj.toString();
			if (filepath_2 != null) {
				Bitmap bm2 = BitmapFactory.decodeFile(filepath_2);
				img2.setObj(null);
				img2.setImageBitmap(bm2);
				if (bm2 != null) {
					del_img2.setVisibility(View.VISIBLE);
				}
				byte[] data2 = getImgData(filepath_2);
				if (data2 == null) {
					bs2 = null;
					break;
				}
				ByteString.Output os = ByteString.newOutput();
				try {
					os.write(data2);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				bs2 = os.toByteString();
			}
			break;
		case 30:
			pop.hide();
			String filepath_3 = obj.toString();
			if (filepath_3 != null) {
				Bitmap bm3 = BitmapFactory.decodeFile(filepath_3);
				img3.setObj(null);
				img3.setImageBitmap(bm3);
				if (bm3 != null) {
					del_img3.setVisibility(View.VISIBLE);
				}
				byte[] data3 = getImgData(filepath_3);
				if (data3 == null) {
					bs3 = null;
					break;
				}
				ByteString.Output os = ByteString.newOutput();
				try {
					os.write(data3);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				bs3 = os.toByteString();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// activity返回
		// A result is taken only for request code 1 with result code 1 and a non-empty address;
		// the extra named lon goes into lng.
		if (requestCode == 1 && resultCode == 1
				&& data.getStringExtra("address") != null
				&& !data.getStringExtra("address").equals("")) {
			straddress = data.getStringExtra("address");
			ed_address.setText(straddress);
			lat = data.getStringExtra("lat");
			lng = data.getStringExtra("lon");
			tv_isadd.setText("已标注");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 拍照
	 */
	public void onPaiZhao(int count) {
		// onPaiZhao and onBengDi both open ActStreamCamera and differ only in the type extra, 2
		// here and 1 below; count is passed through unchanged.
		Intent intent = new Intent(this, ActStreamCamera.class);
		intent.putExtra("type", "2");
		intent.putExtra("count", count);
		this.startActivity(intent);
	}

	/**
	 * 本地
	 */
	public void onBengDi(int count) {
		Intent intent = new Intent(this, ActStreamCamera.class);
		intent.putExtra("type", "1");
		intent.putExtra("count", count);
		this.startActivity(intent);
	}

	/**
	 * Reads the whole file in 1024-byte chunks; for example, a 2500-byte file is read as 1024,
	 * 1024 and 452 bytes before read returns -1. It returns null on any IOException, including a
	 * missing file.
	 */
	private byte[] getImgData(String filepath) {
		byte[] buf = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			InputStream is = new FileInputStream(filepath);
			byte[] content = new byte[1024];
			int length;
			if (is != null) {
				while ((length = is.read(content, 0, content.length)) != -1) {
					byteArrayOutputStream
							.write(content, 0, length);
				}
				is.close();
				byteArrayOutputStream.flush();
				buf = byteArrayOutputStream.toByteArray();
			}
		} catch (IOException e) {
			Log.e("log", "get img", e);
		}
		return buf;
	}

	/**
	 * Checks the rules in a fixed order and reports only the first failure: name 1 to 50 chars,
	 * phone at least 7 chars, address 1 to 150 chars, intro at most 300, and at least one photo.
	 * For example, phone "123456" fails the length check even when every later field is fine.
	 */
	private boolean checkinfo() {// 验证
		boolean flag = false;
		if (strname == null || TextUtils.isEmpty(strname)) {
			Toast.makeText(ActStoreAdd.this, "名称不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (strname.length() > 50) {
			Toast.makeText(ActStoreAdd.this, "名称不能超过50字", Toast.LENGTH_SHORT)
					.show();
		} else if (strmobile == null || TextUtils.isEmpty(strmobile)) {
			Toast.makeText(ActStoreAdd.this, "电话不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (strmobile.length() < 7) {
			Toast.makeText(ActStoreAdd.this, "电话不能少于7位", Toast.LENGTH_SHORT)
					.show();
		} else if (straddress == null || TextUtils.isEmpty(straddress)) {
			Toast.makeText(ActStoreAdd.this, "地址不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (straddress.length() > 150) {
			Toast.makeText(ActStoreAdd.this, "地址不能超过150字", Toast.LENGTH_SHORT)
					.show();
		} else if (strintro.length() > 300) {
			Toast.makeText(ActStoreAdd.this, "简介不能超过300字", Toast.LENGTH_SHORT)
					.show();
		} else if (bs1 == null && bs2 == null && bs3 == null) {
			Toast.makeText(ActStoreAdd.this, "至少添加一张图片", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Coordinates are optional, so a shop submitted without a map point sends empty
			// strings for both.
			if (lat == null) {
				lat = "";
			}
			if (lng == null) {
				lng = "";
			}
			flag = true;
		}
		return flag;
	}

}
