/*
 * Sends every request the app makes to its job service through one private helper, doPost, which
 * each public method calls with a fixed endpoint, a tag, a dialog flag, a cancelable string, a
 * loading message and a verify flag. Before sending, doPost checks two stored preferences: a
 * request carrying city_id with no stored city opens the city picker instead, and a request
 * carrying uid or ent_id with no stored uid opens a re-login sheet, unless its tag is on a short
 * browsing list. Otherwise it replaces null parameter values with empty strings, gives the context
 * to MyHttpCallBack callbacks, may pass the parameters through NetConstants.getPjobHttpParams, and
 * posts through a new KJHttp. It may then show a loading dialog kept in the static tipsDialog
 * field. The staff methods and the do-prefixed corporate methods differ only in base path, tag and
 * flags, so behaviour comes from the arguments each one passes.
 */
package com.drarolia.common.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.applicants.activity.ChooseEnterActivity;
import com.drarolia.applicants.activity.StaffCityActivity;
import com.drarolia.applicants.activity.StaffLoginActivity;
import com.drarolia.applicants.view.ActionReLoginComfirmSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.toast.TipsDialog;
import com.drarolia.company.activity.CorpLoginActivity;

import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Holds no instance state: every member is static, so all callers share the one tipsDialog slot
 * and call the request methods on the class itself.
 */
public class MyHttpRequester {

    /**
     * Set only by doPost when its dialog flag is true; each such call replaces the previous
     * dialog, and nothing in this class dismisses or clears it. Code that ends a loading state has
     * to reach it through getTipsDialog.
     */
    private static TipsDialog tipsDialog;

    /**
     * Returns null until the first request that shows a dialog. After that it returns the latest
     * dialog created, even once that dialog has been closed.
     */
    public static TipsDialog getTipsDialog() {
        return tipsDialog;
    }

