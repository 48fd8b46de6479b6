/*
 * Lets a company user view and edit its profile: on start it requests the current record and fills
 * the logo, address, landline, mobile and intro fields from the reply, then on save checks the
 * fields and posts them back. The logo can come from three places, tracked by shared state. A
 * cropped photo is stored in imageMap under imageKey, a built-in logo is the grid adapter's chosen
 * position, and the already saved value is kept in old_path. A pending photo is first uploaded by
 * UploadFileTask and its net path is sent; otherwise the grid position or old_path is sent
 * directly. One callback object handles both the load and the save replies. After a changed logo
 * is saved it records the time, and a recorded time that DateUtil.getDayByTwoDays puts at 30 days
 * or fewer from now blocks further logo changes.
 */
package com.drarolia.company.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.common.view.timer.util.TextUtil;
import com.drarolia.common.view.toast.TipsDialog;
import com.drarolia.company.adapter.DefaultLogoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.ImageUtils;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * @描述 : 企业用户 --> 修改信息
 */
public class CorpModifyInfoActivity extends BaseActivity implements
        View.OnClickListener, ActionPhotoSheet.OnActionSheetSelected, AdapterView.OnItemClickListener {

    /**
     * The clickable views (this logo and the save button) are handled in widgetClick.
     */
    @BindView(id = R.id.image_corp_logo, click = true)
    private ImageView image_corp_logo;
    @BindView(id = R.id.corp_address)
    private EditText corp_address;
    @BindView(id = R.id.corp_cell)
    private EditText corp_cell;
    @BindView(id = R.id.corp_phone)
    private EditText corp_phone;
    @BindView(id = R.id.corp_intro)
    private EditText corp_intro;
    @BindView(id = R.id.btn_modify, click = true)
    private Button btn_modify;
    // 定义换头像的逻辑
    private TipsDialog tipDialog;
    /**
     * Key under which the next cropped image is put into imageMap; set to "corp_logo" before the
     * photo sheet opens and cleared when cropping returns no data. Being static, it is shared
     * across instances, which is why initData resets it.
     */
    public static String imageKey = "";
    /**
     * Local images waiting for upload, keyed by imageKey. A "corp_logo" entry makes saving go
     * through UploadFileTask; the map is cleared on start and when a grid logo is picked.
     */
    private Map<String, ImagePath> imageMap = new HashMap<String, ImagePath>();
    /**
     * Logo value sent with the save request; compared with original_path after a successful save
     * to decide whether the change time is recorded.
     */
    private String new_path;// 新路径
    /**
     * Logo value as loaded from the server; set only in setDefault.
     */
    private String original_path;// 原路径
    /**
     * Saved logo value still in effect; cleared once a cropped photo or grid logo replaces it, and
     * used as the fallback logo value when saving.
     */
    private String old_path;// 默认路径
    /**
     * Its chosen position is -1 when no built-in logo is selected.
     */
    private DefaultLogoAdapter defaultLogoAdapter;
    /**
     * Item taps on the built-in logo grid arrive in onItemClick.
     */
    @BindView(id = R.id.gridview, itemClick = true)
    private GridView gridView;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.corp_modifyinfo_activity);
        ActivityStackControlUtil.add(this);

    }

    @Override
    public void initData() {
        super.initData();
        // Lets the intro wrap over as many lines as it needs instead of scrolling sideways.
        corp_intro.setHorizontallyScrolling(false);
        corp_intro.setMaxLines(Integer.MAX_VALUE);

        // Backed by BaseApplication.logoList, the same list setDefault indexes for logo values "1"
        // to "10".
        defaultLogoAdapter = new DefaultLogoAdapter(baseContext, BaseApplication.logoList);
        gridView.setAdapter(defaultLogoAdapter);

        tipDialog = new TipsDialog(this);
        tipDialog.createLoadingDialog();
        tipDialog.setCancelable("false");
        // Resets the shared picture state so a stale key or image from an earlier visit cannot be
        // uploaded.
        imageMap.clear();
        imageKey = "";
        // 请求信息
        HttpParams params = new HttpParams();
        // The company id is the "uid" stored in shared preferences, an empty string if absent.
        params.put("ent_id", (String) SharedPreferencesUtils.getParam(
                getApplicationContext(), "uid", ""));
        // The reply comes back to httpCallBack with the tag "CorpVitae".
        MyHttpRequester.doCorpEditVitae(this, params, httpCallBack);
    }

    /**
     * Shared by the load and save requests; every branch first dismisses the loading dialog if it
     * is showing.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

        @Override
        public void onCallback(String tag, JsonObject obj) {
            super.onCallback(tag, obj);
            if (tipDialog != null && tipDialog.getDialog().isShowing()) {
                tipDialog.dismiss();
            }
            // An object reply tagged "CorpVitae" is the current record and fills the form.
            if (tag.equals("CorpVitae")) {
                setDefault(obj);
            }
        }

        @Override
        public void onCallback(String tag, JsonArray obj) {
            super.onCallback(tag, obj);
            if (tipDialog != null && tipDialog.getDialog().isShowing()) {
                tipDialog.dismiss();
            }
            // An array reply tagged "CorpSaveVitae" means the save succeeded.
            if (tag.equals("CorpSaveVitae")) {
                // Records the time only when the logo really changed: with original_path "5",
                // saving grid position 2 sends "2" and starts the 30-day lock, while keeping the
                // old logo sends "5" and does not.
                if (!TextUtils.isEmpty(new_path)&&!new_path.equals(original_path)){
                    // 保存头像更替时间
                    SharedPreferencesUtils.setParam(context,
                            "corp_change_head",
                            DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                }

                // Tells the calling screen, through result code 200, that the profile changed.
                Intent intent = new Intent();
                intent.putExtra("isChange", true);
                setResult(200, intent);
            }
            // Runs for every array reply, whatever the tag, closing the screen half a second
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        finish();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 500);

        }

        @Override
        public void onError(String tag, String message) {
            // Only the dialog is closed, so the form stays filled and the user can try again.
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

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.image_corp_logo:
                // Example: a stored change time that getDayByTwoDays puts 12 days from now shows
                // the toast; with no stored time the photo sheet opens.
                String changeDate = (String) SharedPreferencesUtils.getParam(baseContext, "corp_change_head", "");
                if (!TextUtil.isEmpty(changeDate) && DateUtil.getDayByTwoDays(
                        DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"), changeDate) <= 30){
                    Toast.makeText(baseContext, "每月只可更换一次头像", Toast.LENGTH_SHORT).show();
                }else {
                    // Set before the sheet opens so onActivityResult files the crop under
                    // "corp_logo".
                    imageKey = "corp_logo";
                    ActionPhotoSheet.showSheet(this, this);
                }
                break;
            case R.id.btn_modify:
                // A logo is required: a grid choice, a pending cropped photo, or a logo already
                // saved.
                if (defaultLogoAdapter.getChooseP() == -1
                        && !imageMap.containsKey("corp_logo")
                        && TextUtils.isEmpty(old_path)) {
                    Toast.makeText(this, "请选择企业logo", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Fields are checked in order and the first empty one stops the save with its own
                // message.
                if (TextUtils.isEmpty(corp_address.getText())) {
                    Toast.makeText(this, "请填写企业地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(corp_cell.getText())) {
                    Toast.makeText(this, "请填写企业固定电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(corp_phone.getText())) {
                    Toast.makeText(this, "请填写企业移动电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(corp_intro.getText())) {
                    Toast.makeText(this, "请填写企业介绍", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A pending cropped photo must be uploaded before its server path can be saved.
                if (imageMap.containsKey("corp_logo")) {
                    tipDialog = new TipsDialog(this);
                    tipDialog.setMsg("保存中...");
                    tipDialog.createLoadingDialog();
                    tipDialog.setCancelable("false");

                    // The task receives the dialog and imageMap; onFinish gets the map with
                    // netPath filled for each uploaded image.
                    UploadFileTask uploadFileTask = new UploadFileTask(
                            tipDialog, this,
                            new StaffPerfectInfoActivity.OnUpLoadFinish() {

                                @Override
                                public void onFinish(
                                        Map<String, ImagePath> imagePath) {
                                    // Collects the key of the first image whose netPath is still
                                    // empty and stops looking there.
                                    List<String> errorList = new ArrayList<String>();
                                    for (Map.Entry<String, ImagePath> entry : imagePath
                                            .entrySet()) {
                                        KJLoger.debug("UpLoadNetPath : "
                                                + entry.getValue().netPath);
                                        if (TextUtil.isEmpty(entry.getValue().netPath)) {
                                            errorList.add(entry.getKey());
                                            break;
                                        }
                                    }
                                    if (errorList.size() > 0) {
                                        // Builds the label for each failed key followed by a
                                        // separator, then drops the trailing separator before
                                        // showing the message.
                                        String errorMsg = "";
                                        for (int i = 0; i < errorList.size(); i++) {
                                            if (errorList.get(i).equals("corp_logo")) {
                                                errorMsg += "企业LOGO" + "、";
                                            }
                                        }
                                        errorMsg = errorMsg.substring(0, errorMsg.length() - 1);
                                        if (tipDialog != null && tipDialog.getDialog().isShowing()) {
                                            tipDialog.dismiss();
                                        }
                                        Toast.makeText(CorpModifyInfoActivity.this, errorMsg + "上传失败", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    HttpParams params = new HttpParams();
                                    params.put("ent_id", (String) SharedPreferencesUtils.getParam(
                                            getApplicationContext(), "uid", ""));
                                    // The uploaded path is read back through imageMap's
                                    // "corp_logo" entry.
                                    new_path = imageMap.get("corp_logo").netPath;
                                    params.put("attach_logo_ico", new_path);
                                    params.put("ent_address", corp_address.getText().toString());
                                    params.put("phone", corp_cell.getText().toString());
                                    params.put("mobile", corp_phone.getText().toString());
                                    params.put("intro", corp_intro.getText().toString());
                                    MyHttpRequester.doCorpSaveVitae(baseContext, params, httpCallBack);
                                }
                            });
                    uploadFileTask.execute(imageMap);
                } else {
                    // A grid choice is preferred over the saved value; the position goes out as
                    // text, so position 2 sends "2".
                    if (defaultLogoAdapter.getChooseP() != -1) {
                        new_path = defaultLogoAdapter.getChooseP() + "";
                    } else {
                        new_path = old_path;
                    }
                    tipDialog = new TipsDialog(this);
                    tipDialog.setMsg("保存中...");
                    tipDialog.createLoadingDialog();
                    tipDialog.setCancelable("false");
                    // Shown here directly before the save request starts.
                    tipDialog.getDialog().show();
                    HttpParams params = new HttpParams();
                    params.put("ent_id", (String) SharedPreferencesUtils.getParam(
                            getApplicationContext(), "uid", ""));
                    params.put("attach_logo_ico", new_path);
                    params.put("ent_address", corp_address.getText().toString());
                    params.put("phone", corp_cell.getText().toString());
                    params.put("mobile", corp_phone.getText().toString());
                    params.put("intro", corp_intro.getText().toString());
                    MyHttpRequester.doCorpSaveVitae(baseContext, params, httpCallBack);
                }
                break;
            // The title's back button closes without setting a result.
            case R.id.title_left_button:
                finish();
                break;

        }
    }

    /**
     * Fills the form from the loaded record; each field is set only when its value is neither JSON
     * null nor empty, so missing values leave the layout defaults. A logo of "1" to "10" is a
     * built-in logo at index value minus one, so "4" shows logoList.get(3) and highlights grid
     * position 3. Any other value is treated as a server path and loaded asynchronously with
     * rounded corners of radius 10, cached in memory and on disk.
     */
    private void setDefault(JsonObject obj) {
        if (!obj.get("attach_logo_ico").isJsonNull()
                && !TextUtils.isEmpty(obj.get("attach_logo_ico").getAsString())) {
            String value = obj.get("attach_logo_ico").getAsString();
            // Both start as the loaded value; only old_path is cleared by later logo choices.
            old_path = value;
            original_path = value;
            if (value.equals("1") || value.equals("2")|| value.equals("3")
                    || value.equals("4") || value.equals("5")|| value.equals("6")
                    || value.equals("7") || value.equals("8")|| value.equals("9") || value.equals("10")) {
                image_corp_logo.setBackground(null);
                image_corp_logo.setImageResource(BaseApplication.logoList.get(Integer.parseInt(value) - 1));
                defaultLogoAdapter.setChooseP(Integer.parseInt(value) - 1);
            } else {
                try {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .displayer(new RoundedBitmapDisplayer(10))
                            .build();

                    // Clears the current image before the asynchronous load replaces it.
                    image_corp_logo.setImageResource(0);
                    BaseApplication.mImageLoader.displayImage("http://www.jobs-portal.example/" + obj.get("attach_logo_ico").getAsString(),
                            image_corp_logo, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!obj.get("ent_address").isJsonNull()
                && !TextUtils.isEmpty(obj.get("ent_address").getAsString())) {
            corp_address.setText(obj.get("ent_address").getAsString());
        }
        if (!obj.get("phone").isJsonNull()
                && !TextUtils.isEmpty(obj.get("phone").getAsString())) {
            corp_cell.setText(obj.get("phone").getAsString());
        }
        if (!obj.get("mobile").isJsonNull()
                && !TextUtils.isEmpty(obj.get("mobile").getAsString())) {
            corp_phone.setText(obj.get("mobile").getAsString());
        }
        if (!obj.get("intro").isJsonNull()
                && !TextUtils.isEmpty(obj.get("intro").getAsString())) {
            corp_intro.setText(obj.get("intro").getAsString());
        }
    }

    @Override
    public void onClick(int whichButton, String message) {
        // Button 0 takes a photo and 1 picks from the gallery; any other value does nothing.
        switch (whichButton) {
            case 0:// 拍照
                Crop.takeImage(this);
                break;

            case 1:// 从相册选择
                Crop.pickImage(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Photos go camera or gallery, then Crop, then back here with REQUEST_CROP.
        switch (requestCode) {

            case Crop.REQUEST_CROP:// 裁剪完成
                if (data != null) {
                    Uri outputUri = Crop.getOutput(data);
                    String path = outputUri.getPath();
                    // Stored with an empty net path, which the upload fills in later.
                    imageMap.put(imageKey, new ImagePath(path, ""));

                    try {
                        // The preview is decoded, reduced to 85 by 85 and rounded with radius 15.
                        // The grid choice and old_path are cleared so saving takes the upload
                        // branch. If decoding fails, the imageMap entry is still kept.
                        if (imageKey.equals("corp_logo")) {
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            int width = 85;
                            int height = 85;
                            // 缩放图片的尺寸
                            Bitmap previews = ImageUtils.reduce(bitmap, width,
                                    height, true);
                            image_corp_logo.setImageBitmap(BitmapPicUtils
                                    .toRoundCorner(previews, 15));
                            defaultLogoAdapter.setChooseP(-1);
                            old_path = "";
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A cancelled crop clears the key; entries already in imageMap stay.
                    imageKey = "";
                }
                break;

            case Crop.REQUEST_CAMERA:// 拍照返回
                // Each crop writes a new file in the cache directory, named by the current time,
                // and is forced square.
                if (Crop.photoCamare != null) {
                    Uri outputUri = Uri.fromFile(new File(getCacheDir(),
                            "cropped_" + System.currentTimeMillis() + ".png"));
                    new Crop(Crop.photoCamare).output(outputUri).asSquare()
                            .start(this);

                }
                break;

            case Crop.REQUEST_PICK:// 相册选择返回
                // Needs both an intent and its data URI before cropping the chosen picture.
                if (data != null && data.getData() != null) {
                    Uri outputUri = Uri.fromFile(new File(getCacheDir(),
                            "cropped_" + System.currentTimeMillis() + ".png"));
                    new Crop(data.getData()).output(outputUri).asSquare()
                            .start(this);
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same logo-change lock as the photo path applies to the built-in logos.
        String changeDate = (String) SharedPreferencesUtils.getParam(baseContext, "corp_change_head", "");
        if (!TextUtil.isEmpty(changeDate) && DateUtil.getDayByTwoDays(
                DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"), changeDate) <= 30){
            Toast.makeText(baseContext, "每月只可更换一次头像", Toast.LENGTH_SHORT).show();
        }else {
            // Picking a built-in logo drops any pending cropped photo and the saved value, so only
            // the grid choice can be saved.
            imageMap.clear();
            old_path = "";
            // When the stored choice equals position + 1, the choice is cleared and the upload
            // placeholder shown; otherwise the tapped position becomes the choice and its logo is
            // shown.
            if (defaultLogoAdapter.getChooseP() == position + 1) {
                defaultLogoAdapter.setChooseP(-1);
                image_corp_logo.setBackground(null);
                image_corp_logo.setImageResource(R.drawable.regist_upload_intelligence);
            } else {
                defaultLogoAdapter.setChooseP(position);
                image_corp_logo.setBackground(null);
                image_corp_logo.setImageResource(defaultLogoAdapter.getItem(position));
            }
        }
    }
}
