/*
 * Holds the server root addresses, the request error codes and one TAG/URL constant pair for each
 * staff-side and enterprise-side endpoint, and signs outgoing request parameters.
 * getPjobHttpParams builds a string from the URL, the parameter text and, in developer mode, a
 * stored login token. It hashes that string with SHA1 and puts the digest into the same params as
 * verifycode. The staff save_resume URL is the one special case: its signed string comes from the
 * private getPjobParams helper, run over a filtered copy of the parameters. Endpoint URLs are
 * constant strings built from BASE_URL and the two path tags, except the two upload endpoints,
 * which reuse UPLOAD_URL.
 */
package com.drarolia.common.net;

import android.text.TextUtils;

import com.drarolia.BaseApplication;
import com.drarolia.common.Constants;
import com.drarolia.common.util.SHA1;
import com.drarolia.common.util.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Static-only holder with no instance state. The only data getPjobHttpParams touches are the
 * HttpParams passed to it and the preference values it reads.
 */
public class NetConstants {
	/**
	 * Every endpoint URL below is a constant expression built from this string, so javac inlines
	 * the combined values into calling classes; after changing it, those callers must be
	 * recompiled too. The trailing slash is what separates the host from the path tag.
	 */
	public static final String BASE_URL = "http://api.jobs.example/";
	/**
	 * Staff path segment, joined as BASE_URL + this + "/name". That gives one slash on each side,
	 * so the login endpoint ends in appservice/doLogin.
	 */
	public static final String STAFF_URL_TAG = "appservice";
	/**
	 * Enterprise counterpart of STAFF_URL_TAG. Many endpoint names repeat on both sides, so this
	 * segment alone tells the staff and enterprise URLs apart.
	 */
	public static final String CORP_URL_TAG = "enterprise";
	public static final String IMAGE_URL = "https://www.parttime-jobs.example/";
	/**
	 * A complete address on a different host than BASE_URL. The upload endpoints use it unchanged
	 * instead of adding a path tag.
	 */
	public static final String UPLOAD_URL = "https://www.parttime-jobs.example/block/attach_upload";