    /**
     * http post方法
     *
     * @param context
     * @param url
     * @param tag
     * @param params
     * @param httpCallBack
     * @param isShowDialog
     * @param isCancelable
     * @param msg
     * @param isverify
     */
    private static void doPost(final Context context, String url, String tag, HttpParams params, HttpCallBack httpCallBack, boolean isShowDialog, String isCancelable, String msg, boolean isverify) {
        // A null context ends the call at once: nothing is posted, no dialog appears, and the
        // callback is never invoked, so the caller gets no signal at all.
        if (context == null) {
            return;
        }

        // Reads the stored city id with an empty-string default and casts the result to String.
        // Both an unset preference and an empty saved value count as "no city" in the check below.
        String city_id = (String) SharedPreferencesUtils.getParam(context, "city_db_id", "");

        // The city check applies only when the caller put a city_id key into params; requests
        // without that key go ahead even when no city is stored. Example: staffIndex with city_id
        // and no stored city shows the toast, starts StaffCityActivity with request code 101, and
        // returns without posting. This relies on the context being a BaseActivity.
        if (TextUtils.isEmpty(city_id) && params.getParams().containsKey("city_id")) {
            Toast.makeText(context, "定位失败，请手动选择城市", Toast.LENGTH_SHORT).show();
            ((BaseActivity) context).startActivityForResult(new Intent(context, StaffCityActivity.class), 101);
            // Returning here means the request is dropped and its callback never fires. The
            // activity only hears back through its result for code 101, and nothing in this method
            // sends the request again.
            return;
        }

        // Read after the city check, so a request that fails both checks only shows the city
        // prompt, never the login sheet.
        String uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        // All three conditions must hold for the sheet to appear: an empty stored uid, a tag
        // outside the six listed browsing tags, and a params map holding uid or ent_id. Example:
        // staffMyWallet sent by a logged-out user with a uid key opens the sheet, while
        // staffJobInfo with the same params is posted normally. The match is against exact tag
        // strings, so a renamed tag drops out of the exemption. In the sheet branch nothing is
        // posted and the callback is not called.
        if (TextUtils.isEmpty(uid)
                && !(tag.equals("StaffJobInfo") || tag.equals("StaffIndex") || tag.equals("StaffJobList") || tag.equals("CorpResumeInfo") || tag.equals("CorpIndex") || tag.equals("CorpMemberList"))
                && (params.getParams().containsKey("uid") || params.getParams().containsKey("ent_id")) ) {
            // 重新登录
            ActionReLoginComfirmSheet.showSheet(context, "请登录/注册，体验更多功能", "登录/注册", new ActionReLoginComfirmSheet.OnReLoginConfirmSelected() {

                // whichButton is not read; any confirm logs out through ActivityStackControlUtil
                // and then picks a login screen from the stored mode.
                @Override
                public void onConfirm(int whichButton) {
                    // Runs before the mode lookup, so the mode preference read next is whatever
                    // remains after logout.
                    ActivityStackControlUtil.logout();
                    // Reads mode with a default of 0 and casts it to Integer. A stored value of
                    // another type would fail here, inside the sheet callback, not at request
                    // time. A match with STAFF_SYSTEM_CODE leads to the staff login screen.
                    if (Constants.STAFF_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(context, "mode", 0)) {
                        Intent intent = new Intent(context, StaffLoginActivity.class);
                        // The isLogout extra is set on both login screens but not on the chooser
                        // in the last branch.
                        intent.putExtra("isLogout", true);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        ((Activity) context).finish();
                    } else if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(context, "mode", 0)) {
                        // mode is read a second time here instead of being reused, and a match
                        // with CORP_SYSTEM_CODE opens the corporate login screen.
                        Intent intent = new Intent(context, CorpLoginActivity.class);
                        intent.putExtra("isLogout", true);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        ((Activity) context).finish();
                    } else {
                        // Any other mode, including the default 0 unless it equals one of the two
                        // codes, goes to ChooseEnterActivity. Every branch then finishes the
                        // current screen with the same slide animation, which needs the context to
                        // be an Activity.
                        context.startActivity(new Intent(context, ChooseEnterActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        ((Activity) context).finish();
                    }

                }
            });

        } else {
            // Changes params in place, so the caller's HttpParams object also ends up with ""
            // wherever it held null. Writing to an existing key only replaces that key's value and
            // adds no entry to the map.
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                if (e.getValue() == null) {
                    params.getParams().put(e.getKey(), "");
                }
            }

            // Only callbacks of type MyHttpCallBack get the context; any other HttpCallBack is
            // posted without one.
            if (httpCallBack instanceof MyHttpCallBack) {
                ((MyHttpCallBack) httpCallBack).setContext(context);
            }

            // A new KJHttp is created for every request, so no client object is shared between
            // calls.
            KJHttp kjh = new KJHttp();
            // Runs only when isverify is true, which every login, registration, code,
            // password-reset, upgrade and WeChat-callback method sets false. Its return value is
            // ignored, so any effect it has must happen through the params object passed in.
            if(isverify){
                NetConstants.getPjobHttpParams(url, params);
            }
            // The tag given to KJHttp is the same string the login check above matched, so
            // renaming a tag affects both. The dialog below is created only after this call
            // returns.
            kjh.post(tag, url, params, httpCallBack, false);
            // The message may be an empty string; several list and evaluation methods pass "" with
            // the dialog flag set.
            if (isShowDialog) {
                tipsDialog = new TipsDialog(context);
                tipsDialog.setMsg(msg);
                // Every public method passes the string "false" here; none passes any other value.
                tipsDialog.setCancelable(isCancelable);
                // Called after setMsg and setCancelable, so the dialog is built with both already
                // set, and it is shown only after that.
                tipsDialog.createLoadingDialog();
                tipsDialog.show();
            }
        }
    }

