/*
 * Collects a new company's registration details: a logo (a preset from the grid or a cropped
 * photo), name, address, landline, mobile and a business licence photo. It then uploads the picked
 * photos and submits the registration. Tapping a picture slot sets the static imageKey and opens
 * the photo sheet; the camera or gallery result is cropped, and the crop is stored in imageMap
 * under that key and previewed. On confirm, fields are checked in order, the push registration id
 * is checked, UploadFileTask uploads imageMap, and its finish callback builds the registration
 * request from the returned net paths. A successful reply stores uid and a temporary token and
 * shows the confirm sheet, whose button 0 closes the registration stack and opens the company
 * login screen.
 */
package com.drarolia.company.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffPerfectInfoActivity;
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
import com.drarolia.company.adapter.DefaultLogoAdapter;
import com.drarolia.company.view.ActionCorpComfirmSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.ImageUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 注册完善企业信息
 */
public class CorpPerfectInfoActivity extends BaseActivity implements View.OnClickListener, ActionCorpComfirmSheet.OnConfirmActionSheetSelected, ActionPhotoSheet.OnActionSheetSelected ,AdapterView.OnItemClickListener{
	/**
	 * 上传图片相关
	 */
	private GridView gridView;
	private DefaultLogoAdapter defaultLogoAdapter;
	/**
	 * Names the slot the next crop result belongs to ("corp_logo", "corp_boss", "corp_license" or
	 * "corp_code"). It is set on tap in onClick, read in onActivityResult, and reset in onCreate
	 * and when a crop returns no data.
	 */
	public static String imageKey = "";
	/**
	 * Picked pictures keyed by imageKey; each entry is created with the cropped file's local path
	 * and an empty net path, and the submit step later reads netPath from the logo and licence
	 * entries.
	 */
	private Map<String, ImagePath> imageMap = new HashMap<String, ImagePath>();

	private Button btn_regist_confirm;// 注册按钮
	private EditText corp_name;
	private EditText corp_address;
	private EditText corp_cell;
	private EditText corp_phone;

	private ImageView image_corp_logo;
	private ImageView image_id1,
	// 企业法人
			image_id2,
			// 营业执照
			image_id3;// 代码证

	private Intent intent;

	private String mobile;
	private String password;
	private String weixin_unionid;

	/**
	 * 上传中弹出框显示控制
	 */
	private TipsDialog tipDialog;

