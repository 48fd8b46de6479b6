package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static backend.Store.o;

/**
 * Working replacement for the app's backend, which can't be had: the paths that staff
 * (/appservice) and companies (/enterprise) both have and that work the same on either side —
 * login, SMS codes, passwords, messages, switches, wallet, hot words, the version record.
 */
class CommonApi {

	private final BackendServer server;
	private final Store store;

	private CommonApi(BackendServer server) {
		this.server = server;
		this.store = server.store;
	}

	static void register(BackendServer server, Map<String, Handler> routes) {
		CommonApi api = new CommonApi(server);
		for (String side : new String[] {"appservice/", "enterprise/"}) {
			routes.put(side + "doLogin", api::doLogin);
			routes.put(side + "send_reg_sms", api::sendRegSms);
			routes.put(side + "valid_reg_msg_code", api::validRegCode);
			routes.put(side + "send_findPassword_sms", api::sendFindPasswordSms);
			routes.put(side + "do_restore_password", api::restorePassword);
			routes.put(side + "send_editPassword_sms", api::sendEditPasswordSms);
			routes.put(side + "password_edit", api::passwordEdit);
			routes.put(side + "logout", api::logout);
			routes.put(side + "customerService", api::customerService);
			routes.put(side + "sendCustomerService", api::sendCustomerService);
			routes.put(side + "jobAssistant", api::jobAssistant);
			routes.put(side + "systemMess", api::systemMess);
			routes.put(side + "set_switch_message", api::switches);
			routes.put(side + "save_switch_set", api::saveSwitches);
			routes.put(side + "myWallet", api::myWallet);
			routes.put(side + "withdrawAct", api::withdraw);
			routes.put(side + "load_hot_keyword", api::hotKeywords);
			routes.put(side + "app_upgrade", api::appUpgrade);
			routes.put(side + "weixin_callback", api::weixinCallback);
		}
	}

	/** The account named by uid (staff) or ent_id (company); none means the login is gone. */
	static Store.Account me(Store store, Req r) {
		String id = r.get(r.side == Store.STAFF ? "uid" : "ent_id");
		if (id.length() == 0) {
			throw new ApiError(1, "请先登录");
		}
		Store.Account a = store.account(r.side, id);
		if (a == null) {
			throw new ApiError(1, "账号不存在，请重新登录");
		}
		return a;
	}

	static String smsKey(int side, String purpose, String mobile) {
		return side + "|" + purpose + "|" + mobile;
	}

	/** Checks and uses up an SMS code. */
	static void useCode(Store store, int side, String purpose, String mobile, String code) {
		String key = smsKey(side, purpose, mobile);
		String sent = store.smsCodes.get(key);
		if (sent == null || !sent.equals(code)) {
			throw new ApiError(BackendServer.REFUSED, "验证码错误");
		}
		store.smsCodes.remove(key);
	}

	/** The login reply that StaffLoginActivity and CorpLoginActivity store. */
	/**
	 * Starts a new account of the request's side: the mobile must be free and have passed
	 * valid_reg_msg_code. Fills the login, push id and time; the caller adds its side's fields.
	 */
	static <A extends Store.Account> A signUp(Store store, Req r, A a, String idKind) {
		String mobile = r.need("accountmobile", "请填写手机号码");
		String password = r.need("password", "请填写密码");
		if (store.byMobile(r.side, mobile) != null) {
			throw new ApiError(BackendServer.REFUSED, "该手机号已注册");
		}
		if (!store.validatedMobiles.remove(r.side + "|" + mobile)) {
			throw new ApiError(BackendServer.REFUSED, "请先验证手机号");
		}
		a.side = r.side;
		a.id = store.nextId(idKind);
		a.accountMobile = mobile;
		a.password = password;
		a.registrationId = r.get("registration_id");
		a.unionid = r.get("unionid");
		a.createTime = Store.now();
		return a;
	}

	static JsonObject session(Store store, Store.Account a) {
		return o("uid", a.id, "private_key", store.issueToken(a));
	}

	private JsonElement doLogin(Req r) {
		String mobile = r.need("mobile", "请输入手机号码");
		Store.Account a = store.byMobile(r.side, mobile);
		if (a == null || !a.password.equals(r.get("password"))) {
			throw new ApiError(BackendServer.REFUSED, "手机号或密码错误");
		}
		a.registrationId = r.get("registration_id");
		return session(store, a);
	}

