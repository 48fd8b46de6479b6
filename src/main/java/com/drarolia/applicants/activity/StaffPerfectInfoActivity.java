/*
 * Collects a staff applicant's head photo, phone number, name, two identity-card photos and up to
 * two optional license photos, uploads the photos, then submits a staff registration request.
 * Tapping a photo slot records its key in the static imageKey and opens a photo sheet. The chosen
 * action starts the camera or the album, the result is cropped square, and the cropped file path
 * is stored in imageMap under that key. Submitting validates the inputs and uploads imageMap
 * through UploadFileTask, whose callback posts the form; httpCallBack then stores the returned
 * credentials and opens the next screen.
 */
package com.drarolia.applicants.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.drarolia.R;
import com.drarolia.applicants.view.ActionSimpleTipSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.BitmapPicUtils;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.upload.ImagePath;
import com.drarolia.common.util.upload.UploadFileTask;
import com.drarolia.common.view.ActionPhotoSheet;
import com.drarolia.common.view.ncropimage.Crop;
import com.drarolia.common.view.timer.util.TextUtil;
import com.drarolia.common.view.toast.TipsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.ImageUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class StaffPerfectInfoActivity extends BaseActivity implements ActionPhotoSheet.OnActionSheetSelected, View.OnClickListener {
	/**
	 * Key of the photo slot currently being filled. It is set in onClick before the photo sheet
	 * opens and read when the crop result arrives, because the camera and crop round trips carry
	 * no slot information back; being static, it is reset in onCreate.
	 */
	public static String imageKey = "";
	private String mobile;
	private String password;
	private String weixin_unionid;
	private Intent intent;
	private EditText regist_phoneNum;
	private EditText regist_name;
	/**
	 * Slot key to ImagePath (local path, network path). Entries are added only after a successful
	 * crop, with an empty network path, and the submit checks test these keys, so an uncropped
	 * slot counts as missing.
	 */
	private Map<String, ImagePath> imageMap = new HashMap<String, ImagePath>();
	private Button btn_regist_confirm;
	private TipsDialog tipDialog;
	private ImageView negative_side;
	private ImageView front_side;
	private ImageView head_icon;
	private ImageView image_license_one;
	private ImageView image_license_two;
	private TextView txt_simple;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_perfectinfo_activity);
		intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		password = intent.getStringExtra("password");
		weixin_unionid = intent.getStringExtra("weixin_unionid");
		// Shared saving dialog that cannot be cancelled; it is handed to UploadFileTask and
		// dismissed by the upload-failure branch and by each httpCallBack outcome.
		tipDialog = new TipsDialog(this);
		tipDialog.setMsg("保存中...");
		tipDialog.createLoadingDialog();
		tipDialog.setCancelable("false");
		ActivityStackControlUtil.addRegister(this);
		initDatas();
		// Clears state that the static imageKey may carry over from an earlier instance of this
		// screen.
		imageMap.clear();
		imageKey = "";
	}

	/**
	 * Called by UploadFileTask when uploading finishes, with an ImagePath per slot; an empty
	 * netPath marks a slot whose upload failed.
	 */
	public static interface OnUpLoadFinish {
		void onFinish(Map<String, ImagePath> imagePath);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		regist_phoneNum = (EditText) findViewById(R.id.regist_phoneNum);
		regist_phoneNum.setText(mobile);
		regist_name = (EditText) findViewById(R.id.regist_name);
		btn_regist_confirm = (Button) findViewById(R.id.btn_regist_confirm);
		negative_side = (ImageView) findViewById(R.id.image_id_negative_side);
		front_side = (ImageView) findViewById(R.id.image_id_front);
		head_icon = (ImageView) findViewById(R.id.image_head);
		// 资质证件
		image_license_one = (ImageView) findViewById(R.id.image_license_one);
		image_license_two = (ImageView) findViewById(R.id.image_license_two);
		txt_simple = (TextView) findViewById(R.id.txt_simple);
		btn_regist_confirm.setOnClickListener(this);
		negative_side.setOnClickListener(this);
		front_side.setOnClickListener(this);
		head_icon.setOnClickListener(this);
		image_license_one.setOnClickListener(this);
		image_license_two.setOnClickListener(this);
		txt_simple.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each photo slot sets its own imageKey before opening the sheet; that key later decides
		// which map entry and which ImageView receive the cropped image.
		switch (v.getId()) {
		// 上传图片按钮
		case R.id.image_head:
			imageKey = "image_head";
			ActionPhotoSheet.showSheet(this, this);
			break;
		case R.id.txt_simple:
			ActionSimpleTipSheet.showSheet(this);
			break;
		case R.id.image_id_front:
			imageKey = "id_front";
			ActionPhotoSheet.showSheet(this, this);
			break;
		case R.id.image_id_negative_side:
			imageKey = "id_negative";
			ActionPhotoSheet.showSheet(this, this);
			break;
		case R.id.image_license_one:
			imageKey = "license_one";
			ActionPhotoSheet.showSheet(this, this);
			break;
		case R.id.image_license_two:
			imageKey = "license_two";
			ActionPhotoSheet.showSheet(this, this);
			break;
		// 提交注册
		case R.id.btn_regist_confirm:
			// 判断头像
			if (!imageMap.containsKey("image_head")) {
				Toast.makeText(this, "请选择头像", Toast.LENGTH_SHORT).show();
				break;
			}
			// 验证手机号码
			if (TextUtils.isEmpty(regist_phoneNum.getText())) {
				Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			// 验证用户姓名
			if (TextUtils.isEmpty(regist_name.getText())) {
				Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			// 判断身份证图片
			if (!imageMap.containsKey("id_front")) {
				Toast.makeText(this, "请上传身份证正面照", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!imageMap.containsKey("id_negative")) {
				Toast.makeText(this, "请上传身份证背面照", Toast.LENGTH_SHORT).show();
				break;
			}

			// Push registration id cached in preferences; it is sent with the form.
			final String r_id = (String) SharedPreferencesUtils.getParam(baseContext, "Registration_Id", "");

			// Without a cached id, the code asks JPush for it, shows a loading dialog for 2000 ms
			// and then a network-error toast. Nothing is submitted, so the user must tap again
			// once the id has been stored.
			if (TextUtils.isEmpty(r_id)) {
				JPushInterface.getRegistrationID(this);
				final TipsDialog tipsDialog = new TipsDialog(baseContext);
				tipsDialog.setMsg("登录中...");
				tipsDialog.setCancelable("false");
				tipsDialog.createLoadingDialog();
				tipsDialog.show();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Guards the delayed dismiss and toast, which may run after the activity
						// has gone away.
						try {
							tipsDialog.dismiss();
							Toast.makeText(baseContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 2000);
				break;
			}

			// 异步上传图片后提交注册
			final UploadFileTask uploadFileTask = new UploadFileTask(tipDialog, this, new OnUpLoadFinish() {

				@Override
				public void onFinish(Map<String, ImagePath> imagePath) {
					List<String> errorList = new ArrayList<String>();
					// The loop stops at the first empty netPath, so errorList holds at most one
					// key and the message names a single slot.
					for (Map.Entry<String, ImagePath> entry : imagePath.entrySet()) {
						KJLoger.debug("UpLoadNetPath : " + entry.getValue().netPath);
						if (TextUtil.isEmpty(entry.getValue().netPath)) {
							errorList.add(entry.getKey());
							break;
						}
					}
					if (errorList.size() > 0) {
						String errorMsg = "";
						for (int i = 0; i < errorList.size(); i++) {
							if (errorList.get(i).equals("image_head")) {
								errorMsg += "头像、";
							} else if (errorList.get(i).equals("license_one")) {
								errorMsg += "执照1、";
							} else if (errorList.get(i).equals("license_two")) {
								errorMsg += "执照2、";
							} else if (errorList.get(i).equals("id_negative")) {
								errorMsg += "身份证反面、";
							} else if (errorList.get(i).equals("id_front")) {
								errorMsg += "身份证正面、";
							}
						}
						// Drops the trailing separator; for example a failed id_front gives
						// 身份证正面、, which becomes 身份证正面 before the failure suffix is appended.
						errorMsg = errorMsg.substring(0, errorMsg.length() - 1);
						if (tipDialog != null && tipDialog.getDialog().isShowing()) {
							tipDialog.dismiss();
						}
						Toast.makeText(StaffPerfectInfoActivity.this, errorMsg + "上传失败", Toast.LENGTH_LONG)
								.show();
						return;
					}

					// Network paths are read from imageMap, not from the callback's map. The head
					// and both id-card entries exist because the checks above required them, while
					// absent licenses are sent as empty strings.
					HttpParams params = new HttpParams();
					params.put("accountmobile", mobile);
					params.put("password", password);
					params.put("half_body", imageMap.get("image_head").netPath);
					params.put("mobile", regist_phoneNum.getText().toString());
					params.put("true_name", regist_name.getText().toString());
					params.put("card_front", imageMap.get("id_front").netPath);
					params.put("card_back", imageMap.get("id_negative").netPath);
					// 执照可以不添加
					params.put("certificate1",
							(imageMap.containsKey("license_one") ? imageMap.get("license_one").netPath : ""));
					params.put("certificate2",
							(imageMap.containsKey("license_two") ? imageMap.get("license_two").netPath : ""));
					// Read from preferences again instead of reusing the outer r_id.
					String r_id = (String) SharedPreferencesUtils.getParam(baseContext, "Registration_Id", "");
					params.put("registration_id", r_id);
					params.put("platform", "1");
					params.put("system", SystemTool.getSystemVersion());
					params.put("unionid", weixin_unionid);
					// The response arrives in httpCallBack under the tag checked there.
					MyHttpRequester.staffReg(baseContext, params, httpCallBack);
				}
			});
			// Starts the upload; everything after it happens in onFinish.
			uploadFileTask.execute(imageMap);

			break;
		case R.id.title_left_txtbutton:
			finish();
			break;
		}
	}

	/**
	 * Photo sheet callback: button 0 opens the camera, button 1 the album, and any other index
	 * cancels without changing imageKey.
	 */
	public void onClick(int whichButton, String message) {
		switch (whichButton) {
		// 拍照
		case 0:
			Crop.takeImage(this);
			break;
		// 手机相册
		case 1:
			Crop.pickImage(this);
			break;
		// 取消
		default:
			break;
		}
	}

	/**
	 * Camera Result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and album results first go through a square crop into a new cache file named
		// after the current time in milliseconds; only the crop result updates imageMap.
		Uri outputUri = null;
		switch (requestCode) {
		/** From Camera **/
		case Crop.REQUEST_CAMERA:
			// Crop.photoCamare is used as the captured camera image; when it is null, no crop
			// starts.
			if (Crop.photoCamare != null) {
				outputUri = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png"));
				new Crop(Crop.photoCamare).output(outputUri).asSquare().start(this);
			}
			break;
		/** From Photo Album **/
		case Crop.REQUEST_PICK:
			if (data != null && data.getData() != null) {
				outputUri = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png"));
				new Crop(data.getData()).output(outputUri).asSquare().start(this);
			}
			break;
		/** After Crop **/
		case Crop.REQUEST_CROP:
			// A crop that returns no data clears imageKey, so no slot is filled.
			if(data==null){
				imageKey = "";
				break;
			}
			Uri cropUri = Crop.getOutput(data);
			String path = cropUri.getPath();
			// Stored before decoding, so the slot counts as chosen even if building the preview
			// below fails; OutOfMemoryError and other exceptions are only logged.
			imageMap.put(imageKey, new ImagePath(path, ""));
			try {
				// 裁剪后设置图片
				if (imageKey.equals("image_head")) {
					// Head and id-card previews are reduced to 220 by 220 and license previews to
					// 85 by 85, all with corner radius 15.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					head_icon.setImageBitmap(
							BitmapPicUtils.toRoundCorner(ImageUtils.reduce(bitmap, 220, 220, true), 15));
				} else if (imageKey.equals("license_one")) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					image_license_one.setImageBitmap(
							BitmapPicUtils.toRoundCorner(ImageUtils.reduce(bitmap, 85, 85, true), 15));
				} else if (imageKey.equals("license_two")) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					image_license_two.setImageBitmap(
							BitmapPicUtils.toRoundCorner(ImageUtils.reduce(bitmap, 85, 85, true), 15));
				} else if (imageKey.equals("id_negative")) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					negative_side
							.setImageBitmap(BitmapPicUtils.toRoundCorner(ImageUtils.reduce(bitmap, 220, 220, true), 15));
				} else if (imageKey.equals("id_front")) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					front_side
							.setImageBitmap(BitmapPicUtils.toRoundCorner(ImageUtils.reduce(bitmap, 220, 220, true), 15));
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:break;
		}

	}

	/**
	 * Handles the registration request; every outcome dismisses the saving dialog if it is
	 * showing.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			if (tipDialog != null && tipDialog.getDialog().isShowing()) {
				tipDialog.dismiss();
			}

			if (tag.equals("StaffRegiste")) {
				Toast.makeText(StaffPerfectInfoActivity.this, "注册成功", Toast.LENGTH_LONG).show();
				// The success toast shows even when uid or private_key is missing. Only when both
				// are present are they saved, as uid and temp_token, and StaffIntentActivity
				// started; this activity stays open.
				if (obj.has("uid") && obj.has("private_key")) {
					SharedPreferencesUtils.setParam(StaffPerfectInfoActivity.this, "uid",
							obj.get("uid").getAsString());
					SharedPreferencesUtils.setParam(StaffPerfectInfoActivity.this, "temp_token",
							obj.get("private_key").getAsString());
					Intent intent = new Intent(StaffPerfectInfoActivity.this, StaffIntentActivity.class);
					startActivity(intent);
				}

			}

		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
			if (tipDialog != null && tipDialog.getDialog().isShowing()) {
				tipDialog.dismiss();
			}
		}

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			if (tipDialog != null && tipDialog.getDialog().isShowing()) {
				tipDialog.dismiss();
			}
		}

	};
}