	/**
	 * Callback for the registration request: every outcome dismisses the saving dialog if it is
	 * showing. Only a "CorpRegiste" reply carrying both uid and private_key stores them and shows
	 * the confirm sheet.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onError(String tag, String resMsg) {
			super.onError(tag, resMsg);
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

		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			if (tipDialog != null && tipDialog.getDialog().isShowing()) {
				tipDialog.dismiss();
			}
			if (tag.equals("CorpRegiste")) {
				Toast.makeText(CorpPerfectInfoActivity.this, "注册成功",Toast.LENGTH_LONG).show();
				// If either key is missing, the success toast still shows but nothing is stored
				// and the sheet never appears, so the user stays on this screen.
				if (obj.has("uid") && obj.has("private_key")) {
					SharedPreferencesUtils.setParam(CorpPerfectInfoActivity.this, "uid", obj
							.get("uid").getAsString());
					SharedPreferencesUtils.setParam(CorpPerfectInfoActivity.this,
							"temp_token", obj.get("private_key").getAsString());
					ActionCorpComfirmSheet.showSheet(CorpPerfectInfoActivity.this,
							CorpPerfectInfoActivity.this);
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 取消上传中对话框
			case 0:
				tipDialog.dismiss();
				break;
			case 1:
				if (((String) msg.obj).contains("success")) {
					Toast.makeText(CorpPerfectInfoActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CorpPerfectInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				ActionCorpComfirmSheet.showSheet(CorpPerfectInfoActivity.this,
						CorpPerfectInfoActivity.this);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.corp_perfectinfo_activity);
		intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		password = intent.getStringExtra("password");
		weixin_unionid = intent.getStringExtra("weixin_unionid");
		// Registers this screen so that ActivityStackControlUtil.finishRegister in onConfirm can
		// close it.
		ActivityStackControlUtil.addRegister(this);
		initDatas();
		// imageKey is static, so without this reset a value left by an earlier instance would
		// carry into this one.
		imageMap.clear();
		imageKey = "";
	}

	private void initDatas() {
		btn_regist_confirm = (Button) findViewById(R.id.btn_regist_confirm);

		image_corp_logo = (ImageView) findViewById(R.id.image_corp_logo);
		image_id1 = (ImageView) findViewById(R.id.image_id1);
		image_id2 = (ImageView) findViewById(R.id.image_id2);
		image_id3 = (ImageView) findViewById(R.id.image_id3);

		//logo列表
		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter's chooseP holds the selected preset index, with -1 meaning no preset, and
		// the submit step reads it to decide the logo source.
		defaultLogoAdapter = new DefaultLogoAdapter(baseContext, BaseApplication.logoList);
		gridView.setAdapter(defaultLogoAdapter);

		corp_name = (EditText) findViewById(R.id.corp_name);
		corp_address = (EditText) findViewById(R.id.corp_address);
		corp_cell = (EditText) findViewById(R.id.corp_cell);
		corp_phone = (EditText) findViewById(R.id.corp_phone);
		// Prefills the company mobile with the account mobile passed in the intent.
		corp_phone.setText(mobile);

		btn_regist_confirm.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		image_corp_logo.setOnClickListener(this);
		image_id1.setOnClickListener(this);
		image_id2.setOnClickListener(this);
		image_id3.setOnClickListener(this);

		// Non-cancellable "保存中..." dialog; it is handed to UploadFileTask and dismissed by
		// httpCallBack or by the upload-failure branch.
		tipDialog = new TipsDialog(this);
		tipDialog.setMsg("保存中...");
		tipDialog.createLoadingDialog();
		tipDialog.setCancelable("false");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_corp_logo:
			imageKey = "corp_logo";
			ActionPhotoSheet.showSheet(this, this);
			break;
		case R.id.image_id1:
			imageKey = "corp_boss";
			ActionPhotoSheet.showSheet(this, this);
			break;
		case R.id.image_id2:
			imageKey = "corp_license";
			ActionPhotoSheet.showSheet(this, this);
			break;
		case R.id.image_id3:
			imageKey = "corp_code";
			ActionPhotoSheet.showSheet(this, this);
			break;
		case R.id.btn_regist_confirm:
			// Checks run in order (logo from a preset or a photo, name, address, landline, mobile,
			// licence photo), and the first failure shows its toast and sends nothing. The boss
			// and code photos are optional.
			if (defaultLogoAdapter.getChooseP() == -1 && !imageMap.containsKey("corp_logo")) {
				Toast.makeText(this, "请选择企业logo", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(corp_name.getText())) {
				Toast.makeText(this, "请填写企业名称", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(corp_address.getText())) {
				Toast.makeText(this, "请填写企业地址", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(corp_cell.getText())) {
				Toast.makeText(this, "请填写企业固定电话", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(corp_phone.getText())) {
				Toast.makeText(this, "请填写企业移动电话", Toast.LENGTH_SHORT).show();
			} else if (!imageMap.containsKey("corp_license")) {
				Toast.makeText(this, "请选择营业执照", Toast.LENGTH_SHORT).show();
			} else {
				/*
				 * 当渠道号为空的时候，显示提交中界面并重新获取渠道号
				 */
				String r_id = (String) SharedPreferencesUtils.getParam(baseContext,
						"Registration_Id", "");
				// With no push registration id, JPush is asked again and the shared dialog shows
				// for 2000 ms, then a retry toast appears. Nothing is queued, so the user must tap
				// confirm again.
				if (TextUtils.isEmpty(r_id)) {
					JPushInterface.getRegistrationID(this);
					MyHttpRequester.getTipsDialog().getDialog().show();
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							try {
								MyHttpRequester.getTipsDialog().getDialog().dismiss();
								Toast.makeText(baseContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 2000);
					return;
				}
				UploadFileTask uploadFileTask = new UploadFileTask(tipDialog, this,
						new StaffPerfectInfoActivity.OnUpLoadFinish() {

							@Override
							public void onFinish(Map<String, ImagePath> imagePath) {
								// Collects keys whose upload came back with an empty net path,
								// stopping at the first one found.
								List<String> errorList = new ArrayList<String>();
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
										// A logo failure is reported only when no preset is
										// chosen, and failures of other keys add no text. For
										// example, a failed licence gives "营业执照、", which is
										// trimmed to "营业执照" and shown as "营业执照上传失败".
										if (defaultLogoAdapter.getChooseP() == -1 && errorList.get(i).equals("corp_logo")) {
											errorMsg += "企业Logo、";
										} else if (errorList.get(i).equals("corp_license")) {
											errorMsg += "营业执照、";
										}
									}
									if (errorMsg.length() > 0) {
										// Drops the trailing "、"; if no known key failed, the
										// toast reads just "上传失败".
										errorMsg = errorMsg.substring(0, errorMsg.length() - 1);
									}
									if (tipDialog != null) {
										if (tipDialog.getDialog().isShowing()) {
											tipDialog.dismiss();
										}
									}
									Toast.makeText(CorpPerfectInfoActivity.this, errorMsg + "上传失败",
											Toast.LENGTH_LONG).show();
								} else {
									String logoPath = "";
									// A preset logo is sent as its index in text form (chooseP 3
									// gives "3"); otherwise the uploaded logo photo's net path is
									// sent.
									if (defaultLogoAdapter.getChooseP() != -1) {
										logoPath = defaultLogoAdapter.getChooseP() + "";
									} else {
										logoPath = imageMap.get("corp_logo").netPath;
									}
									HttpParams params = new HttpParams();
									params.put("accountmobile", mobile);
									params.put("password", password);
									params.put("attach_logo_ico", logoPath);
									params.put("ent_name", corp_name.getText().toString());
									params.put("ent_address", corp_address.getText().toString());
									params.put("phone", corp_cell.getText().toString());
									params.put("mobile", corp_phone.getText().toString());
									params.put("attach_third", imageMap.get("corp_license").netPath);
									// The registration id is read again from preferences, since
									// the check above only guarantees it is not empty.
									params.put("registration_id", (String) SharedPreferencesUtils
											.getParam(baseContext, "Registration_Id", ""));
									params.put("platform", "1");
									params.put("system", SystemTool.getSystemVersion());
									// getStringExtra returns null when the intent had no
									// "weixin_unionid".
									params.put("unionid", weixin_unionid);
									MyHttpRequester.doCorpReg(baseContext, params, httpCallBack);
								}
							}
						});
				// Uploads the whole imageMap, including the boss and code photos if they were
				// picked.
				uploadFileTask.execute(imageMap);
			}
			break;
		case R.id.title_left_txtbutton:
			finish();
			break;
		}
	}

	@Override
	public void onConfirm(int whichButton, String message) {
		// Only button 0 acts; any other choice leaves this screen open.
		switch (whichButton) {
		case 0:
			ActivityStackControlUtil.finishRegister();
			startActivity(new Intent(this, CorpLoginActivity.class));
			finish();
			break;
		}
	}

	/** 上传照片 **/
	@Override
	public void onClick(int whichButton, String message) {

		// Both choices return through onActivityResult, which sends the image on to cropping.
		switch (whichButton) {
		case 0: // 拍照
			Crop.takeImage(this);
			break;
		case 1: // 从相册中选取
			Crop.pickImage(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Crop.REQUEST_CROP:// 图片裁剪，返回
			if (data != null) {
				Uri imgUri = Crop.getOutput(data);// 图片路径
				String path = imgUri.getPath();// 相片的路径
				// Stored before decoding, so the picture is still uploaded even when preview
				// decoding throws or runs out of memory.
				imageMap.put(imageKey, new ImagePath(path, ""));
				try {
					if (imageKey.equals("corp_logo")) {// 企业Logo
						Bitmap bm = BitmapFactory.decodeFile(path);
						// The logo preview is reduced to 85×85 with a corner radius of 15.
						// Clearing chooseP makes the photo, not a preset, the logo that gets
						// submitted.
						image_corp_logo.setImageBitmap(BitmapPicUtils.toRoundCorner(ImageUtils
								.reduce(bm, 85, 85, true), 15));
						defaultLogoAdapter.setChooseP(-1);
					} else if (imageKey.equals("corp_license")) {// 营业执照
						Bitmap bm = BitmapFactory.decodeFile(path);
						// The licence preview is reduced to 500×300; boss and code photos are
						// stored but get no preview.
						image_id2.setBackgroundResource(0);
						image_id2.setImageBitmap(BitmapPicUtils.toRoundCorner(ImageUtils.reduce(bm,
								500, 300, false), 15));
					}
				} catch (OutOfMemoryError outOfMemoryError) {
					outOfMemoryError.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A cancelled crop returns null data; clearing the key stops a later result from
				// landing in the old slot.
				imageKey = "";
				break;
			}
			break;
		case Crop.REQUEST_CAMERA:// 拍照返回
			if (Crop.photoCamare != null) {
				// 截取图片
				Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped_"
						+ System.currentTimeMillis() + ".png"));
				new Crop(Crop.photoCamare).output(outputUri).asSquare().start(this);
			}
			break;
		case Crop.REQUEST_PICK:// 相册返回
			if (data != null && data.getData() != null) {
				// 截取图片
				Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped_"
						+ System.currentTimeMillis() + ".png"));
				new Crop(data.getData()).output(outputUri).asSquare().start(this);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Choosing a preset drops any logo photo, so only one logo source stays in the upload.
			if (imageMap.containsKey("corp_logo")) {
				imageMap.remove("corp_logo");
			}
			if(defaultLogoAdapter.getChooseP() == position+1){
				defaultLogoAdapter.setChooseP(-1);
				image_corp_logo.setBackground(null);
				image_corp_logo.setImageResource(R.drawable.regist_upload_intelligence);
			} else {
				defaultLogoAdapter.setChooseP(position);
				image_corp_logo.setBackground(null);
				// Shows the tapped preset's drawable in the logo slot.
				image_corp_logo.setImageResource(defaultLogoAdapter.getItem(position));
			}
	}

}
