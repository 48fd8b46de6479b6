/*
 * Decodes the image at the launching Intent's data URI, turns it by the angle
 * BitmapPicUtils.readPictureDegree reads from the file path when that angle is nonzero, and shows
 * it in a CropImageView. A Timer sends a message every second to a Handler on the main thread
 * until the bottom button panel has a nonzero height; the handler then passes that height to the
 * view and cancels the timer. Pressing finish saves the cropped bitmap as a PNG in a temp folder
 * and returns its path with result code 2. Both finish() and onDestroy() recycle the decoded
 * bitmap.
 */
package com.drarolia.common.view.cropimage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.drarolia.R;
import com.drarolia.applicants.activity.StaffPerfectInfoActivity;
import com.drarolia.applicants.fragment.StaffSettingFragment;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.util.BitmapPicUtils;
import com.drarolia.common.view.ActionBarLeftRightButton;
import com.drarolia.common.view.MyButton;
import com.drarolia.company.activity.CorpModifyInfoActivity;
import com.drarolia.company.activity.CorpPerfectInfoActivity;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.utils.FileUtils;

/**
 * 裁剪的Activity页面
 */
public class CropImageActivity extends BaseActivity implements OnClickListener {

	private ActionBarLeftRightButton action_bar;
	private CropImageView mView;
	private LinearLayout bottom_btn_panel;
	private MyButton cancel_crop;
	private MyButton finish_crop;
	/**
	 * Set by decodeUri, possibly to a rotated copy, and kept so finish and onDestroy can recycle
	 * it.
	 */
	private Bitmap bitmap;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image_activity);
		intent = this.getIntent();
		action_bar = (ActionBarLeftRightButton) findViewById(R.id.action_bar);
		mView = (CropImageView) findViewById(R.id.cropimage);
		/**
		 * 底部的2个按钮
		 */
		bottom_btn_panel = (LinearLayout) this.findViewById(R.id.bottom_btn_panel);
		cancel_crop = (MyButton) findViewById(R.id.cancel_crop);
		finish_crop = (MyButton) findViewById(R.id.finish_crop);
		// decodeUri returns the bitmap and also stores it in the bitmap field. The two 300 values
		// are passed through as given.
		mView.setDrawable(new BitmapDrawable(decodeUri(intent.getData())), 300, 300);
		cancel_crop.setOnClickListener(this);
		finish_crop.setOnClickListener(this);
		//创建定时器
		timer = new Timer();

		//创建定时器任务
		//定时发送消息，检查底部按钮的高度是否已确定
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				//sendMessage(Message msg)激活handler
				Message message = new Message();
				// The value 1 is the only case the handler acts on.
				message.what = 1;
				myHandler.sendMessage(message);
			}
		};
		//参数：
		//10，延时10毫秒后执行。
		//1000，每隔1秒执行1次task。
		timer.schedule(task, 10, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Created during construction, so it is bound to the main thread's looper and can read view
	 * sizes safely, unlike the timer thread.
	 */
	final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The panel's height stays 0 until it has been laid out, so the check repeats each
				// second until layout is done.
				if(bottom_btn_panel.getHeight() != 0){
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					mView.setViewBottom(bottom_btn_panel.getHeight());
					// Ends the polling. If the height is never nonzero, the timer keeps firing.
					timer.cancel();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Created in onCreate and cancelled only by the handler.
	 */
	private Timer timer;

	/**
	 * 
	 * 方法说明：使用uri获取文件真实路径
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		// A URI with no scheme or a file scheme uses its path directly. A content URI queries the
		// DATA column of the first row. Any other scheme returns null.
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA },
					null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// getColumnIndex returns -1 when the provider has no such column, and data
					// then stays null.
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 使用uri对我们的图片进行解码
	 */
	public Bitmap decodeUri(Uri uri) {
		Bitmap bitm = null;
		ParcelFileDescriptor parcelFD = null;
		try {
			// This opens a read-only descriptor. If it fails, the catch block runs and the method
			// returns null.
			parcelFD = getContentResolver().openFileDescriptor(uri, "r");
			bitmap = BitmapFactory.decodeFileDescriptor(parcelFD.getFileDescriptor(), null, null);
			//下面一段代码是用于处理一些手机拍照后的图像可能会发生翻转问题
			String filePath = getRealFilePath(baseContext, uri);
			int digree = BitmapPicUtils.readPictureDegree(filePath);
			if (digree != 0) {
				bitmap = BitmapPicUtils.rotaingImageView(digree, bitmap);
			}
			// bitm is set only after decoding and rotation succeed. If an exception occurs, null
			// is returned, although the field may already hold the decoded bitmap.
			bitm = bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The descriptor is closed in the finally block on both the success path and the
			// failure path.
			if (null != parcelFD) {
				try {
					parcelFD.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitm;
	}

	@Override
	protected void onDestroy() {
		if (null != bitmap) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (null != bitmap) {
			// The view's drawable is cleared before recycling, because Android cannot draw a
			// recycled bitmap.
			mView.setDrawable(null, 300, 300);
			bitmap.recycle();
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			this.finish();
			break;
		case R.id.cancel_crop: {
			this.finish();
			break;
		}
		case R.id.finish_crop: {
			// 把图像保存到应用程序目录下
			Bitmap mBitmap = mView.getCropImage();
			if (null != mBitmap) {
				String tempImagePath = "";
				// The keys are tested in order and the first match wins. For example, if
				// StaffPerfectInfoActivity.imageKey is "license_one", the path becomes
				// temp/license_one_<millis>.png. Staff keys are checked before corp keys, so a
				// staff key still holding a listed value takes priority. If no key matches, the
				// path stays "".
				if (StaffPerfectInfoActivity.imageKey.equals("image_head")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "headImage_"
							+ System.currentTimeMillis() + ".png");
				} else if (StaffPerfectInfoActivity.imageKey.equals("license_one")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "license_one_"
							+ System.currentTimeMillis() + ".png");
				} else if (StaffPerfectInfoActivity.imageKey.equals("license_two")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "license_two_"
							+ System.currentTimeMillis() + ".png");
				} else if (StaffPerfectInfoActivity.imageKey.equals("id_negative")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "idNegative_"
							+ System.currentTimeMillis() + ".png");
				} else if (StaffPerfectInfoActivity.imageKey.equals("id_front")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "idFront_"
							+ System.currentTimeMillis() + ".png");
				} else if (CorpModifyInfoActivity.imageKey.equals("corp_logo")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "corpLogo_"
							+ System.currentTimeMillis() + ".png");
				} else if (CorpPerfectInfoActivity.imageKey.equals("corp_logo")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "corpLogo_"
							+ System.currentTimeMillis() + ".png");
				} else if (CorpPerfectInfoActivity.imageKey.equals("corp_boss")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "corpBoss_"
							+ System.currentTimeMillis() + ".png");
				} else if (CorpPerfectInfoActivity.imageKey.equals("corp_license")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "corpLicense_"
							+ System.currentTimeMillis() + ".png");
				} else if (CorpPerfectInfoActivity.imageKey.equals("corp_code")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "corpCode_"
							+ System.currentTimeMillis() + ".png");
				} else if (StaffSettingFragment.imageKey.equals("image_head")) {
					tempImagePath = FileUtils.getSavePath("temp" + File.separator + "headImage_"
							+ System.currentTimeMillis() + ".png");
				}
				// An existing file with the same name is removed before the save writes to that
				// path.
				File f = new File(tempImagePath);  
				if(f.exists())f.delete(); 
				
				// An empty path means none of the image keys matched.
				if (TextUtils.isEmpty(tempImagePath)) {
					finish();
				}

				// 保存图像
				if (FileUtils.bitmapToFile(mBitmap, tempImagePath, 500)) {
					// 更新媒体库
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + tempImagePath)));
					// The saved path is returned under "path" with result code 2. If saving fails,
					// no result is set.
					Intent intent = new Intent();
					intent.putExtra("path", tempImagePath);
					setResult(2, intent);
				}
			}

			// Reached in every case, including when getCropImage returns null.
			this.finish();
			break;
		}
		}
	}
}
