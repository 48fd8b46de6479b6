package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Store.o;

/**
 * Working replacement for the app's backend, which can't be had: the staff paths under
 * /appservice — registration and profile, resume and job intent, the job lists, applications
 * and invitations, favourites, evaluations, sign-in and settlement QR codes.
 */
class StaffApi {

	/** The staff index of a logged-in member without a resume: errorNum 4, data still delivered. */
	static class NoResume extends RuntimeException {
		final JsonElement data;

		NoResume(JsonElement data) {
			super("请先编辑简历");
			this.data = data;
		}
	}

	private final BackendServer server;
	private final Store store;

	private StaffApi(BackendServer server) {
		this.server = server;
		this.store = server.store;
	}

	static void register(BackendServer server, Map<String, Handler> routes) {
		StaffApi api = new StaffApi(server);
		String s = "appservice/";
		routes.put(s + "reg_act", api::register);
		routes.put(s + "bind_user", api::bindUser);
		routes.put(s + "purpose_set", api::purposeSet);
		routes.put(s + "save_purpose_set", api::savePurposeSet);
		routes.put(s + "ucenter", api::ucenter);
		routes.put(s + "edit_resume", api::editResume);
		routes.put(s + "save_resume", api::saveResume);
		routes.put(s + "edit_half_body", api::editHalfBody);
		routes.put(s + "index", api::index);
		routes.put(s + "jobList", api::jobList);
		routes.put(s + "search", api::search);
		routes.put(s + "jobinfo", api::jobInfo);
		routes.put(s + "addFavorite", api::addFavorite);
		routes.put(s + "delFavorite", api::delFavorite);
		routes.put(s + "myFavorite", api::myFavorite);
		routes.put(s + "add_job_apply", api::apply);
		routes.put(s + "applyRecord", api::applyRecord);
		routes.put(s + "invitationAgree", api::invitationAgree);
		routes.put(s + "cancelApply", api::cancelApply);
		routes.put(s + "canceljob", api::cancelJob);
		routes.put(s + "simple_pay_salary", api::confirmWage);
		routes.put(s + "goEvaluation", api::goEvaluation);
		routes.put(s + "saveEvaluation", api::saveEvaluation);
		routes.put(s + "evaluationList", api::evaluationList);
		routes.put(s + "enterprise_info", api::enterpriseInfo);
		routes.put(s + "more_job", api::moreJob);
		routes.put(s + "complaint_onLine", api::complaint);
		routes.put(s + "checkSignQRcode", api::checkSignQRcode);
		routes.put(s + "generateSettlementQRcode", api::generateSettlementQRcode);
	}

	private Store.Staff me(Req r) {
		return (Store.Staff) CommonApi.me(store, r);
	}

	/** The staff member named by uid, or null for a guest (uid empty). */
	private Store.Staff viewer(Req r) {
		return r.get("uid").length() == 0 ? null : me(r);
	}

