/*
 * Picks one image for the add-store page. It launches the camera or the gallery, copies the result
 * into a new file in app storage and sends the file path to every registered ActStoreAdd screen,
 * then closes.
 */
package com.draderel.appk.flower.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 取图: type 2 相机拍照, type 1 本地相册; 存为应用的文件, 路径发给 ActStoreAdd (消息 count*10)
 */
public class ActStreamCamera extends MActivity {

	@Override
	protected void create(Bundle savedInstanceState) {
		// Skipped on recreation, so the picker is not launched a second time.
		if (savedInstanceState == null) {
			startActivityForResult("2".equals(getIntent().getStringExtra("type"))
					? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					: new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			try {
				// Named by the current time in milliseconds, so successive picks do not reuse a
				// file.
				File file = new File(getFilesDir(), System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				// A gallery result carries a content url whose bytes are copied as they are; a
				// camera result carries only a small bitmap, which is re-encoded as JPEG.
				if (data.getData() != null) {// 相册
					ByteString.readFrom(getContentResolver().openInputStream(data.getData()))
							.writeTo(out);
				} else {// 相机的小图
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG,
							90, out);
				}
				out.close();
				// The message id is the count extra times ten, for example count 3 gives 30; this
				// is how the add page learns which slot the picture fills.
				Frame.HANDLES.sentAll("ActStoreAdd", getIntent().getIntExtra("count", 0) * 10,
						file.getPath());
			} catch (Exception e) {
				Toast.makeText(this, "取图失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Also runs on cancel or failure, so this screen never stays open.
		finish();
	}
}