	/**
	 * 根据请求地址和参数生成校验码 verifycode，并加入请求参数
	 */
	public static HttpParams getPjobHttpParams(String url, HttpParams params) {
		// Only in developer mode does the signed string end with a login token. Otherwise it is
		// just the URL, a separator and the parameter text.
		if (Constants.Config.DEVELOPER_MODE) {
			// This is an exact string match against the constant, so only the staff save_resume
			// endpoint takes this route. A null url throws here before any signing happens.
			if (url.equals(StaffInterfaceVariable.StaffSaveVitae.URL)) {
				// 保存简历时，姓名、学校、邮箱、简介不参与校验
				Map<String, String> tempMap = new HashMap<>();
				// The params are only read here. The excluded fields still travel in the request;
				// they are only left out of the checksum.
				Map<String, String> map = params.getParams();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					// The key comparison is case-sensitive, so a key such as Name would stay in
					// the signed set.
					if (!key.equals("name") && !key.equals("school") && !key.equals("email")
							&& !key.equals("intro")) {
						tempMap.put(key, entry.getValue());
					}
				}
				// Built with the sorted helper instead of params.getPjobParams(), and only the
				// stored token preference is appended, defaulting to an empty string, with no
				// temp_token fallback. File.separator is "/" on Android, so tempMap {sex=1,
				// age=20} with token T hashes url + "/age20sex1T".
				String realUrl = url + File.separator + getPjobParams(tempMap)
						+ SharedPreferencesUtils.getParam(BaseApplication.getInstance(), "token", "");
				// This logs the unfiltered parameter text, so the logged line differs from the
				// string that is actually hashed.
				KJLoger.debug(url + File.separator + params.getPjobParams());
				// verifycode is put in after hashing, so it is never part of its own digest.
				params.put("verifycode", SHA1.sha1(realUrl));
				// Returning here stops the general developer path below from computing a second
				// verifycode over the unfiltered params.
				return params;
			}
			// 未登录时使用临时 token
			String token = (String) SharedPreferencesUtils.getParam(BaseApplication.getInstance(), "token", "");
			// TextUtils.isEmpty is true for both null and "", so a missing or blank token falls
			// through to temp_token. If both are empty, the digest covers no token at all.
			if (TextUtils.isEmpty(token)) {
				token = (String) SharedPreferencesUtils.getParam(BaseApplication.getInstance(), "temp_token", "");
			}
			// The order is url, separator, parameter text, then token. The receiving side has to
			// rebuild the same concatenation for the digest to match.
			String realUrl = url + File.separator + params.getPjobParams() + token;
			KJLoger.debug(url + File.separator + params.getPjobParams());
			params.put("verifycode", SHA1.sha1(realUrl));
		} else {
			// No token is part of this signed string, so the digest depends only on the URL and
			// the parameters.
			String realUrl = url + File.separator + params.getPjobParams();
			// Here the logged text is exactly the hashed input.
			KJLoger.debug(realUrl);
			params.put("verifycode", SHA1.sha1(realUrl));
		}
		// Returns the same params instance that was passed in, after verifycode has been put into
		// it.
		return params;
	}

	/**
	 * 按键名排序后拼接参数，并去掉其中的 "="
	 */
	private static String getPjobParams(Map<String, String> map) {
		// The entries are copied into a list so they can be sorted; the input map is left
		// untouched.
		List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
		// Sorts by key with String.compareTo, which orders by UTF-16 code units: uppercase keys
		// come before lowercase ones, and "a10" comes before "a2". A null key would throw a
		// NullPointerException in the comparator.
		Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				return o1.getKey().toString().compareTo(o2.getKey());
			}
		});
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < entries.size(); i++) {
			// The only caller passes a HashMap, whose entries print as key=value, so the raw text
			// is pairs with no separator between them.
			buffer.append(entries.get(i).toString());
		}
		// Strips every "=", including any inside values: {b=2, a=1} becomes a=1b=2 and then a1b2.
		// An empty map gives an empty string.
		return buffer.toString().replace("=", "");
	}

	/* error code */
	public interface ErrorCode {
		/* 请求成功 */
		public static final int SUCCESS_CODE = 0;
		/* 网络异常 */
		public static final int ERROR_CODE = -1;
		/* 网络超时 */
		public static final int OVERTIMR_CODE = -999;
	}
	

	/** Staff 端网络请求接口*/
	public interface StaffInterfaceVariable {
		/**
		 * 登录
		 * /appservice/doLogin
		 **/
		interface StaffLogin {
			/**
			 * TAG holds the interface's own simple name as a string. Each endpoint interface below
			 * pairs such a TAG with its URL, and the Staff or Corp prefix keeps every TAG unique.
			 */
			String TAG = "StaffLogin";
			/**
			 * Interface fields are implicitly public static final, so callers read this as
			 * StaffInterfaceVariable.StaffLogin.URL.
			 */
			String URL = BASE_URL + STAFF_URL_TAG + "/doLogin";
		}
		
		/**
		 * 用户注册：获取验证码
		 * /appservice/send_reg_sms
		 **/
		interface StaffRegistCode {
			String TAG = "StaffRegistCode";
			String URL = BASE_URL + STAFF_URL_TAG + "/send_reg_sms";
		}

		/**
		 * 兼职助手
		 * /appservice/jobAssistant
		 * */
		interface StaffJobAssistant {
			String TAG = "StaffJobAssistant";
			String URL = BASE_URL + STAFF_URL_TAG + "/jobAssistant";
		}
		
		/**
		 * 用户注册验证码校验
		 * /appservice/valid_reg_msg_code
		 **/
		interface StaffValidCode {
			String TAG = "StaffValidCode";
			String URL = BASE_URL + STAFF_URL_TAG + "/valid_reg_msg_code";
		}
		
		/**
		 * 用户注册
		 * /appservice/reg_act
		 **/
		interface StaffRegiste {
			String TAG = "StaffRegiste";
			String URL = BASE_URL + STAFF_URL_TAG + "/reg_act";
		}
		
		/**
		 * 热门搜索关键字
		 * /appservice/load_hot_keyword
		 **/
		interface StaffLoadHotKeyword {
			String TAG = "StaffLoadHotKeyword";
			String URL = BASE_URL + STAFF_URL_TAG + "/load_hot_keyword";
		}
		
		/**
		 * 程序升级
		 * /appservice/app_upgrade
		 **/
		interface StaffAppUpgrade {
			String TAG = "StaffAppUpgrade";
			String URL = BASE_URL + STAFF_URL_TAG + "/app_upgrade";
		}
		
		/**
		 * 首页信息
		 * /appservice/index
		 */
		interface StaffIndex {
			String TAG = "StaffIndex";
			String URL = BASE_URL + STAFF_URL_TAG + "/index";
		}

		/**
		 * 职位列表
		 * /appservice/jobList
		 */
		interface StaffJobList {
			String TAG = "StaffJobList";
			String URL = BASE_URL + STAFF_URL_TAG + "/jobList";
		}
		
		/**
		 * 职位详情
		 * /appservice/jobinfo
		 */
		interface StaffJobInfo {
			String TAG = "StaffJobInfo";
			/**
			 * The path segment is lowercase jobinfo, while neighbours use camelCase such as
			 * jobList. Copy it exactly when adding a similar endpoint.
			 */
			String URL = BASE_URL + STAFF_URL_TAG + "/jobinfo";
		}

		
		/**
		 * 企业信息
		 * /appservice/enterprise_info
		 */
		interface StaffEnterpriseInfo {
			String TAG = "StaffEnterpriseInfo";
			String URL = BASE_URL + STAFF_URL_TAG + "/enterprise_info";
		}
		
		/**
		 * 企业更多职位
		 * /appservice/more_job
		 */
		interface StaffEnterpriseMoreJob {
			String TAG = "StaffEnterpriseMoreJob";
			String URL = BASE_URL + STAFF_URL_TAG + "/more_job";
		}

		/**
		 * 申请职位
		 * /appservice/add_job_apply
		 * */
		interface StaffApplyJob {
			String TAG = "StaffApplyJob";
			String URL = BASE_URL + STAFF_URL_TAG + "/add_job_apply";
		}

		/**
		 * 取消申请职位
		 * /appservice/cancelApply
		 */
		interface StaffCancelApply {
			String TAG = "StaffCancelApply";
			String URL = BASE_URL + STAFF_URL_TAG + "/cancelApply";
		}
		
		/**
		 * 报名记录
		 * /appservice/applyRecord
		 */
		interface StaffApplyRecord {
			String TAG = "StaffApplyRecord";
			String URL = BASE_URL + STAFF_URL_TAG + "/applyRecord";
		}
		
		/**
		 * 保存意向设置
		 * /appservice/save_purpose_set
		 */
		interface StaffIntent {
			String TAG = "StaffIntent";
			/**
			 * The interface name does not echo the path: this one targets save_purpose_set, while
			 * StaffPurposeSet below targets purpose_set.
			 */
			String URL = BASE_URL + STAFF_URL_TAG + "/save_purpose_set";
		}
		
		
		/**
		 * 用户个人信息
		 * /appservice/ucenter
		 */
		interface StaffUserCenter {
			String TAG = "StaffUserCenter";
			String URL = BASE_URL + STAFF_URL_TAG + "/ucenter";
		}		
		
		/**
		 * 保存简历
		 * /appservice/save_resume
		 */		
		interface StaffSaveVitae {
			String TAG = "StaffSaveVitae";
			/**
			 * getPjobHttpParams compares against this constant to leave name, school, email and
			 * intro out of the verifycode. Editing the path here therefore moves the exclusion
			 * with it.
			 */
			String URL = BASE_URL + STAFF_URL_TAG + "/save_resume";
		}
		
		/**
		 * 联系客服：发送消息
		 * /appservice/sendCustomerService
		 */		
		interface StaffSendCustomerService {
			String TAG = "StaffSendCustomerService";
			String URL = BASE_URL + STAFF_URL_TAG + "/sendCustomerService";
		}
		
		/**
		 * 联系客服：沟通记录
		 * /appservice/customerService
		 */		
		interface StaffCustomerService {
			String TAG = "StaffCustomerService";
			String URL = BASE_URL + STAFF_URL_TAG + "/customerService";
		}
		
		/**
		 * 系统消息
		 * /appservice/systemMess
		 */
		interface StaffSystemMess {
			String TAG = "StaffSystemMess";
			String URL = BASE_URL + STAFF_URL_TAG + "/systemMess";
		}
		
		/**
		 * 我的收藏
		 * /appservice/myFavorite
		 */
		interface StaffMyFavorite {
			String TAG = "StaffMyFavorite";
			String URL = BASE_URL + STAFF_URL_TAG + "/myFavorite";
		}		
		
		/**
		 * 收藏
		 * /appservice/addFavorite
		 * */
		interface StaffAddFavorite {
			String TAG = "StaffAddFavorite";
			String URL = BASE_URL + STAFF_URL_TAG + "/addFavorite";
		}	

		/**
		 * 取消收藏
		 * /appservice/delFavorite
		 * */
		interface StaffDelFavorite {
			String TAG = "StaffDelFavorite";
			String URL = BASE_URL + STAFF_URL_TAG + "/delFavorite";
		}	
		
		/**
		 * 编辑半身照
		 * /appservice/edit_half_body
		 */
		interface StaffEditHalfBody {
			String TAG = "StaffEditHalfBody";
			String URL = BASE_URL + STAFF_URL_TAG + "/edit_half_body";
		}
	
		/**
		 * 取消报名
		 * /appservice/canceljob
		 */
		interface StaffCanceljob {
			String TAG = "StaffCanceljob";
			/**
			 * This is a separate endpoint from StaffCancelApply; the paths are canceljob and
			 * cancelApply. Choose by URL rather than by the similar interface names.
			 */
			String URL = BASE_URL + STAFF_URL_TAG + "/canceljob";
		}
		
		/**
		 * 在线投诉
		 * /appservice/complaint_onLine
		 */
		interface StaffComplaintOnLine {
			String TAG = "StaffComplaintOnLine";
			String URL = BASE_URL + STAFF_URL_TAG + "/complaint_onLine";
		}
		
		/**
		 * 绑定用户
		 * /appservice/bind_user
		 */
		interface StaffBindUser {
			String TAG = "StaffBindUser";
			String URL = BASE_URL + STAFF_URL_TAG + "/bind_user";
		}
		
		/**
		 * 简单支付
		 * /appservice/simple_pay_salary
		 */
		interface StaffSimplePaySalary {
			String TAG = "StaffSimplePaySalary";
			String URL = BASE_URL + STAFF_URL_TAG + "/simple_pay_salary";
		}
		
		/**
		 * 消息开关设置
		 * /appservice/set_switch_message
		 */
		interface StaffSetSwitchMessage {
			String TAG = "StaffSetSwitchMessage";
			String URL = BASE_URL + STAFF_URL_TAG + "/set_switch_message";
		}
		
		/**
		 * 提交评价
		 * /appservice/saveEvaluation
		 */
		interface StaffSaveEvaluation {
			String TAG = "StaffSaveEvaluation";
			String URL = BASE_URL + STAFF_URL_TAG + "/saveEvaluation";
		}
		
		/**
		 * 意向设置
		 * /appservice/purpose_set
		 */
		interface StaffPurposeSet {
			String TAG = "StaffPurposeSet";
			String URL = BASE_URL + STAFF_URL_TAG + "/purpose_set";
		}
		
		/**
		 * 微信回调
		 * /appservice/weixin_callback
		 */
		interface StaffWeixinCallback {
			String TAG = "StaffWeixinCallback";
			String URL = BASE_URL + STAFF_URL_TAG + "/weixin_callback";
		}
		
		/**
		 * 修改密码验证码
		 * /appservice/send_editPassword_sms
		 */
		interface StaffModPswCode {
			String TAG = "StaffModPswCode";
			String URL = BASE_URL + STAFF_URL_TAG + "/send_editPassword_sms";
		}
		
		/**
		 * 找回密码验证码
		 * /appservice/send_findPassword_sms
		 */
		interface StaffFindPasswordCode {
			String TAG = "StaffFindPasswordCode";
			String URL = BASE_URL + STAFF_URL_TAG + "/send_findPassword_sms";
		}
		
		/**
		 * 登出
		 * /appservice/logout
		 */
		interface StaffLogout {
			String TAG = "StaffLogout";
			String URL = BASE_URL + STAFF_URL_TAG + "/logout";
		}
		

		/**
		 * 上传附件
		 * /block/attach_upload
		 */
		interface StaffUpload {
			String TAG = "StaffUpload";
			/**
			 * Reuses UPLOAD_URL as is, so this request goes to the upload host rather than
			 * BASE_URL and carries no appservice segment.
			 */
			String URL = UPLOAD_URL;
		}
		
		/**
		 * 修改密码
		 * /appservice/password_edit
		 */
		interface StaffModPsw {
			String TAG = "StaffModPsw";
			String URL = BASE_URL + STAFF_URL_TAG + "/password_edit";
		}
		
		/**
		 * 找回密码
		 * /appservice/do_restore_password
		 */
		interface StaffFindPassword {
			String TAG = "StaffFindPassword";
			String URL = BASE_URL + STAFF_URL_TAG + "/do_restore_password";
		}
		/**
		 * 生成结算二维码
		 * /appservice/generateSettlementQRcode
		 */
		interface StaffGenerateSettlementQRcode {
			String TAG = "StaffGenerateSettlementQRcode";
			String URL = BASE_URL + STAFF_URL_TAG + "/generateSettlementQRcode";
		}
		
		/**
		 * 验证签到二维码
		 * /appservice/checkSignQRcode
		 */
		interface StaffCheckSignQRcode {
			String TAG = "StaffCheckSignQRcode";
			String URL = BASE_URL + STAFF_URL_TAG + "/checkSignQRcode";
		}
		
		/**
		 * 评价
		 * /appservice/goEvaluation
		 */
		interface StaffGoEvaluation {
			String TAG = "StaffGoEvaluation";
			String URL = BASE_URL + STAFF_URL_TAG + "/goEvaluation";
		}

		/**
		 * 同意邀请
		 * /appservice/invitationAgree
		 */
		interface StaffApplyAgree {
			String TAG = "StaffApplyAgree";
			/**
			 * The interface is named ApplyAgree but the path is invitationAgree. The enterprise
			 * CorpApplyAgree uses applyAgree instead.
			 */
			String URL = BASE_URL + STAFF_URL_TAG + "/invitationAgree";
		}

		/**
		 * 评价管理
		 * /appservice/evaluationList
		 */
		interface StaffJudgeManage {
			String TAG = "StaffJudgeManage";
			/**
			 * The path is evaluationList, not a name derived from JudgeManage; CorpJudgeManage
			 * maps the same way under CORP_URL_TAG.
			 */
			String URL = BASE_URL + STAFF_URL_TAG + "/evaluationList";
		}

		/**
		 * 我的钱包
		 * /appservice/myWallet
		 */
		interface StaffMyWallet {
			String TAG = "StaffMyWallet";
			String URL = BASE_URL + STAFF_URL_TAG + "/myWallet";
		}

		/**
		 * 保存开关设置
		 * /appservice/save_switch_set
		 */
		interface StaffSaveSwitchSet {
			String TAG = "StaffSaveSwitchSet";
			String URL = BASE_URL + STAFF_URL_TAG + "/save_switch_set";
		}

		/**
		 * 搜索
		 * /appservice/search
		 */
		interface StaffSearch {
			String TAG = "StaffSearch";
			String URL = BASE_URL + STAFF_URL_TAG + "/search";
		}

		/**
		 * 编辑简历
		 * /appservice/edit_resume
		 */
		interface StaffVitae {
			String TAG = "StaffVitae";
			/**
			 * Points at edit_resume, while saving uses StaffSaveVitae and save_resume. Only the
			 * latter gets the field exclusion when signing.
			 */
			String URL = BASE_URL + STAFF_URL_TAG + "/edit_resume";
		}

		/**
		 * 提现
		 * /appservice/withdrawAct
		 */
		interface StaffWithdrawAct {
			String TAG = "StaffWithdrawAct";
			String URL = BASE_URL + STAFF_URL_TAG + "/withdrawAct";
		}
	}
	
	/** enterprise 端网络请求接口 */
	public interface CorpInterfaceVariable {
		/**
		 * 程序升级
		 * /enterprise/app_upgrade
		 * */
		interface CorpAppUpgrade {
			String TAG = "CorpAppUpgrade";
			/**
			 * Same path as StaffAppUpgrade but under CORP_URL_TAG; the two constants differ only
			 * in that segment.
			 */
			String URL = BASE_URL + CORP_URL_TAG + "/app_upgrade";
		}
		
		/**
		 * 登出
		 * /enterprise/logout
		 */
		interface CorpLogout {
			String TAG = "CorpLogout";
			String URL = BASE_URL + CORP_URL_TAG + "/logout";
		}

		/**
		 * 首页信息
		 * /enterprise/index
		 */
		interface CorpIndex {
			String TAG = "CorpIndex";
			String URL = BASE_URL + CORP_URL_TAG + "/index";
		}
	
		/**
		 * 系统消息
		 * /enterprise/systemMess
		 */
		interface CorpSystemMess {
			String TAG = "CorpSystemMess";
			String URL = BASE_URL + CORP_URL_TAG + "/systemMess";
		}
		
		/**
		 * 联系客服：发送消息
		 * /enterprise/sendCustomerService
		 */
		interface CorpSendCustomerService {
			String TAG = "CorpSendCustomerService";
			String URL = BASE_URL + CORP_URL_TAG + "/sendCustomerService";
		}
		/**
		 * 兼职助手
		 * /enterprise/jobAssistant
		 * */
		interface CorpJobAssistant {
			String TAG = "CorpJobAssistant";
			String URL = BASE_URL + CORP_URL_TAG + "/jobAssistant";
		}
		
		/**
		 * 联系客服：沟通记录
		 * /enterprise/customerService
		 */
		interface CorpCustomerService {
			String TAG = "CorpCustomerService";
			String URL = BASE_URL + CORP_URL_TAG + "/customerService";
		}
		
		/**
		 * 我的钱包
		 * /enterprise/myWallet
		 */
		interface CorpMyWallet {
			String TAG = "CorpMyWallet";
			String URL = BASE_URL + CORP_URL_TAG + "/myWallet";
		}	
		
		/**
		 * 登录
		 * /enterprise/doLogin
		 */
		interface CorpLogin {
			String TAG = "CorpLogin";
			String URL = BASE_URL + CORP_URL_TAG + "/doLogin";
		}
		
		/**
		 * 用户注册：获取验证码
		 * /enterprise/send_reg_sms
		 */
		interface CorpRegistCode {
			String TAG = "CorpRegistCode";
			String URL = BASE_URL + CORP_URL_TAG + "/send_reg_sms";
		}

		
		/**
		 * 用户注册验证码校验
		 * /enterprise/valid_reg_msg_code
		 */
		interface CorpValidCode {
			String TAG = "CorpValidCode";
			String URL = BASE_URL + CORP_URL_TAG + "/valid_reg_msg_code";
		}

		/**
		 * 用户注册
		 * /enterprise/reg_act
		 */
		interface CorpRegiste {
			String TAG = "CorpRegiste";
			String URL = BASE_URL + CORP_URL_TAG + "/reg_act";
		}
		
		/**
		 * 热门搜索关键字
		 * /enterprise/load_hot_keyword
		 */
		interface CorpLoadHotKeyword {
			String TAG = "CorpLoadHotKeyword";
			String URL = BASE_URL + CORP_URL_TAG + "/load_hot_keyword";
		}
		
		/**
		 * 职位列表
		 * /enterprise/jobList
		 */
		interface CorpJobList {
			String TAG = "CorpJobList";
			String URL = BASE_URL + CORP_URL_TAG + "/jobList";
		}
		
		/**
		 * 搜索
		 * /enterprise/search
		 */
		interface CorpSearch {
			String TAG = "CorpSearch";
			String URL = BASE_URL + CORP_URL_TAG + "/search";
		}
		
		/**
		 * 修改密码
		 * /enterprise/password_edit
		 */
		interface CorpModPsw {
			String TAG = "CorpModPsw";
			String URL = BASE_URL + CORP_URL_TAG + "/password_edit";
		}

		/**
		 * 修改密码验证码
		 * /enterprise/send_editPassword_sms
		 */
		interface CorpModPswCode {
			String TAG = "CorpModPswCode";
			String URL = BASE_URL + CORP_URL_TAG + "/send_editPassword_sms";
		}
		
		/**
		 * 找回密码验证码
		 * /enterprise/send_findPassword_sms
		 */
		interface CorpFindPasswordCode {
			String TAG = "CorpFindPasswordCode";
			String URL = BASE_URL + CORP_URL_TAG + "/send_findPassword_sms";
		}
		
		/**
		 * 找回密码
		 * /enterprise/do_restore_password
		 */
		interface CorpFindPassword {
			String TAG = "CorpFindPassword";
			String URL = BASE_URL + CORP_URL_TAG + "/do_restore_password";
		}
		
		/**
		 * 编辑企业信息
		 * /enterprise/edit_enterprise
		 */
		interface CorpVitae {
			String TAG = "CorpVitae";
			/**
			 * Path edit_enterprise; CorpSaveVitae below holds the matching save_enterprise path.
			 */
			String URL = BASE_URL + CORP_URL_TAG + "/edit_enterprise";
		}
		
		/**
		 * 签到消息
		 * /enterprise/signMess
		 */
		interface CorpSignMess {
			String TAG = "CorpSignMess";
			String URL = BASE_URL + CORP_URL_TAG + "/signMess";
		}
		
		/**
		 * 上传附件
		 * /block/attach_upload
		 */
		interface CorpUpload {
			String TAG = "CorpUpload";
			/**
			 * Like StaffUpload, this is UPLOAD_URL itself, so staff and enterprise uploads share
			 * one address and differ only in TAG.
			 */
			String URL = UPLOAD_URL;
		}
		
		/**
		 * 申请列表
		 * /enterprise/memberList
		 */
		interface CorpMemberList {
			String TAG = "CorpMemberList";
			String URL = BASE_URL + CORP_URL_TAG + "/memberList";
		}
		
		/**
		 * 审核确认
		 * /enterprise/memberCheck
		 */
		interface CorpMemberCheck {
			String TAG = "CorpMemberCheck";
			String URL = BASE_URL + CORP_URL_TAG + "/memberCheck";
		}
		
		/**
		 * 评价管理
		 * /enterprise/evaluationList
		 */
		interface CorpJudgeManage {
			String TAG = "CorpJudgeManage";
			String URL = BASE_URL + CORP_URL_TAG + "/evaluationList";
		}
		
		/**
		 * 推荐兼职
		 * /enterprise/sendInvitation
		 */
		interface CorpSendInvitation {
			String TAG = "CorpSendInvitation";
			String URL = BASE_URL + CORP_URL_TAG + "/sendInvitation";
		}
		
		/**
		 * 我关注的
		 * /enterprise/myFavorite
		 */
		interface CorpMyFavorite {
			String TAG = "CorpMyFavorite";
			String URL = BASE_URL + CORP_URL_TAG + "/myFavorite";
		}
		
		/**
		 * 微信回调
		 * /enterprise/weixin_callback
		 */
		interface CorpWeixinCallback {
			String TAG = "CorpWeixinCallback";
			String URL = BASE_URL + CORP_URL_TAG + "/weixin_callback";
		}
		
		/**
		 * 同意申请
		 * /enterprise/applyAgree
		 */
		interface CorpApplyAgree {
			String TAG = "CorpApplyAgree";
			String URL = BASE_URL + CORP_URL_TAG + "/applyAgree";
		}
		
		/**
		 * 收藏
		 * /enterprise/addFavorite
		 */
		interface CorpAddFavorite {
			String TAG = "CorpAddFavorite";
			String URL = BASE_URL + CORP_URL_TAG + "/addFavorite";
		}
		
		/**
		 * 取消收藏
		 * /enterprise/delFavorite
		 */
		interface CorpDelFavorite {
			String TAG = "CorpDelFavorite";
			String URL = BASE_URL + CORP_URL_TAG + "/delFavorite";
		}
		
		/**
		 * 发布情况
		 * /enterprise/jobManager
		 */
		interface CorpJobManager {
			String TAG = "CorpJobManager";
			String URL = BASE_URL + CORP_URL_TAG + "/jobManager";
		}
		
		/**
		 * 发布职位
		 * /enterprise/addJob
		 */
		interface CorpAddJob {
			String TAG = "CorpAddJob";
			String URL = BASE_URL + CORP_URL_TAG + "/addJob";
		}
		
		/**
		 * 取消发布
		 * /enterprise/cancelJob
		 */
		interface CorpCancelJob {
			String TAG = "CorpCancelJob";
			String URL = BASE_URL + CORP_URL_TAG + "/cancelJob";
		}
		
		/**
		 * 职位详情
		 * /enterprise/jobinfo
		 */
		interface CorpJobInfo {
			String TAG = "CorpJobInfo";
			String URL = BASE_URL + CORP_URL_TAG + "/jobinfo";
		}
		
		/**
		 * 查看简历
		 * /enterprise/resumeInfo
		 */
		interface CorpResumeInfo {
			String TAG = "CorpResumeInfo";
			String URL = BASE_URL + CORP_URL_TAG + "/resumeInfo";
		}
		
		/**
		 * 提交评价
		 * /enterprise/saveEvaluation
		 */
		interface CorpSaveEvaluation {
			String TAG = "CorpSaveEvaluation";
			String URL = BASE_URL + CORP_URL_TAG + "/saveEvaluation";
		}
		
		/**
		 * 生成签到码
		 * /enterprise/generateSignQRcode
		 */
		interface CorpGenerateSignQRcode {
			String TAG = "CorpGenerateSignQRcode";
			String URL = BASE_URL + CORP_URL_TAG + "/generateSignQRcode";
		}
		
		/**
		 * 验证结算二维码
		 * /enterprise/checkSettlementQRcode
		 */
		interface CorpCheckSettlementQRcode {
			String TAG = "CorpCheckSettlementQRcode";
			String URL = BASE_URL + CORP_URL_TAG + "/checkSettlementQRcode";
		}
		
		/**
		 * 提现
		 * /enterprise/withdrawAct
		 */
		interface CorpWithdrawAct {
			String TAG = "CorpWithdrawAct";
			String URL = BASE_URL + CORP_URL_TAG + "/withdrawAct";
		}
		
		/**
		 * 保存开关设置
		 * /enterprise/save_switch_set
		 */
		interface CorpSaveSwitchSet {
			String TAG = "CorpSaveSwitchSet";
			String URL = BASE_URL + CORP_URL_TAG + "/save_switch_set";
		}
		
		/**
		 * 企业结算
		 * /enterprise/paySalary
		 */
		interface CorpPaySalary {
			String TAG = "CorpPaySalary";
			/**
			 * paySalary is a separate path from simple_pay_salary below; each has its own
			 * constant.
			 */
			String URL = BASE_URL + CORP_URL_TAG + "/paySalary";
		}
		
		/**
		 * 简单结算
		 * /enterprise/simple_pay_salary
		 */
		interface CorpSimplePaySalary {
			String TAG = "CorpSimplePaySalary";
			String URL = BASE_URL + CORP_URL_TAG + "/simple_pay_salary";
		}
		
		/**
		 * 充值
		 * /enterprise/create_recharge_order
		 */
		interface CorpCreateRechargeOrder {
			String TAG = "CorpCreateRechargeOrder";
			String URL = BASE_URL + CORP_URL_TAG + "/create_recharge_order";
		}
		
		/**
		 * 消息开关设置
		 * /enterprise/set_switch_message
		 */
		interface CorpSetSwitchMessage {
			String TAG = "CorpSetSwitchMessage";
			String URL = BASE_URL + CORP_URL_TAG + "/set_switch_message";
	    }

		/**
		 * 评价
		 * /enterprise/goEvaluation
		 */
		interface CorpGoEvaluation {
			String TAG = "CorpGoEvaluation";
			String URL = BASE_URL + CORP_URL_TAG + "/goEvaluation";
		}

		/**
		 * 邀请成员
		 * /enterprise/inviteMember
		 */
		interface CorpInviteMember {
			String TAG = "CorpInviteMember";
			String URL = BASE_URL + CORP_URL_TAG + "/inviteMember";
		}

		/**
		 * 保存企业信息
		 * /enterprise/save_enterprise
		 */
		interface CorpSaveVitae {
			String TAG = "CorpSaveVitae";
			/**
			 * Unlike StaffSaveVitae, this URL is not matched in getPjobHttpParams. All its
			 * parameters, including any name or intro, go into the verifycode.
			 */
			String URL = BASE_URL + CORP_URL_TAG + "/save_enterprise";
		}

		/**
		 * 用户中心
		 * /enterprise/ucenter
		 */
		interface CorpUserCenter {
			String TAG = "CorpUserCenter";
			/**
			 * New enterprise endpoints follow the same pattern: TAG set to the interface name, and
			 * URL built from BASE_URL, CORP_URL_TAG and a path that starts with a slash.
			 */
			String URL = BASE_URL + CORP_URL_TAG + "/ucenter";
		}
	}
}