	private Store.Job job(Req r) {
		Store.Job j = store.jobs.get(r.get("job_id"));
		if (j == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "兼职不存在");
		}
		return j;
	}

	private Store.Corp corp(String entId) {
		Store.Corp c = store.corps.get(entId);
		if (c == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "企业不存在");
		}
		return c;
	}

	// ---------------------------------------------------------------- account and profile

	private JsonElement register(Req r) {
		Store.Staff s = CommonApi.signUp(store, r, new Store.Staff(), "staff");
		s.halfBody = store.handOut(r.need("half_body", "请选择头像"));
		s.name = r.need("true_name", "请填写姓名");
		s.mobile = r.get("mobile").length() > 0 ? r.get("mobile") : s.accountMobile;
		s.cardFront = store.handOut(r.need("card_front", "请上传身份证正面照"));
		s.cardBack = store.handOut(r.need("card_back", "请上传身份证背面照"));
		s.certificate1 = store.handOut(r.get("certificate1"));
		s.certificate2 = store.handOut(r.get("certificate2"));
		store.staff.put(s.id, s);
		store.systemMsg(s, "注册成功", "欢迎加入，完善简历和求职意向后即可报名兼职");
		return CommonApi.session(store, s);
	}

	private JsonElement bindUser(Req r) {
		String unionid = r.need("unionid", "微信授权失败");
		Store.Account a = store.byMobile(Store.STAFF, r.need("mobile", "请输入手机号码"));
		if (a == null || !a.password.equals(r.get("password"))) {
			throw new ApiError(BackendServer.REFUSED, "手机号或密码错误");
		}
		Store.Account other = store.byUnionid(Store.STAFF, unionid);
		if (other != null && other != a) {
			throw new ApiError(BackendServer.REFUSED, "该微信已绑定其他账号");
		}
		a.unionid = unionid;
		a.registrationId = r.get("registration_id");
		return CommonApi.session(store, a);
	}

	private JsonElement purposeSet(Req r) {
		Store.Staff s = me(r);
		return o("job_category_ids", s.jobCategoryIds, "freetime", s.freetime);
	}

	private JsonElement savePurposeSet(Req r) {
		Store.Staff s = me(r);
		List<String> ids = Store.idList(r.get("job_category_ids"));
		if (ids.isEmpty()) {
			throw new ApiError(BackendServer.BAD_INPUT, "请选择兼职类型");
		}
		for (String id : ids) {
			if (!id.matches("\\d+")) {
				throw new ApiError(BackendServer.BAD_INPUT, "兼职类型有误");
			}
		}
		s.jobCategoryIds = String.join(",", ids);
		s.freetime = r.get("freetime");
		return new JsonArray();
	}

	private JsonElement ucenter(Req r) {
		Store.Staff s = me(r);
		return o("uid", s.id, "half_body", s.halfBody, "name", s.name, "mobile", s.mobile,
				"star", store.star(s.id, false));
	}

	private JsonElement editResume(Req r) {
		Store.Staff s = me(r);
		return o("uid", s.id, "name", s.name, "sex", s.sex, "birthday", s.birthday, "height", s.height,
				"education", s.education, "province_id", s.provinceId, "city_id", s.cityId, "area_id", s.areaId,
				"school", s.school, "expected_salary", s.expectedSalary, "email", s.email, "qq", s.qq,
				"mobile", s.mobile, "intro", s.intro, "half_body", s.halfBody,
				"job_category_ids", s.jobCategoryIds, "freetime", s.freetime);
	}

	private JsonElement saveResume(Req r) {
		Store.Staff s = me(r);
		String name = r.need("name", "请填写真实姓名");
		String birthday = r.need("birthday", "请选择出生年月");
		String[] area = r.get("area").split(",");
		if (area.length != 3 || area[1].trim().length() == 0) {
			throw new ApiError(BackendServer.BAD_INPUT, "请选择省市区");
		}
		String expected = r.need("expected_salary", "请填写期望薪酬");
		String mobile = r.need("mobile", "请填写电话");
		s.name = name;
		s.sex = r.get("sex");
		s.birthday = birthday;
		s.height = r.get("height");
		s.education = r.get("education");
		s.provinceId = area[0].trim();
		s.cityId = area[1].trim();
		s.areaId = area[2].trim();
		s.school = r.get("school");
		s.expectedSalary = expected;
		s.email = r.get("email");
		s.qq = r.get("qq");
		s.mobile = mobile;
		s.intro = r.get("intro");
		s.resumeSaved = true;
		return new JsonArray();
	}

	private JsonElement editHalfBody(Req r) {
		Store.Staff s = me(r);
		s.halfBody = store.handOut(r.need("half_body", "请选择头像"));
		return new JsonArray();
	}

	// ---------------------------------------------------------------- jobs

	/** Home page: the intent's categories, the ads, and jobs of the city (matching the intent). */
	private JsonElement index(Req r) {
		Store.Staff s = viewer(r);
		List<String> cats = s == null ? new ArrayList<String>() : Store.idList(s.jobCategoryIds);
		JsonArray menu = new JsonArray();
		for (int i = 0; i < cats.size() && i < 6; i++) {
			menu.add(Integer.parseInt(cats.get(i)));
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Store.Job j : store.openJobs()) {
			if (list.size() < Store.PAGE_SIZE && inCity(j, r.get("city_id"))
					&& (cats.isEmpty() || cats.contains(j.categoryId))) {
				list.add(store.jobJson(j, s, false));
			}
		}
		JsonObject data = o("category_menu", menu, "ad_list", Store.arr(store.ads), "job_list", Store.arr(list));
		if (s != null && !s.resumeSaved) {
			throw new NoResume(data);
		}
		return data;
	}

	private static boolean inCity(Store.Job j, String cityId) {
		return cityId.length() == 0 || cityId.equals(j.cityId);
	}

	static BigDecimal pay(Store.Job j) {
		BigDecimal m = Store.money("2".equals(j.settlementType) ? j.money : j.hourlyPay);
		return m == null ? BigDecimal.ZERO : m;
	}

	/** The job list with area, category, sort and filter (sex, settlement, pay range, free time). */
	private JsonElement jobList(Req r) {
		Store.Staff s = viewer(r);
		List<String> areas = Store.idList(r.get("area_ids"));
		List<String> cats = Store.idList(r.get("category_ids"));
		JsonObject cond = condition(r.get("condition"));
		List<Store.Job> found = new ArrayList<Store.Job>();
		for (Store.Job j : store.openJobs()) {
			if (inCity(j, r.get("city_id")) && (areas.isEmpty() || areas.contains(j.areaId))
					&& (cats.isEmpty() || cats.contains(j.categoryId)) && matches(j, cond)) {
				found.add(j);
			}
		}
		String order = r.get("order_type");
		if (order.equals("3")) {
			found.sort((a, b) -> pay(b).compareTo(pay(a)));
		} else if (!order.equals("2")) {
			found.sort(Comparator.comparingInt((Store.Job j) -> -j.browseCount));
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Store.Job j : found) {
			list.add(store.jobJson(j, s, false));
		}
		return Store.pageObject(list, r.get("page"));
	}

	static JsonObject condition(String text) {
		if (text.length() == 0) {
			return new JsonObject();
		}
		try {
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new ApiError(BackendServer.BAD_INPUT, "筛选条件有误");
		}
	}

	static String field(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
	}

	private static boolean matches(Store.Job j, JsonObject c) {
		String sex = field(c, "sex");
		if ((sex.equals("1") || sex.equals("2")) && !(j.needSex.equals("0") || j.needSex.equals(sex))) {
			return false;
		}
		String type = field(c, "settlement_type");
		if (type.length() > 0 && !type.equals(j.settlementType)) {
			return false;
		}
		BigDecimal min = Store.money(field(c, "hourly_pay_min"));
		BigDecimal max = Store.money(field(c, "hourly_pay_max"));
		if ((min != null && pay(j).compareTo(min) < 0) || (max != null && pay(j).compareTo(max) > 0)) {
			return false;
		}
		return fitsTime(field(c, "freetime"), j.workTime);
	}

	/**
	 * Free time is one flag per slot, seven mornings, seven afternoons, seven evenings; a job's
	 * work_time is the flags am, pm, night, all. A job fits if it runs in one of the chosen periods.
	 */
	static boolean fitsTime(String freetime, String workTime) {
		String[] free = freetime.split(",");
		if (!freetime.contains("1")) {
			return true;
		}
		String[] w = Store.nz(workTime).split(",");
		if (w.length < 4 || w[3].trim().equals("1") || !Store.nz(workTime).contains("1")) {
			return true;
		}
		for (int i = 0; i < free.length && i < 21; i++) {
			if (free[i].trim().equals("1") && w[i / 7].trim().equals("1")) {
				return true;
			}
		}
		return false;
	}

	private JsonElement search(Req r) {
		Store.Staff s = viewer(r);
		String key = r.need("keyword", "请输入关键字");
		store.staffKeywords.merge(key, 1, Integer::sum);
		JsonArray a = new JsonArray();
		for (Store.Job j : store.openJobs()) {
			Store.Corp c = store.corps.get(j.entId);
			if (inCity(j, r.get("city_id")) && (j.name.contains(key) || j.content.contains(key)
					|| Store.categoryName(j.categoryId).contains(key) || (c != null && c.entName.contains(key)))) {
				a.add(store.jobJson(j, s, false));
			}
		}
		return a;
	}

	private JsonElement jobInfo(Req r) {
		Store.Staff s = viewer(r);
		Store.Job j = job(r);
		j.browseCount++;
		return store.jobJson(j, s, false);
	}

	private JsonElement addFavorite(Req r) {
		Store.Staff s = me(r);
		Store.Job j = job(r);
		if (s.favJobs.containsKey(j.id)) {
			throw new ApiError(BackendServer.REFUSED, "已收藏该兼职");
		}
		s.favJobs.put(j.id, Store.now());
		return new JsonArray();
	}

	private JsonElement delFavorite(Req r) {
		Store.Staff s = me(r);
		if (s.favJobs.remove(r.get("job_id")) == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "未收藏该兼职");
		}
		return new JsonArray();
	}

	private JsonElement myFavorite(Req r) {
		Store.Staff s = me(r);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Map.Entry<String, String> e : s.favJobs.entrySet()) {
			JsonObject j = store.jobJson(store.jobs.get(e.getKey()), s, false);
			j.addProperty("favorite_time", e.getValue());
			l.add(0, j);
		}
		return Store.arr(l);
	}

	private JsonElement enterpriseInfo(Req r) {
		Store.Corp c = corp(r.get("ent_id"));
		int jobs = 0;
		for (Store.Job j : store.jobs.values()) {
			if (j.entId.equals(c.id) && j.open) {
				jobs++;
			}
		}
		List<JsonObject> evals = new ArrayList<JsonObject>();
		for (Store.Evaluation e : store.evaluations) {
			if (e.byStaff && e.entId.equals(c.id)) {
				evals.add(0, store.evaluationForCorp(e));
			}
		}
		JsonObject info = o("ent_id", c.id, "attach_logo_ico", c.logo, "ent_name", c.entName, "status", "0",
				"star", store.star(c.id, true), "ent_address", c.entAddress, "job_count", jobs,
				"evaluation_count", evals.size(), "intro", c.intro);
		return o("enterprise_info", info, "evaluation_list", Store.arr(evals));
	}

	private JsonElement moreJob(Req r) {
		Store.Staff s = viewer(r);
		Store.Corp c = corp(r.get("ent_id"));
		JsonArray a = new JsonArray();
		for (Store.Job j : store.openJobs()) {
			if (j.entId.equals(c.id)) {
				a.add(store.jobJson(j, s, false));
			}
		}
		return a;
	}

	// ---------------------------------------------------------------- applications

	private JsonElement apply(Req r) {
		Store.Staff s = me(r);
		Store.Job j = job(r);
		if (!s.resumeSaved) {
			throw new ApiError(BackendServer.REFUSED, "请先完善简历");
		}
		if (!j.open) {
			throw new ApiError(BackendServer.REFUSED, "该兼职已停止招聘");
		}
		if (store.full(j)) {
			throw new ApiError(BackendServer.REFUSED, "该兼职招聘人数已满");
		}
		Store.Order old = store.liveOrder(s.id, j.id);
		if (old != null) {
			throw new ApiError(BackendServer.REFUSED, old.status == Store.INVITED
					? "企业已邀请您参加该兼职，请在申请记录中处理" : "您已申请过该兼职");
		}
		Store.Order o = new Store.Order();
		o.id = store.nextId("order");
		o.jobId = j.id;
		o.staffId = s.id;
		o.entId = j.entId;
		o.content = r.get("content");
		o.createTime = Store.now();
		o.status = Store.APPLIED;
		store.orders.put(o.id, o);
		store.assistantMsg(s, "申请", "您申请了「" + j.name + "」", "等待企业录用");
		store.assistantMsg(store.corps.get(j.entId), "应征", s.name + " 申请了「" + j.name + "」", "待处理");
		return new JsonArray();
	}

	/** Application records: 0 invitations received, 1 applications sent, 2 employed, 3 settled. */
	private JsonElement applyRecord(Req r) {
		Store.Staff s = me(r);
		int status;
		switch (r.get("type")) {
		case "0":
			status = Store.INVITED;
			break;
		case "1":
			status = Store.APPLIED;
			break;
		case "2":
			status = Store.EMPLOYED;
			break;
		case "3":
			status = Store.SETTLED;
			break;
		default:
			throw new ApiError(BackendServer.BAD_INPUT, "类型有误");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Store.Order o : store.orders.values()) {
			if (o.staffId.equals(s.id) && o.status == status) {
				l.add(0, store.orderForStaff(o));
			}
		}
		return Store.pageObject(l, r.get("page"));
	}

	private JsonElement invitationAgree(Req r) {
		Store.Staff s = me(r);
		Store.Job j = job(r);
		Store.Order o = store.orderIn(s.id, j.id, Store.INVITED);
		if (o == null || (r.get("invite_id").length() > 0 && !r.get("invite_id").equals(o.entId))) {
			throw new ApiError(BackendServer.NOT_FOUND, "邀请不存在");
		}
		Store.Corp c = store.corps.get(o.entId);
		if (r.get("agree").equals("1")) {
			if (!j.open) {
				throw new ApiError(BackendServer.REFUSED, "该兼职已停止招聘");
			}
			if (store.full(j)) {
				throw new ApiError(BackendServer.REFUSED, "该兼职招聘人数已满");
			}
			o.status = Store.EMPLOYED;
			store.assistantMsg(c, "邀请", s.name + " 接受了「" + j.name + "」的邀请", "已录用");
		} else {
			o.status = Store.REJECTED;
			store.assistantMsg(c, "邀请", s.name + " 拒绝了「" + j.name + "」的邀请", "已拒绝");
		}
		return new JsonArray();
	}

	private JsonElement cancelApply(Req r) {
		Store.Staff s = me(r);
		Store.Job j = job(r);
		Store.Order o = store.orderIn(s.id, j.id, Store.APPLIED);
		if (o == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "申请不存在");
		}
		o.status = Store.CANCELLED;
		store.assistantMsg(store.corps.get(o.entId), "应征", s.name + " 取消了「" + j.name + "」的申请", "已取消");
		return new JsonArray();
	}

	/** Leaves a job one was employed for (or drops an application). */
	private JsonElement cancelJob(Req r) {
		Store.Staff s = me(r);
		Store.Job j = job(r);
		Store.Order o = store.liveOrder(s.id, j.id);
		if (o == null || (o.status != Store.EMPLOYED && o.status != Store.APPLIED)) {
			throw new ApiError(BackendServer.NOT_FOUND, "没有可取消的兼职");
		}
		o.status = Store.CANCELLED;
		store.assistantMsg(store.corps.get(o.entId), "录用", s.name + " 取消了「" + j.name + "」", "已取消");
		return new JsonArray();
	}

	/** The worker confirms the wage was received: the order is settled without money moving here. */
	private JsonElement confirmWage(Req r) {
		Store.Staff s = me(r);
		Store.Job j = job(r);
		Store.Order o = store.orderIn(s.id, j.id, Store.EMPLOYED);
		if (o == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "没有待结算的兼职");
		}
		store.settle(o, Store.wage(j));
		store.assistantMsg(store.corps.get(o.entId), "结算", s.name + " 确认收到「" + j.name + "」的工资", "已结算");
		return new JsonArray();
	}

	// ---------------------------------------------------------------- evaluations

	private JsonElement goEvaluation(Req r) {
		me(r);
		Store.Job j = job(r);
		Store.Corp c = corp(r.get("ent_id").length() > 0 ? r.get("ent_id") : j.entId);
		return o("ent_id", c.id, "ent_name", c.entName, "attach_logo_ico", c.logo, "job_id", j.id,
				"job_name", j.name);
	}

	private JsonElement saveEvaluation(Req r) {
		Store.Staff s = me(r);
		Store.Order o = store.orders.get(r.get("order_id"));
		if (o == null || !o.staffId.equals(s.id) || o.status != Store.SETTLED) {
			throw new ApiError(BackendServer.NOT_FOUND, "没有可评价的兼职");
		}
		if (o.staffEvaluated) {
			throw new ApiError(BackendServer.REFUSED, "您已评价过");
		}
		store.evaluations.add(newEvaluation(store, o, true, r));
		o.staffEvaluated = true;
		store.assistantMsg(store.corps.get(o.entId), "评价",
				s.name + " 评价了「" + store.jobs.get(o.jobId).name + "」", "已评价");
		return new JsonArray();
	}

	static Store.Evaluation newEvaluation(Store store, Store.Order o, boolean byStaff, Req r) {
		int star;
		try {
			star = Integer.parseInt(r.get("star"));
		} catch (NumberFormatException e) {
			star = 0;
		}
		if (star < 1 || star > 5) {
			throw new ApiError(BackendServer.BAD_INPUT, "请选择评分");
		}
		Store.Evaluation e = new Store.Evaluation();
		e.id = store.nextId("evaluation");
		e.orderId = o.id;
		e.jobId = o.jobId;
		e.staffId = o.staffId;
		e.entId = o.entId;
		e.byStaff = byStaff;
		e.star = star;
		e.content = r.need("content", "请填写评价内容");
		e.time = Store.now();
		return e;
	}

	/** 0: what companies wrote about me; 1: what I wrote. */
	private JsonElement evaluationList(Req r) {
		Store.Staff s = me(r);
		boolean sent = r.get("type").equals("1");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Store.Evaluation e : store.evaluations) {
			if (e.staffId.equals(s.id) && e.byStaff == sent) {
				l.add(0, store.evaluationForStaff(e));
			}
		}
		return Store.pageObject(l, r.get("page"));
	}

	// ---------------------------------------------------------------- complaints and QR codes

	private JsonElement complaint(Req r) {
		Store.Staff s = me(r);
		String ent = r.need("complaint_enterprise", "请填写投诉企业名称");
		String content = r.need("complaint_content", "请填写投诉内容");
		store.complaints.add(o("id", store.nextId("complaint"), "uid", s.id, "complaint_enterprise", ent,
				"complaint_content", content, "time", Store.now()));
		store.systemMsg(s, "投诉已提交", "您对「" + ent + "」的投诉已提交，我们会尽快处理");
		return new JsonArray();
	}

	/** The scanned text of a QR code the server made; taken from "qrcode" or any parameter holding one. */
	static Store.QrCode scanned(Store store, Req r, String kind) {
		Store.QrCode q = store.qrCodes.get(r.get("qrcode"));
		if (q == null) {
			for (String v : r.p.values()) {
				if (store.qrCodes.containsKey(v.trim())) {
					q = store.qrCodes.get(v.trim());
				}
			}
		}
		if (q == null || !q.kind.equals(kind)) {
			throw new ApiError(BackendServer.NOT_FOUND, "二维码无效");
		}
		return q;
	}

	/** A worker scans the company's sign-in code: a sign-in is recorded for the job. */
	private JsonElement checkSignQRcode(Req r) {
		Store.Staff s = me(r);
		Store.QrCode q = scanned(store, r, "sign");
		if (!q.staffId.equals(s.id)) {
			throw new ApiError(BackendServer.REFUSED, "该签到码不属于您");
		}
		Store.Order o = store.orderIn(s.id, q.jobId, Store.EMPLOYED);
		if (o == null) {
			throw new ApiError(BackendServer.REFUSED, "您不在该兼职的录用名单中");
		}
		Store.Job j = store.jobs.get(q.jobId);
		Store.Corp c = store.corps.get(q.entId);
		String time = Store.now();
		o.checkins.add(time);
		c.signMsgs.add(o("id", store.nextId("msg"), "title", "签到", "content",
				s.name + " 在「" + j.name + "」签到", "uid", s.id, "job_id", j.id, "time", time));
		r.message = "success：签到成功";
		return o("job_id", j.id, "job_name", j.name, "ent_name", c.entName, "time", time);
	}

	/** A worker's settlement code for an amount, which the company scans to pay it. */
	private JsonElement generateSettlementQRcode(Req r) {
		Store.Staff s = me(r);
		Store.Job j = job(r);
		if (!j.entId.equals(r.get("ent_id"))) {
			throw new ApiError(BackendServer.NOT_FOUND, "企业不存在");
		}
		if (store.orderIn(s.id, j.id, Store.EMPLOYED) == null) {
			throw new ApiError(BackendServer.REFUSED, "没有待结算的兼职");
		}
		BigDecimal amount = Store.money(r.get("amount"));
		if (amount == null || amount.signum() <= 0) {
			throw new ApiError(BackendServer.BAD_INPUT, "输入的金额有误");
		}
		Store.QrCode q = new Store.QrCode();
		q.kind = "settle";
		q.text = "SETTLE-" + store.newToken();
		q.staffId = s.id;
		q.entId = j.entId;
		q.jobId = j.id;
		q.amount = amount;
		q.path = "qrcode/" + q.text.toLowerCase() + ".png";
		store.qrCodes.put(q.text, q);
		return o("qrcode_src", server.qrPng(q.text, q.path), "amount", Store.fmt(amount));
	}
}
