/*
 * Shows a part-time staff member's account page. Once the fragment is prepared and visible, it
 * fetches the user-center profile and fills in the avatar, name, phone and star level. It also
 * caches the parsed profile in shared preferences under "mini_user_info". Tapping a row opens the
 * related screen, the exit row sends a logout request, and tapping the avatar opens a camera or
 * gallery picker limited by a 30-day check. A picked image goes through Crop, is shown at once, is
 * uploaded by UploadFileTask and is then saved with an edit request. Every network reply lands in
 * the single httpCallBack, which branches on the request tag, and EventBus network events re-run
 * the profile request.
 */
package com.drarolia.applicants.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffLoginActivity;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffMsgKefuActivity;
import com.drarolia.applicants.activity.StaffPerfectInfoActivity;
import com.drarolia.applicants.activity.StaffSettingApplyRecordActivity;
import com.drarolia.applicants.activity.StaffSettingEditVitaeActivity;
import com.drarolia.applicants.activity.StaffSettingJudgeManageActivity;
import com.drarolia.applicants.activity.StaffSettingMoreActivity;
import com.drarolia.applicants.activity.StaffSettingMyFavoriteActivity;
import com.drarolia.applicants.activity.StaffSettingMyWalletActivity;
import com.drarolia.applicants.activity.StaffSettingPswManageActivity;
import com.drarolia.applicants.entity.MiniStaffVitaeEntity;
import com.drarolia.common.Constants;
import com.drarolia.common.LazyFragment;
import com.drarolia.common.entity.MessageEntity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetEvent;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.BitmapPicUtils;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.MessageHelper;
import com.drarolia.common.util.upload.ImagePath;
import com.drarolia.common.util.upload.UploadFileTask;
import com.drarolia.common.view.ActionExitSheet;
import com.drarolia.common.view.ActionPhotoSheet;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.common.view.ncropimage.Crop;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.common.view.timer.util.TextUtil;
import com.drarolia.common.view.toast.TipsDialog;

import de.greenrobot.event.EventBus;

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

/***
 * 兼职
 * <p/>
 * 设置
 */