    /**
     * 用户登录
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffLogin(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Shows the login dialog and skips getPjobHttpParams, since isverify is false.
        doPost(ctx, "http://api.jobs.example/appservice/doLogin", "StaffLogin", params, httpCallBack, true, "false", "登录中...", false);
    }

    /**
     * 账号绑定
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffBindUser(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Uses the same flags as staffLogin: dialog on, verify off.
        doPost(ctx, "http://api.jobs.example/appservice/bind_user", "StaffBindUser", params, httpCallBack, true, "false", "正在绑定...", false);
    }

    /**
     * 验证注册验证码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffValidCode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // The only verify-off registration step that shows a dialog; the two calls that follow
        // show none.
        doPost(ctx, "http://api.jobs.example/appservice/valid_reg_msg_code", "StaffValidCode", params, httpCallBack, true, "false", "正在验证...", false);
    }

    /**
     * 注册
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffReg(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // No dialog and an empty message, so the caller's callback alone reports progress.
        doPost(ctx, "http://api.jobs.example/appservice/reg_act", "StaffRegiste", params, httpCallBack, false, "false", "", false);
    }

    /**
     * 获取注册验证码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffRegCode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Same flags as staffReg.
        doPost(ctx, "http://api.jobs.example/appservice/send_reg_sms", "StaffRegistCode", params, httpCallBack, false, "false", "", false);
    }

    /**
     * 重置密码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffFindPsw(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Shows a dialog, unlike the corporate reset in doCorpFindPsw, which passes false.
        doPost(ctx, "http://api.jobs.example/appservice/do_restore_password", "StaffFindPassword", params, httpCallBack, true, "false", "正在重置密码", false);
    }

    /**
     * 获取密码重置验证码（不包括修改密码）
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffFindPswCode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // No dialog; the message is empty.
        doPost(ctx, "http://api.jobs.example/appservice/send_findPassword_sms", "StaffFindPasswordCode", params, httpCallBack, false, "false", "", false);
    }

    /**
     * 修改意向
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffIntent(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // The first staff method with isverify true, so getPjobHttpParams runs on its params
        // before posting.
        doPost(ctx, "http://api.jobs.example/appservice/save_purpose_set", "StaffIntent", params, httpCallBack, true, "false", "数据提交中...", true);
    }

    /**
     * 加载意向
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffPurposeSet(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/appservice/purpose_set", "StaffPurposeSet", params, httpCallBack, true, "false", "加载中...", true);
    }

    /**
     * 用户中心
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffUserCenter(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // The dialog flag is false, so the loading message passed here is never shown.
        doPost(ctx, "http://api.jobs.example/appservice/ucenter", "StaffUserCenter", params, httpCallBack, false, "false", "数据加载中...", true);
    }

    /**
     * 请求整份简历
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffEditVitae(Context ctx, HttpParams params, HttpCallBack httpCallBack, boolean isShowDialog) {
        // Lets the caller choose whether to show the dialog; the message is used only when it
        // does.
        doPost(ctx, "http://api.jobs.example/appservice/edit_resume", "StaffVitae", params, httpCallBack, isShowDialog, "false", "数据加载中...", true);
    }

    /**
     * 保存简历
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffSaveVitae(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/appservice/save_resume", "StaffSaveVitae", params, httpCallBack, true, "false", "保存中...", true);
    }

    /**
     * 修改密码验证码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffModPswCode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off, so the loading message goes unused.
        doPost(ctx, "http://api.jobs.example/appservice/send_editPassword_sms", "StaffModPswCode", params, httpCallBack, false, "false", "保存中...", true);
    }

    /**
     * 修改密码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffModPsw(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on; unlike the code request above, a password change shows progress.
        doPost(ctx, "http://api.jobs.example/appservice/password_edit", "StaffModPsw", params, httpCallBack, true, "false", "保存中...", true);
    }

    /**
     * 评价管理
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffJudgeManage(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Shows a dialog with an empty message.
        doPost(ctx, "http://api.jobs.example/appservice/evaluationList", "StaffJudgeManage", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 报名记录
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffApplyRecord(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Shows a dialog with an empty message, like staffJudgeManage.
        doPost(ctx, "http://api.jobs.example/appservice/applyRecord", "StaffApplyRecord", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 同意邀请岗位
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffApplyAgree(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/appservice/invitationAgree", "StaffApplyAgree", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 取消报名
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffCancelApply(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/appservice/cancelApply", "StaffCancelApply", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 申请下岗/删除报名
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffCanceljob(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/appservice/canceljob", "StaffCanceljob", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 获取评价界面
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffGoEvaluation(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/appservice/goEvaluation", "StaffGoEvaluation", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 保存评价内容
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffSaveEvaluation(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/appservice/saveEvaluation", "StaffSaveEvaluation", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 我的钱包
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffMyWallet(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Not on the browsing list, so a logged-out user whose params carry uid gets the re-login
        // sheet instead.
        doPost(ctx, "http://api.jobs.example/appservice/myWallet", "StaffMyWallet", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 我的收藏
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffMyFavorite(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Like staffMyWallet, it needs a stored uid whenever uid or ent_id is present in params.
        doPost(ctx, "http://api.jobs.example/appservice/myFavorite", "StaffMyFavorite", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 注销
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffLogout(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // A logout request still needs a stored uid when its params carry uid; without one it
        // opens the re-login sheet.
        doPost(ctx, "http://api.jobs.example/appservice/logout", "StaffLogout", params, httpCallBack, true, "false", "注销中...", true);
    }

    /**
     * 首页兼职列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffIndex(Context ctx, HttpParams params, HttpCallBack httpCallBack, boolean isShowDialog) {
        // StaffIndex is on the browsing list, so it posts without a stored uid. The caller chooses
        // the dialog, for example to skip it on a background refresh.
        doPost(ctx, "http://api.jobs.example/appservice/index", "StaffIndex", params, httpCallBack, isShowDialog, "false", "数据加载中...", true);
    }

    /**
     * 搜索兼职列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffSearch(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Not exempt from the login check, unlike staffIndex.
        doPost(ctx, "http://api.jobs.example/appservice/search", "StaffSearch", params, httpCallBack, true, "false", "搜索中...", true);
    }

    /**
     * 企业基本信息中的兼职列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffJobList(Context ctx, HttpParams params, HttpCallBack httpCallBack, boolean isShowDialog) {
        // StaffJobList is exempt from the login check and lets the caller choose the dialog.
        doPost(ctx, "http://api.jobs.example/appservice/jobList", "StaffJobList", params, httpCallBack, isShowDialog, "false", "数据加载中...", true);
    }

    /**
     * 兼职信息
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffJobInfo(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // StaffJobInfo is exempt from the login check but always shows the dialog.
        doPost(ctx, "http://api.jobs.example/appservice/jobinfo", "StaffJobInfo", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 添加收藏
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffAddFavorite(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on; requires a stored uid when params carry uid or ent_id.
        doPost(ctx, "http://api.jobs.example/appservice/addFavorite", "StaffAddFavorite", params, httpCallBack, true, "false", "添加收藏...", true);
    }

    /**
     * 取消收藏
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffDelFavorite(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with the cancel-favourite text.
        doPost(ctx, "http://api.jobs.example/appservice/delFavorite", "StaffDelFavorite", params, httpCallBack, true, "false", "取消收藏", true);
    }

    /**
     * 岗位报名
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffApplyJob(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Not exempt, so a logged-out user who applies with a uid key gets the re-login sheet.
        doPost(ctx, "http://api.jobs.example/appservice/add_job_apply", "StaffApplyJob", params, httpCallBack, true, "false", "报名中...", true);
    }

    /**
     * 企业信息
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffEnterpriseInfo(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/appservice/enterprise_info", "StaffEnterpriseInfo", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 企业信息的更多兼职
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffEnterpriseMoreJob(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/appservice/more_job", "StaffEnterpriseMoreJob", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 在线客服信息的接收
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffCustomerService(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/appservice/customerService", "StaffCustomerService", params, httpCallBack, true, "false", "数据加载中...", true);

    }

    /**
     * 在线客服信息的发送
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffSendCustomerService(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Shows a dialog, while the corporate counterpart doCorpSendCustomerService does not.
        doPost(ctx, "http://api.jobs.example/appservice/sendCustomerService", "StaffSendCustomerService", params, httpCallBack, true, "false", "数据加载中...", true);

    }

    /**
     * 兼职助手的通知列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffJobAssistant(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/appservice/jobAssistant", "StaffJobAssistant", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 系统通知列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffSystemMess(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/appservice/systemMess", "StaffSystemMess", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 开关状态设置，热门搜索关键词，以及系统基本参数设置
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffSetSwitchMessage(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off, so the loading message goes unused.
        doPost(ctx, "http://api.jobs.example/appservice/set_switch_message", "StaffSetSwitchMessage", params, httpCallBack, false, "false", "数据加载中...", true);
    }

    /**
     * 开关状态保存
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffSaveSwitchSet(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off.
        doPost(ctx, "http://api.jobs.example/appservice/save_switch_set", "StaffSaveSwitchSet", params, httpCallBack, false, "false", "数据加载中...", true);
    }

    /**
     * 在线申诉
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffComplaintOnLine(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/appservice/complaint_onLine", "StaffComplaintOnLine", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 确认签到QR码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffCheckSignQRcode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // No dialog for this check.
        doPost(ctx, "http://api.jobs.example/appservice/checkSignQRcode", "StaffCheckSignQRcode", params, httpCallBack, false, "false", "数据加载中...", true);
    }

    /**
     * 提现
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffWithdrawAct(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with withdrawal text.
        doPost(ctx, "http://api.jobs.example/appservice/withdrawAct", "StaffWithdrawAct", params, httpCallBack, true, "false", "提现中...", true);
    }

    /**
     * 保存简历半身照
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffEditHalfBody(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off, so the saving message goes unused.
        doPost(ctx, "http://api.jobs.example/appservice/edit_half_body", "StaffEditHalfBody", params, httpCallBack, false, "false", "保存中...", true);
    }

    /**
     * 获取一份热门搜索关键词
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffLoadHotKeyword(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off.
        doPost(ctx, "http://api.jobs.example/appservice/load_hot_keyword", "StaffLoadHotKeyword", params, httpCallBack, false, "false", "数据加载中...", true);
    }

    /**
     * 检查版本更新
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffAppUpgrade(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both off, so the upgrade check posts its params without going through
        // getPjobHttpParams.
        doPost(ctx, "http://api.jobs.example/appservice/app_upgrade", "StaffAppUpgrade", params, httpCallBack, false, "false", "数据加载中...", false);
    }

    /**
     * 微信回调
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffWeixinCallback(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Same flags as staffAppUpgrade: no dialog and no verify step.
        doPost(ctx, "http://api.jobs.example/appservice/weixin_callback", "StaffWeixinCallback", params, httpCallBack, false, "false", "数据加载中...", false);
    }

    /**
     * 获取结算QR码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffGenerateSettlementQRcode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/appservice/generateSettlementQRcode", "StaffGenerateSettlementQRcode", params, httpCallBack, true, "false", "正在加载...", true);
    }

    /**
     * 简易结算
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void staffSimplePaySalary(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Same last path segment as doCorpSimplePaySalary, but sent to the staff base path with a
        // staff tag.
        doPost(ctx, "http://api.jobs.example/appservice/simple_pay_salary", "StaffSimplePaySalary", params, httpCallBack, true, "false", "正在加载...", true);
    }

    /**
     * 简易结算
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpSimplePaySalary(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Shares both comments with staffSimplePaySalary; it differs only in base path and tag.
        doPost(ctx, "http://api.jobs.example/enterprise/simple_pay_salary", "CorpSimplePaySalary", params, httpCallBack, true, "false", "正在加载...", true);
    }

    /**
     * 企业登录
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpLogin(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Same flags as staffLogin: dialog on, verify off.
        doPost(ctx, "http://api.jobs.example/enterprise/doLogin", "CorpLogin", params, httpCallBack, true, "false", "登录中...", false);
    }

    /**
     * 企业用户注册
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpReg(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // No dialog, no message, no verify step.
        doPost(ctx, "http://api.jobs.example/enterprise/reg_act", "CorpRegiste", params, httpCallBack, false, "false", "", false);
    }

    /**
     * 发送注册验证码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpRegCode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // No dialog, no message, no verify step.
        doPost(ctx, "http://api.jobs.example/enterprise/send_reg_sms", "CorpRegistCode", params, httpCallBack, false, "false", "", false);
    }

    /**
     * 验证注册验证码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpValidCode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on, verify off, matching staffValidCode.
        doPost(ctx, "http://api.jobs.example/enterprise/valid_reg_msg_code", "CorpValidCode", params, httpCallBack, true, "false", "正在验证...", false);
    }

    /**
     * 重置密码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpFindPsw(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // No dialog here, although the staff reset shows one; the message goes unused.
        doPost(ctx, "http://api.jobs.example/enterprise/do_restore_password", "CorpFindPassword", params, httpCallBack, false, "false", "正在重置密码", false);
    }

    /**
     * 获取密码重置验证码（不包括修改密码）
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpFindPswCode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // No dialog; the message is empty.
        doPost(ctx, "http://api.jobs.example/enterprise/send_findPassword_sms", "CorpFindPasswordCode", params, httpCallBack, false, "false", "", false);
    }

    /**
     * 用户中心
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpUserCenter(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off, so the loading message goes unused, as in staffUserCenter.
        doPost(ctx, "http://api.jobs.example/enterprise/ucenter", "CorpUserCenter", params, httpCallBack, false, "false", "数据加载中...", true);
    }

    /**
     * 请求整份简历
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpEditVitae(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Always shows the dialog, whereas staffEditVitae leaves that choice to the caller.
        doPost(ctx, "http://api.jobs.example/enterprise/edit_enterprise", "CorpVitae", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 保存简历
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpSaveVitae(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // No dialog, unlike staffSaveVitae, so the saving message goes unused.
        doPost(ctx, "http://api.jobs.example/enterprise/save_enterprise", "CorpSaveVitae", params, httpCallBack, false, "false", "保存中...", true);
    }

    /**
     * 修改密码验证码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpModPswCode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off, so the saving message goes unused.
        doPost(ctx, "http://api.jobs.example/enterprise/send_editPassword_sms", "CorpModPswCode", params, httpCallBack, false, "false", "保存中...", true);
    }

    /**
     * 修改密码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpModPsw(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on, verify on.
        doPost(ctx, "http://api.jobs.example/enterprise/password_edit", "CorpModPsw", params, httpCallBack, true, "false", "保存中...", true);
    }

    /**
     * 企业评价未完成列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpJudgeManage(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/enterprise/evaluationList", "CorpJudgeManage", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 企业岗位管理
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpJobManage(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/enterprise/jobManager", "CorpJobManager", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 企业岗位结束
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpCancelJob(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with progress text.
        doPost(ctx, "http://api.jobs.example/enterprise/cancelJob", "CorpCancelJob", params, httpCallBack, true, "false", "正在操作...", true);
    }

    /**
     * 企业同意应征
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpApplyAgree(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with progress text.
        doPost(ctx, "http://api.jobs.example/enterprise/applyAgree", "CorpApplyAgree", params, httpCallBack, true, "false", "正在操作...", true);
    }

    /**
     * 获取签到QR码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpGenerateSignQRcode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // No dialog and no message.
        doPost(ctx, "http://api.jobs.example/enterprise/generateSignQRcode", "CorpGenerateSignQRcode", params, httpCallBack, false, "false", "", true);
    }

    /**
     * 企业确认签到
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpMemberCheck(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/enterprise/memberCheck", "CorpMemberCheck", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 企业确认结算
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpPaySalary(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/enterprise/paySalary", "CorpPaySalary", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 获取企业评价界面
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpGoEvaluation(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/enterprise/goEvaluation", "CorpGoEvaluation", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 保存企业评价内容
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpSaveEvaluation(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with no message text.
        doPost(ctx, "http://api.jobs.example/enterprise/saveEvaluation", "CorpSaveEvaluation", params, httpCallBack, true, "false", "", true);
    }

    /**
     * 我的钱包
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpMyWallet(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Not exempt from the login check, like staffMyWallet.
        doPost(ctx, "http://api.jobs.example/enterprise/myWallet", "CorpMyWallet", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 获取简历
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpResumeInfo(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // CorpResumeInfo is on the browsing list, so it posts even with no stored uid.
        doPost(ctx, "http://api.jobs.example/enterprise/resumeInfo", "CorpResumeInfo", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 我的收藏
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpMyFavorite(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/enterprise/myFavorite", "CorpMyFavorite", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 注销
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpLogout(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Like staffLogout, it opens the re-login sheet when uid is empty and params carry uid or
        // ent_id.
        doPost(ctx, "http://api.jobs.example/enterprise/logout", "CorpLogout", params, httpCallBack, true, "false", "注销中...", true);
    }

    /**
     * 首页我发布的兼职
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpIndex(Context ctx, HttpParams params, HttpCallBack httpCallBack, boolean isShowDialog) {
        // CorpIndex is exempt from the login check and lets the caller choose the dialog.
        doPost(ctx, "http://api.jobs.example/enterprise/index", "CorpIndex", params, httpCallBack, isShowDialog, "false", "数据加载中...", true);
    }

    /**
     * 搜索兼职列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpSearch(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Not exempt, unlike doCorpIndex.
        doPost(ctx, "http://api.jobs.example/enterprise/search", "CorpSearch", params, httpCallBack, true, "false", "搜索中...", true);
    }

    /**
     * 组织架构成员列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpMemberList(Context ctx, HttpParams params, HttpCallBack httpCallBack, boolean isShowDialog) {
        // CorpMemberList is exempt from the login check and lets the caller choose the dialog.
        doPost(ctx, "http://api.jobs.example/enterprise/memberList", "CorpMemberList", params, httpCallBack, isShowDialog, "false", "数据加载中...", true);
    }

    /**
     * 企业基本信息中的兼职列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpJobList(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // CorpJobList is not on the browsing list, although StaffJobList is, so a logged-out
        // request carrying uid or ent_id opens the sheet.
        doPost(ctx, "http://api.jobs.example/enterprise/jobList", "CorpJobList", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 兼职信息
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpJobInfo(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // CorpJobInfo is not exempt, although StaffJobInfo is.
        doPost(ctx, "http://api.jobs.example/enterprise/jobinfo", "CorpJobInfo", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 添加收藏
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpAddFavorite(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with add-favourite text.
        doPost(ctx, "http://api.jobs.example/enterprise/addFavorite", "CorpAddFavorite", params, httpCallBack, true, "false", "添加收藏...", true);
    }

    /**
     * 取消收藏
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpDelFavorite(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with cancel-favourite text.
        doPost(ctx, "http://api.jobs.example/enterprise/delFavorite", "CorpDelFavorite", params, httpCallBack, true, "false", "取消收藏", true);
    }

    /**
     * 发送邀请
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpSendInvitation(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with inviting text.
        doPost(ctx, "http://api.jobs.example/enterprise/sendInvitation", "CorpSendInvitation", params, httpCallBack, true, "false", "正在邀请...", true);
    }

    /**
     * 在线客服信息的接收
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpCustomerService(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on, matching staffCustomerService.
        doPost(ctx, "http://api.jobs.example/enterprise/customerService", "CorpCustomerService", params, httpCallBack, true, "false", "数据加载中...", true);

    }

    /**
     * 在线客服信息的发送
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpSendCustomerService(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off, so the loading message goes unused.
        doPost(ctx, "http://api.jobs.example/enterprise/sendCustomerService", "CorpSendCustomerService", params, httpCallBack, false, "false", "数据加载中...", true);

    }

    /**
     * 兼职助手的通知列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpJobAssistant(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/enterprise/jobAssistant", "CorpJobAssistant", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 系统通知列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpSystemMess(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/enterprise/systemMess", "CorpSystemMess", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 签到通知列表
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpSignMess(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both on.
        doPost(ctx, "http://api.jobs.example/enterprise/signMess", "CorpSignMess", params, httpCallBack, true, "false", "数据加载中...", true);
    }

    /**
     * 开关状态设置，热门搜索关键词，以及系统基本参数设置
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpSetSwitchMessage(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off, as in the staff version.
        doPost(ctx, "http://api.jobs.example/enterprise/set_switch_message", "CorpSetSwitchMessage", params, httpCallBack, false, "false", "数据加载中...", true);
    }

    /**
     * 开关状态保存
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpSaveSwitchSet(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off.
        doPost(ctx, "http://api.jobs.example/enterprise/save_switch_set", "CorpSaveSwitchSet", params, httpCallBack, false, "false", "数据加载中...", true);
    }

    /**
     * 发布兼职
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpAddJob(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Publishing a job shows no dialog, so the loading message goes unused.
        doPost(ctx, "http://api.jobs.example/enterprise/addJob", "CorpAddJob", params, httpCallBack, false, "false", "数据加载中...", true);
    }

    /**
     * 企业提现
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpWithdrawAct(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog on with withdrawal text.
        doPost(ctx, "http://api.jobs.example/enterprise/withdrawAct", "CorpWithdrawAct", params, httpCallBack, true, "false", "提现中...", true);
    }

    /**
     * 企业获得一份热门搜索关键词
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpLoadHotKeyword(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off.
        doPost(ctx, "http://api.jobs.example/enterprise/load_hot_keyword", "CorpLoadHotKeyword", params, httpCallBack, false, "false", "数据加载中...", true);
    }

    /**
     * 检查版本更新
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpAppUpgrade(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both off, matching staffAppUpgrade.
        doPost(ctx, "http://api.jobs.example/enterprise/app_upgrade", "CorpAppUpgrade", params, httpCallBack, false, "false", "数据加载中...", false);
    }

    /**
     * 微信回调
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpWeixinCallback(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog and verify both off, matching staffWeixinCallback.
        doPost(ctx, "http://api.jobs.example/enterprise/weixin_callback", "CorpWeixinCallback", params, httpCallBack, false, "false", "数据加载中...", false);
    }

    /**
     * 创建充值订单
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpCreateRechargeOrder(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off, so the order-creation message goes unused.
        doPost(ctx, "http://api.jobs.example/enterprise/create_recharge_order", "CorpCreateRechargeOrder", params, httpCallBack, false, "false", "正在生成订单...", true);
    }

    /**
     * 校验结算QR码
     *
     * @param ctx
     * @param params
     * @param httpCallBack
     */
    public static void doCorpCheckSettlementQRcode(Context ctx, HttpParams params, HttpCallBack httpCallBack) {
        // Dialog off, so the settlement message goes unused; verify stays on.
        doPost(ctx, "http://api.jobs.example/enterprise/checkSettlementQRcode", "CorpCheckSettlementQRcode", params, httpCallBack, false, "false", "正在结算...", true);
    }
}