	private JsonElement sendRegSms(Req r) {
		String mobile = r.need("mobile", "请填写手机号码");
		if (store.byMobile(r.side, mobile) != null) {
			throw new ApiError(BackendServer.REFUSED, "该手机号已注册");
		}
		String code = store.newSmsCode();
		store.smsCodes.put(smsKey(r.side, "reg", mobile), code);
		server.sms(mobile, code, "注册");
		return new JsonArray();
	}

	private JsonElement validRegCode(Req r) {
		String mobile = r.need("accountmobile", "请填写手机号码");
		if (store.byMobile(r.side, mobile) != null) {
			throw new ApiError(BackendServer.REFUSED, "该手机号已注册");
		}
		useCode(store, r.side, "reg", mobile, r.get("hash"));
		store.validatedMobiles.add(r.side + "|" + mobile);
		return new JsonArray();
	}

	private JsonElement sendFindPasswordSms(Req r) {
		String mobile = r.need("mobile", "请填写手机号码");
		if (store.byMobile(r.side, mobile) == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "该手机号未注册");
		}
		String code = store.newSmsCode();
		store.smsCodes.put(smsKey(r.side, "find", mobile), code);
		server.sms(mobile, code, "找回密码");
		return new JsonArray();
	}

	/** The reset form sends only the code, so the code names the account it was sent for. */
	private JsonElement restorePassword(Req r) {
		String code = r.need("hash", "请填写验证码");
		String password = r.need("password", "请填写密码");
		if (!password.equals(r.get("repassword"))) {
			throw new ApiError(BackendServer.BAD_INPUT, "两次输入的密码不一致");
		}
		String prefix = smsKey(r.side, "find", "");
		for (Iterator<Map.Entry<String, String>> it = store.smsCodes.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> e = it.next();
			if (e.getKey().startsWith(prefix) && e.getValue().equals(code)) {
				Store.Account a = store.byMobile(r.side, e.getKey().substring(prefix.length()));
				it.remove();
				a.password = password;
				store.systemMsg(a, "密码已重置", "您通过短信验证码重置了登录密码");
				r.message = "success：密码重置成功";
				return new JsonArray();
			}
		}
		throw new ApiError(BackendServer.REFUSED, "验证码错误");
	}

	private JsonElement sendEditPasswordSms(Req r) {
		Store.Account a = me(store, r);
		String code = store.newSmsCode();
		store.smsCodes.put(smsKey(r.side, "edit", a.accountMobile), code);
		server.sms(a.accountMobile, code, "修改密码");
		return new JsonArray();
	}

	private JsonElement passwordEdit(Req r) {
		Store.Account a = me(store, r);
		String password = r.need("password", "请填写新密码");
		if (!password.equals(r.get("repassword"))) {
			throw new ApiError(BackendServer.BAD_INPUT, "新密码和确认密码不一致");
		}
		if (!a.password.equals(r.get("fpassword"))) {
			throw new ApiError(BackendServer.REFUSED, "旧密码错误");
		}
		useCode(store, r.side, "edit", a.accountMobile, r.get("hash"));
		a.password = password;
		store.systemMsg(a, "密码已修改", "您修改了登录密码");
		r.message = "success：密码修改成功";
		return new JsonArray();
	}

	private JsonElement logout(Req r) {
		Store.Account a = me(store, r);
		if (a.token.length() > 0) {
			a.staleTokens.add(a.token);
		}
		a.token = "";
		return new JsonArray();
	}

	/** The chat with customer service, oldest first. */
	private JsonElement customerService(Req r) {
		return Store.pageObject(me(store, r).serviceMsgs, r.get("page"));
	}

	private JsonElement sendCustomerService(Req r) {
		Store.Account a = me(store, r);
		String content = r.need("content", "请输入信息内容");
		JsonObject m = o("id", store.nextId("msg"), "uid", a.id, "type", r.side, "content", content,
				"time", Store.now());
		a.serviceMsgs.add(m);
		return m;
	}

	/** Job assistant entries, newest first. */
	private JsonElement jobAssistant(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>(me(store, r).assistantMsgs);
		Collections.reverse(l);
		return Store.pageObject(l, r.get("page"));
	}

	/** System messages, oldest first. */
	private JsonElement systemMess(Req r) {
		return Store.pageObject(me(store, r).systemMsgs, r.get("page"));
	}

	private JsonElement switches(Req r) {
		JsonObject s = new JsonObject();
		for (Map.Entry<String, String> e : me(store, r).switches.entrySet()) {
			s.addProperty(e.getKey(), e.getValue());
		}
		return s;
	}

	private JsonElement saveSwitches(Req r) {
		Store.Account a = me(store, r);
		for (String key : a.switches.keySet()) {
			String v = r.get(key);
			if (v.equals("0") || v.equals("1")) {
				a.switches.put(key, v);
			}
		}
		return switches(r);
	}

	/** Balance and account log; for a company also the money owed to its hired workers. */
	private JsonElement myWallet(Req r) {
		Store.Account a = me(store, r);
		JsonObject w = o("balance", Store.fmt(a.balance), "account_log", Store.arr(a.accountLog));
		if (r.side == Store.CORP) {
			w.addProperty("freeze_money", Store.fmt(frozen(a)));
		}
		return w;
	}

	/**
	 * The part of a company's balance held for the wages of its hired workers (the wallet's
	 * "托管金额（不可用）"); a staff member's balance holds none.
	 */
	private BigDecimal frozen(Store.Account a) {
		BigDecimal owed = BigDecimal.ZERO;
		for (Store.Order o : store.orders.values()) {
			if (a.side == Store.CORP && o.entId.equals(a.id) && o.status == Store.EMPLOYED) {
				owed = owed.add(Store.wage(store.jobs.get(o.jobId)));
			}
		}
		return owed.min(a.balance.max(BigDecimal.ZERO));
	}

	/**
	 * A withdrawal request: the amount leaves the balance at once and waits as pending. What is
	 * held for hired workers' wages can't be withdrawn.
	 */
	private JsonElement withdraw(Req r) {
		Store.Account a = me(store, r);
		BigDecimal amount = Store.money(r.get("amount"));
		if (amount == null || amount.signum() <= 0) {
			throw new ApiError(BackendServer.BAD_INPUT, "提现金额有误");
		}
		String account = r.need("account", "请输入支付宝帐号");
		String name = r.need("true_name", "请输入真实姓名");
		if (amount.compareTo(a.balance.subtract(frozen(a))) > 0) {
			throw new ApiError(BackendServer.REFUSED, "余额不足");
		}
		a.balance = a.balance.subtract(amount);
		Store.Withdrawal w = new Store.Withdrawal();
		w.id = store.nextId("withdrawal");
		w.side = String.valueOf(r.side);
		w.accountId = a.id;
		w.amount = Store.fmt(amount);
		w.account = account;
		w.trueName = name;
		w.time = Store.now();
		w.status = "pending";
		store.withdrawals.add(w);
		store.accountLog(a, 3, "提现", amount, "提现到 " + account);
		store.systemMsg(a, "提现申请", "提现 ¥" + w.amount + " 到 " + account + " 的申请已提交，等待处理");
		r.message = "success：提现申请已提交";
		return new JsonArray();
	}

	/** Most searched words first (each side has its own). */
	private JsonElement hotKeywords(Req r) {
		Map<String, Integer> words = r.side == Store.STAFF ? store.staffKeywords : store.corpKeywords;
		List<Map.Entry<String, Integer>> l = new ArrayList<Map.Entry<String, Integer>>(words.entrySet());
		l.sort((x, y) -> y.getValue() - x.getValue());
		JsonArray a = new JsonArray();
		for (int i = 0; i < l.size() && i < 10; i++) {
			a.add(o("word", l.get(i).getKey(), "count", l.get(i).getValue()));
		}
		return a;
	}

	private JsonElement appUpgrade(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject v : store.versions) {
			if (r.get("type").length() == 0 || v.get("type").getAsString().equals(r.get("type"))) {
				a.add(v);
			}
		}
		return a;
	}

	/** A Weixin sign-in: a bound account logs in, otherwise the unionid comes back for binding. */
	private JsonElement weixinCallback(Req r) {
		String unionid = r.need("unionid", "微信授权失败");
		Store.Account a = store.byUnionid(r.side, unionid);
		if (a == null) {
			return o("unionid", unionid);
		}
		a.registrationId = r.get("registration_id");
		return session(store, a);
	}
}