public class StaffSettingFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Shows the star level from the profile; it is set in the StaffUserCenter branch of
     * httpCallBack.
     */
    @BindView(id = R.id.staff_level)
    private ImageView staff_level;

    /**
     * Displays the downloaded half-body image, or the local round preview after cropping; a click
     * on it starts the avatar change flow.
     */
    @BindView(click = true, id = R.id.staff_logo)
    private ImageView staff_logo;

    /**
     * 用户信息
     */
    @BindView(click = true, id = R.id.panel_vitae)
    private LinearLayout panel_vitae;

    @BindView(id = R.id.staff_name_phone)
    private TextView staff_name_phone;

    /**
     * 我的钱包
     */
    @BindView(click = true, id = R.id.setting_my_wallet)
    private LinearLayout setting_my_wallet;

    /**
     * 申请记录
     */
    @BindView(click = true, id = R.id.setting_apply_record)
    private LinearLayout setting_apply_record;

    /**
     * 评价管理
     */
    @BindView(click = true, id = R.id.setting_judge_manage)
    private LinearLayout setting_judge_manage;

    /**
     * 我的收藏
     */
    @BindView(click = true, id = R.id.setting_my_favorite)
    private LinearLayout setting_my_favorite;

    /**
     * 密码管理
     */
    @BindView(click = true, id = R.id.setting_psw_manage)
    private LinearLayout setting_psw_manage;

    /**
     * 意见反馈
     */
    @BindView(click = true, id = R.id.setting_feedback)
    private LinearLayout setting_feedback;

    /**
     * 更多设置
     */
    @BindView(click = true, id = R.id.setting_more_set)
    private LinearLayout setting_more_set;

    /**
     * 退出登录
     */
    @BindView(click = true, id = R.id.setting_exit)
    private LinearLayout setting_exit;

    /**
     * Loading dialog created for an avatar upload and handed to UploadFileTask. It is dismissed by
     * the edit reply, by the error and failure callbacks, or when an upload reports no net path,
     * each time only if it exists and is showing.
     */
    private TipsDialog tipDialog;

    /**
     * Key under which a cropped image is stored in imageMap. It is static, so all instances share
     * it. It is set to "image_head" in initData and before the photo sheet opens, and cleared when
     * a crop returns no data.
     */
    public static String imageKey = "";
    /**
     * Images to upload, keyed by imageKey; each entry starts with the local crop path and an empty
     * net path, and the edit request reads the "image_head" entry's net path.
     */
    private Map<String, ImagePath> imageMap = new HashMap<String, ImagePath>();
    /**
     * Set in initDataFromThread; lazyLoad does nothing until then.
     */
    private boolean isPrepared;
    /**
     * Guards lazyLoad against repeat profile requests; request sets it, and a StaffUserCenter
     * error or failure clears it so the next lazyLoad retries.
     */
    private boolean mHasLoadedOnce;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.staff_setting_fragment, container, false);
    }

    @Override
    protected void initData() {
        // Registering here pairs with the unregister in onDestroy; once registered,
        // onEventMainThread receives each posted NetEvent.
        imageKey = "image_head";

        // 网络监听
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering drops EventBus's reference to this fragment, so network events no longer reach
     * a destroyed view.
     */
    @Override
    public void onDestroy() {
        // 网络监听
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Called by EventBus on the main thread; when the event reports a connection, the profile is
     * requested again even if it already loaded once.
     */
    public void onEventMainThread(NetEvent event) {
        /**接受消息*/
        setNetState(event.isNet());
    }

    public void setNetState(boolean netState) {
        // Nothing happens when the connection is lost; the last shown profile stays on screen.
        if (netState){
           request();
        }
    }

    /**
     * Marking the fragment prepared and then calling lazyLoad covers the case where it is already
     * visible when setup finishes.
     */
    @Override
    protected void initDataFromThread() {
        super.initDataFromThread();
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Receives clicks from the views bound with click = true and routes each one to its screen or
     * action by view id.
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.panel_vitae:// 个人简历
                // Request code 102 brings the result back to onActivityResult, where the returned
                // extras decide whether to refresh the profile or the job-intention list.
                Intent intent = new Intent(getActivity(), StaffSettingEditVitaeActivity.class);
                intent.putExtra("edit_type", 2);
                startActivityForResult(intent, 102);
                break;

            case R.id.setting_my_wallet:// 我的钱包
                startActivity(new Intent(getActivity(), StaffSettingMyWalletActivity.class));
                break;

            case R.id.setting_apply_record:// 申请记录
                startActivity(new Intent(getActivity(), StaffSettingApplyRecordActivity.class));
                break;

            case R.id.setting_judge_manage:// 评价管理
                startActivity(new Intent(getActivity(), StaffSettingJudgeManageActivity.class));
                break;

            case R.id.setting_my_favorite:// 我的收藏
                startActivity(new Intent(getActivity(), StaffSettingMyFavoriteActivity.class));
                break;

            case R.id.setting_psw_manage:// 密码管理
                startActivity(new Intent(getActivity(), StaffSettingPswManageActivity.class));
                break;

            case R.id.setting_feedback:// 意见反馈、
                // Loads the stored messages for the staff system role and the current uid, then
                // opens the support chat with the first of them as the serializable "message"
                // extra.
                MessageHelper messageHelper = new MessageHelper(getActivity());
                List<MessageEntity> messageList = messageHelper.getMessageListByRole(Constants.STAFF_SYSTEM_CODE, (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
                MessageEntity entity = messageList.get(0);
                Intent feedbackIntent = new Intent(getActivity(), StaffMsgKefuActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", entity);
                feedbackIntent.putExtras(bundle);
                startActivity(feedbackIntent);
                break;

            case R.id.setting_more_set:// 更多设置
                startActivity(new Intent(getActivity(), StaffSettingMoreActivity.class));
                break;

            case R.id.setting_exit:// 退出登录
                // Only button 0 of the exit sheet sends the logout request; other buttons and a
                // cancel do nothing, and the reply is handled by the StaffLogout branch of
                // httpCallBack.
                ActionExitSheet.showSheet(getActivity(), new ActionExitSheet.OnActionSheetSelected() {
                            @Override
                            public void onClick(int whichButton, String message) {

                                switch (whichButton) {

                                    case 0:

                                        HttpParams params = new HttpParams();
                                        // 用户编号
                                        params.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
                                        MyHttpRequester.staffLogout(getActivity(), params, httpCallBack);
                                        break;
                                }

                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                break;

            case R.id.staff_logo:// 点击修改头像
                // 限制每月只能更换一次头像
                String changeDate = (String) SharedPreferencesUtils.getParam(getActivity(), "staff_change_head", "");

                // The picker opens when no change time is stored, or when DateUtil reports more
                // than 30 days between now and the stored time, both in yyyy-MM-dd HH:mm:ss form.
                // The time is written only after the server accepts the new avatar, so a failed
                // upload does not use up the allowance.
                if (TextUtil.isEmpty(changeDate) || DateUtil.getDayByTwoDays(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"), changeDate) > 30) {

                    imageKey = "image_head";
                    // Camera and gallery both return to this fragment's onActivityResult, under
                    // Crop.REQUEST_CAMERA and Crop.REQUEST_PICK; any other button does nothing.
                    ActionPhotoSheet.showSheet(getActivity(), new ActionPhotoSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton, String message) {
                            switch (whichButton) {
                                case 0:
                                    // 拍照
                                    Crop.takeImage(StaffSettingFragment.this);
                                    break;

                                case 1:
                                    // 从相册中选择
                                    Crop.pickImage(StaffSettingFragment.this);
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "每月只可更换一次头像", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only when prepared, visible and not yet loaded, so switching back to this tab does
        // not repeat the request once one has gone out.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        request();
    }

    // request
    public void request() {
        // Sends the StaffUserCenter request for the stored uid, or an empty uid when none is
        // saved. The flag is set as soon as the request is sent, before any reply arrives.
        HttpParams params = new HttpParams();
        //用户编号
        params.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
        MyHttpRequester.staffUserCenter(getActivity(), params, httpCallBack);
        mHasLoadedOnce = true;
    }

    /**
     * Shared callback for every request in this fragment. onSuccess handles StaffLogout and
     * StaffEditHalfBody, and onCallback parses the StaffUserCenter body. onError and onFailure
     * close the loading dialog and re-enable lazy loading of the profile.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

        @Override
        public void onSuccess(String tag, String t) {
            super.onSuccess(tag, t);

            if (tag.equals("StaffLogout")) {
                // 跳转到登录
                Intent intent = new Intent(getActivity(), StaffLoginActivity.class);
                // Opens the login screen and clears the stored token before the activity stack is
                // torn down.
                startActivity(intent);

                SharedPreferencesUtils.setParam(getActivity(), "token", "");// token

                // ActivityStackControlUtil.logout runs 500 ms later on the main thread; any
                // exception it throws is printed and swallowed, leaving the already started login
                // screen in place.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ActivityStackControlUtil.logout();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);


            } else if (tag.equals("StaffEditHalfBody")) {
                // 关闭正在上传
                if (tipDialog != null && tipDialog.getDialog().isShowing()) {
                    tipDialog.dismiss();
                }
                // Updates the cached profile with the uploaded half-body path so it matches the
                // server without a refetch. It then records the change time that the 30-day check
                // in widgetClick reads.
                MiniStaffVitaeEntity vitaeEntity = (MiniStaffVitaeEntity) SharedPreferencesUtils.getObj(getActivity(), "mini_user_info", MiniStaffVitaeEntity.class);
                vitaeEntity.setHalf_body(imageMap.get("image_head").netPath);
                SharedPreferencesUtils.setObj(getActivity(), "mini_user_info", vitaeEntity);

                // 兼职修改头像时间
                SharedPreferencesUtils.setParam(getActivity(), "staff_change_head", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            }
        }

        @Override
        public void onCallback(String tag, JsonObject obj) {

            if (tag.equals("StaffUserCenter")) {

                MiniStaffVitaeEntity vitaeEntity = null;

                Gson gson = new Gson();
                // Gson parses the reply object into MiniStaffVitaeEntity, which is cached before
                // the views are filled.
                vitaeEntity = gson.fromJson(obj, new TypeToken<MiniStaffVitaeEntity>() {
                }.getType());

                if (vitaeEntity != null) {
                    // 更新本地
                    SharedPreferencesUtils.setObj(getActivity(), "mini_user_info", vitaeEntity);
                }

                // 加载头像
                if (!TextUtils.isEmpty(vitaeEntity.getHalf_body())) {
                    String avatarUrl = "http://www.staffhub.example/" + vitaeEntity.getHalf_body();
                    // Universal Image Loader options: memory and disk caching, with staff_icon
                    // shown for an empty URI, while loading and on failure.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageForEmptyUri(R.drawable.staff_icon)
                            .showImageOnLoading(R.drawable.staff_icon)
                            .showImageOnFail(R.drawable.staff_icon)
                            .cacheOnDisk(true)
                            .displayer(new FadeInBitmapDisplayer(300))
                            .displayer(new CircleBitmapDisplayer(8))
                            .build();

                    // Clears the current image before the loader sets the new one.
                    staff_logo.setImageResource(0);
                    BaseApplication.mImageLoader.displayImage(avatarUrl, staff_logo, options);
                }

                // 用户名 + 电话
                staff_name_phone.setText((TextUtils.isEmpty(vitaeEntity.getName()) ? "暂无" : vitaeEntity.getName()) + " | " + (TextUtils.isEmpty(vitaeEntity.getMobile()) ? "暂无" : vitaeEntity.getMobile()));
                // 等级
                int star = Integer.parseInt(TextUtils.isEmpty(vitaeEntity.getStar()) ? "1" : vitaeEntity.getStar());
                // An empty star is read as "1". For example, "3" selects level_three, while a
                // value outside 1 to 5 leaves the current level image unchanged.
                if (star == 1) {
                    staff_level.setImageResource(R.drawable.level_one);
                } else if (star == 2) {
                    staff_level.setImageResource(R.drawable.level_two);
                } else if (star == 3) {
                    staff_level.setImageResource(R.drawable.level_three);
                } else if (star == 4) {
                    staff_level.setImageResource(R.drawable.leval_four);
                } else if (star == 5) {
                    staff_level.setImageResource(R.drawable.level_five);
                }
            }
        }

        @Override
        public void onError(String tag, String message) {
            super.onError(tag, message);

            if (tipDialog != null && tipDialog.getDialog().isShowing()) {
                tipDialog.dismiss();
            }

            // Clearing the flag lets the next lazyLoad retry the profile request after an error
            // reply.
            if (tag.equals("StaffUserCenter")) {
                mHasLoadedOnce = false;
            }
        }

        @Override
        public void onFailure(String tag, int errorNo, String strMsg) {
            super.onFailure(tag, errorNo, strMsg);

            if (tipDialog != null && tipDialog.getDialog().isShowing()) {
                tipDialog.dismiss();
            }

            // Same retry rule as onError, applied to transport failures.
            if (tag.equals("StaffUserCenter")) {
                mHasLoadedOnce = false;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the vitae edit result and the avatar flow: camera or gallery, then crop, then
        // upload.
        switch (requestCode) {
            case 102:// 个人简历
                if (data != null) {
                    // The presence of "isChange", whatever its value, refreshes the profile.
                    // Otherwise a true "isChangeIntent" asks the host StaffMainActivity, which
                    // this cast requires, to reload through its smp field.
                    if (data.hasExtra("isChange")) {
                        // 标记个人信息改变
                        request();
                    } else if (data.hasExtra("isChangeIntent") && data.getBooleanExtra("isChangeIntent", false)) {
                        // 标记求职意向改变
                        ((StaffMainActivity) getActivity()).smp.reuqest(false);
                    }
                }
                break;


            case Crop.REQUEST_CAMERA: // 拍照
                // Uses the static Crop.photoCamare URI for the taken photo; nothing happens when
                // it is null.
                if (Crop.photoCamare != null) {
                    // Each crop writes to a new PNG in the cache directory, named with the current
                    // milliseconds, so successive crops never share a file. asSquare, and start
                    // with this fragment, send the result back as Crop.REQUEST_CROP.
                    Uri cropUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png"));
                    new Crop(Crop.photoCamare)
                            .output(cropUri)
                            .asSquare()
                            .start(getActivity(), this);
                }
                break;

            case Crop.REQUEST_PICK:// 选择本地图片
                // A gallery pick with no data or no URI, such as a cancelled pick, is ignored.
                if (data != null && data.getData() != null) {
                    Uri cropUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png"));
                    new Crop(data.getData())
                            .output(cropUri)
                            .asSquare()
                            .start(getActivity(), this);
                }
                break;

            case Crop.REQUEST_CROP:// 截剪裁图
                // With data, the cropped file is queued, previewed and uploaded; without it the
                // crop was abandoned and imageKey is cleared.
                if (data != null) {
                    Uri imageUri = Crop.getOutput(data);
                    // The net path starts empty and is filled in by the upload.
                    imageMap.put(imageKey, new ImagePath(imageUri.getPath(), ""));

                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                        // The preview is an 85 by 85 round bitmap shown before the upload, so the
                        // new avatar is visible while the loading dialog is up.
                        Bitmap bit = BitmapPicUtils.toRoundBitmap(ImageUtils.reduce(bitmap, 85, 85, true));
                        staff_logo.setImageBitmap(bit);

                        // The dialog is non-cancelable and is passed to UploadFileTask; the
                        // StaffEditHalfBody reply or one of the failure paths closes it.
                        tipDialog = new TipsDialog(getActivity());
                        tipDialog.setMsg("保存中...");
                        tipDialog.createLoadingDialog();
                        tipDialog.setCancelable("false");

                        // 上传保存至服务器
                        UploadFileTask uploadFileTask = new UploadFileTask(tipDialog, getActivity(), new StaffPerfectInfoActivity.OnUpLoadFinish() {

                            @Override
                            public void onFinish(Map<String, ImagePath> result) {
                                // 遍历判断是否上传失败
                                List<String> uploadErrorList = new ArrayList<String>();
                                // Stops at the first entry with an empty net path, so at most one
                                // key is collected.
                                for (Map.Entry<String, ImagePath> entry : result.entrySet()) {
                                    KJLoger.debug("UpLoadNetPath : " + entry.getValue().netPath);
                                    if (TextUtil.isEmpty(entry.getValue().netPath)) {
                                        uploadErrorList.add(entry.getKey());
                                        break;
                                    }
                                }
                                if (uploadErrorList.size() > 0) {
                                    String errorTips = "";
                                    for (int k = 0; k < uploadErrorList.size(); k++) {
                                        if (uploadErrorList.get(k).equals("image_head")) {
                                            errorTips = errorTips + "头像、";
                                        }
                                    }
                                    // Drops the trailing "、" separator; for example "头像、" becomes
                                    // "头像" before "上传失败" is appended.
                                    errorTips = errorTips.substring(0, errorTips.length() - 1);
                                    // 关闭正在上传
                                    if (tipDialog != null && tipDialog.getDialog().isShowing()) {
                                        tipDialog.dismiss();
                                    }
                                    Toast.makeText(getActivity(), errorTips + "上传失败", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // 修改用户头像
                                HttpParams params = new HttpParams();
                                params.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
                                // The net path is read from imageMap's "image_head" entry, not
                                // from result.
                                params.put("half_body", imageMap.get("image_head").netPath);

                                // The reply arrives in httpCallBack under the StaffEditHalfBody
                                // tag.
                                MyHttpRequester.staffEditHalfBody(getActivity(), params, httpCallBack);
                            }
                        });

                        // Uploads the whole imageMap; onFinish then runs with the upload result
                        // map.
                        uploadFileTask.execute(imageMap);

                    } catch (OutOfMemoryError ex) {
                        // An error thrown while decoding or scaling the photo, before execute, is
                        // printed and skips the upload.
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    imageKey = "";
                }

                break;

        }
    }

}
