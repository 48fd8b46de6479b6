package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.o;

/**
 * Working replacement for the app's backend, which can't be had: the company paths under
 * /enterprise — company info, posting and managing jobs, candidates, applicants and invitations,
 * sign-in codes, wage payments from the company's balance, recharge orders and the payment
 * service's notice that one was paid.
 */
class CorpApi {

	/** The path of the notify_url that CorpRechargeActivity hands to billing (payment_id 6). */
	static final String PAY_NOTIFY = "server_payCallback/_id/6";

	private final BackendServer server;
	private final Store store;

	private CorpApi(BackendServer server) {
		this.server = server;
		this.store = server.store;
	}

	static void register(BackendServer server, Map<String, Handler> routes) {
		CorpApi api = new CorpApi(server);
		String c = "enterprise/";
		routes.put(c + "reg_act", api::register);
		routes.put(c + "ucenter", api::ucenter);
		routes.put(c + "edit_enterprise", api::editInfo);
		routes.put(c + "save_enterprise", api::saveInfo);
		routes.put(c + "index", api::index);
		routes.put(c + "memberList", api::memberList);
		routes.put(c + "search", api::search);
		routes.put(c + "resumeInfo", api::resumeInfo);
		routes.put(c + "addFavorite", api::addFavorite);
		routes.put(c + "delFavorite", api::delFavorite);
		routes.put(c + "myFavorite", api::myFavorite);
		routes.put(c + "addJob", api::addJob);
		routes.put(c + "jobList", api::jobList);
		routes.put(c + "jobinfo", api::jobInfo);
		routes.put(c + "jobManager", api::jobManager);
		routes.put(c + "cancelJob", api::cancelJob);
		routes.put(c + "applyAgree", api::applyAgree);
		routes.put(c + "sendInvitation", api::sendInvitation);
		routes.put(c + "generateSignQRcode", api::generateSignQRcode);
		routes.put(c + "memberCheck", api::memberCheck);
		routes.put(c + "signMess", api::signMess);
		routes.put(c + "paySalary", r -> api.pay(r, "冻结金额不足，无法支付工资"));
		routes.put(c + "simple_pay_salary", r -> api.pay(r, "企业账户余额不足，请充值"));
		routes.put(c + "checkSettlementQRcode", api::checkSettlementQRcode);
		routes.put(c + "goEvaluation", api::goEvaluation);
		routes.put(c + "saveEvaluation", api::saveEvaluation);
		routes.put(c + "evaluationList", api::evaluationList);
		routes.put(c + "create_recharge_order", api::createRechargeOrder);
		routes.put(c + PAY_NOTIFY, api::payNotify);
	}

	private Store.Corp me(Req r) {
		return (Store.Corp) CommonApi.me(store, r);
	}

	/** The company named by ent_id, or null for a guest (ent_id empty). */
	private Store.Corp viewer(Req r) {
		return r.get("ent_id").length() == 0 ? null : me(r);
	}

	private Store.Staff worker(Req r) {
		Store.Staff s = store.staff.get(r.get("uid"));
		if (s == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "求职者不存在");
		}
		return s;
	}

	/** One of this company's jobs. */
	private Store.Job ownJob(Store.Corp c, String jobId) {
		Store.Job j = store.jobs.get(jobId);
		if (j == null || !j.entId.equals(c.id)) {
			throw new ApiError(BackendServer.NOT_FOUND, "兼职不存在");
		}
		return j;
	}

	// ---------------------------------------------------------------- company info

	private JsonElement register(Req r) {
		Store.Corp c = CommonApi.signUp(store, r, new Store.Corp(), "corp");
		c.logo = store.handOut(r.need("attach_logo_ico", "请选择企业logo"));
		c.entName = r.need("ent_name", "请填写企业名称");
		c.entAddress = r.need("ent_address", "请填写企业地址");
		c.phone = r.need("phone", "请填写企业固定电话");
		c.mobile = r.need("mobile", "请填写企业移动电话");
		c.license = store.handOut(r.need("attach_third", "请选择营业执照"));
		store.corps.put(c.id, c);
		store.systemMsg(c, "注册成功", "欢迎加入，发布兼职即可招到合适的人");
		return CommonApi.session(store, c);
	}

	private JsonElement ucenter(Req r) {
		Store.Corp c = me(r);
		return o("ent_id", c.id, "ent_name", c.entName, "attach_logo_ico", c.logo, "star", store.star(c.id, true));
	}

	private JsonElement editInfo(Req r) {
		Store.Corp c = me(r);
		return o("ent_id", c.id, "ent_name", c.entName, "attach_logo_ico", c.logo, "ent_address", c.entAddress,
				"phone", c.phone, "mobile", c.mobile, "intro", c.intro, "attach_third", c.license);
	}

	private JsonElement saveInfo(Req r) {
		Store.Corp c = me(r);
		if (r.get("attach_logo_ico").length() > 0) {
			c.logo = store.handOut(r.get("attach_logo_ico"));
		}
		c.entAddress = r.need("ent_address", "请填写企业地址");
		c.phone = r.get("phone");
		c.mobile = r.get("mobile");
		c.intro = r.get("intro");
		return new JsonArray();
	}

	// ---------------------------------------------------------------- candidates

	/** Home page: the categories of the company's jobs and candidates of the city, matching first. */
	private JsonElement index(Req r) {
		Store.Corp c = viewer(r);
		List<String> cats = new ArrayList<String>();
		if (c != null) {
			for (Store.Job j : store.openJobs()) {
				if (j.entId.equals(c.id) && !cats.contains(j.categoryId)) {
					cats.add(j.categoryId);
				}
			}
		}
		JsonArray menu = new JsonArray();
		for (int i = 0; i < cats.size() && i < 7; i++) {
			try {
				menu.add(Integer.parseInt(cats.get(i)));
			} catch (NumberFormatException e) {
				// not a category of the app's list
			}
		}
		List<Store.Staff> inCity = new ArrayList<Store.Staff>();
		for (Store.Staff s : store.candidates()) {
			if (r.get("city_id").length() == 0 || r.get("city_id").equals(s.cityId)) {
				inCity.add(s);
			}
		}
		List<Store.Staff> ordered = new ArrayList<Store.Staff>();
		for (Store.Staff s : inCity) {
			if (!cats.isEmpty() && intersects(s.jobCategoryIds, cats)) {
				ordered.add(s);
			}
		}
		for (Store.Staff s : inCity) {
			if (!ordered.contains(s)) {
				ordered.add(s);
			}
		}
		JsonArray member = new JsonArray();
		for (int i = 0; i < ordered.size() && i < Store.PAGE_SIZE; i++) {
			member.add(store.staffJson(ordered.get(i), c));
		}
		return o("category_menu", menu, "member", member);
	}

	private static boolean intersects(String csv, List<String> ids) {
		for (String id : Store.idList(csv)) {
			if (ids.contains(id)) {
				return true;
			}
		}
		return false;
	}

	/** Candidates with area, category, sort and filter (sex, age, expected pay, free time). */
	private JsonElement memberList(Req r) {
		Store.Corp c = viewer(r);
		List<String> areas = Store.idList(r.get("area_ids"));
		List<String> cats = Store.idList(r.get("category_ids"));
		JsonObject cond = StaffApi.condition(r.get("condition"));
		List<Store.Staff> found = new ArrayList<Store.Staff>();
		for (Store.Staff s : store.candidates()) {
			if ((r.get("city_id").length() == 0 || r.get("city_id").equals(s.cityId))
					&& (areas.isEmpty() || areas.contains(s.areaId))
					&& (cats.isEmpty() || intersects(s.jobCategoryIds, cats)) && matches(s, cond)) {
				found.add(s);
			}
		}
		String order = r.get("order_type");
		if (order.equals("3")) {
			found.sort((a, b) -> salary(b).compareTo(salary(a)));
		} else if (!order.equals("2")) {
			found.sort((a, b) -> Integer.parseInt(store.star(b.id, false)) - Integer.parseInt(store.star(a.id, false)));
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Store.Staff s : found) {
			list.add(store.staffJson(s, c));
		}
		return Store.pageObject(list, r.get("page"));
	}

	private static BigDecimal salary(Store.Staff s) {
		BigDecimal m = Store.money(s.expectedSalary);
		return m == null ? BigDecimal.ZERO : m;
	}

	private static boolean matches(Store.Staff s, JsonObject c) {
		String sex = StaffApi.field(c, "sex");
		if ((sex.equals("1") || sex.equals("2")) && !sex.equals(s.sex)) {
			return false;
		}
		int[] ages = ageRange(StaffApi.field(c, "old"));
		if (ages != null) {
			int age = age(s.birthday);
			if (age < ages[0] || age > ages[1]) {
				return false;
			}
		}
		BigDecimal min = Store.money(StaffApi.field(c, "expected_salary_min"));
		BigDecimal max = Store.money(StaffApi.field(c, "expected_salary_max"));
		if ((min != null && salary(s).compareTo(min) < 0) || (max != null && salary(s).compareTo(max) > 0)) {
			return false;
		}
		String free = StaffApi.field(c, "freetime");
		if (free.contains("1")) {
			String[] want = free.split(",");
			String[] has = s.freetime.split(",");
			for (int i = 0; i < want.length && i < has.length; i++) {
				if (want[i].trim().equals("1") && has[i].trim().equals("1")) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/** The age choice as the filter's label text ("18-22", "35以上", "0" for any); null for no limit. */
	private static int[] ageRange(String text) {
		List<Integer> n = new ArrayList<Integer>();
		Matcher m = Pattern.compile("\\d+").matcher(text);
		while (m.find()) {
			n.add(Integer.parseInt(m.group()));
		}
		if (n.isEmpty() || (n.size() == 1 && n.get(0) == 0)) {
			return null;
		}
		if (n.size() >= 2) {
			return new int[] {n.get(0), n.get(1)};
		}
		if (text.contains("以下")) {
			return new int[] {0, n.get(0)};
		}
		if (text.contains("以上") || text.contains("+")) {
			return new int[] {n.get(0), 200};
		}
		return new int[] {n.get(0), n.get(0)};
	}

	private static int age(String birthday) {
		Date d = Store.parseTime(birthday);
		if (d == null) {
			return -1;
		}
		Calendar b = Calendar.getInstance();
		b.setTime(d);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age;
	}

	private JsonElement search(Req r) {
		Store.Corp c = viewer(r);
		String key = r.need("keyword", "请输入关键字");
		store.corpKeywords.merge(key, 1, Integer::sum);
		JsonArray a = new JsonArray();
		for (Store.Staff s : store.candidates()) {
			boolean hit = s.name.contains(key) || s.intro.contains(key) || s.school.contains(key);
			for (String id : Store.idList(s.jobCategoryIds)) {
				hit = hit || Store.categoryName(id).contains(key);
			}
			if (hit && (r.get("city_id").length() == 0 || r.get("city_id").equals(s.cityId))) {
				a.add(store.staffJson(s, c));
			}
		}
		return a;
	}

	/** A candidate's resume with the evaluations companies gave and the text of the application. */
	private JsonElement resumeInfo(Req r) {
		Store.Corp c = viewer(r);
		Store.Staff s = worker(r);
		JsonObject res = store.staffJson(s, c);
		String content = "";
		for (Store.Order o : store.orders.values()) {
			if (o.staffId.equals(s.id) && (o.jobId.equals(r.get("job_id"))
					|| (c != null && o.entId.equals(c.id) && !store.jobs.containsKey(r.get("job_id"))))) {
				content = o.content;
			}
		}
		res.addProperty("apply_content", content);
		List<JsonObject> evals = new ArrayList<JsonObject>();
		for (Store.Evaluation e : store.evaluations) {
			if (!e.byStaff && e.staffId.equals(s.id)) {
				evals.add(0, store.evaluationForStaff(e));
			}
		}
		res.add("evaluationList", Store.arr(evals));
		res.addProperty("evaluationListCount", String.valueOf(evals.size()));
		return res;
	}

	private JsonElement addFavorite(Req r) {
		Store.Corp c = me(r);
		Store.Staff s = worker(r);
		if (c.favStaff.containsKey(s.id)) {
			throw new ApiError(BackendServer.REFUSED, "已收藏该求职者");
		}
		c.favStaff.put(s.id, Store.now());
		return new JsonArray();
	}

	private JsonElement delFavorite(Req r) {
		Store.Corp c = me(r);
		if (c.favStaff.remove(r.get("uid")) == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "未收藏该求职者");
		}
		return new JsonArray();
	}

	private JsonElement myFavorite(Req r) {
		Store.Corp c = me(r);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Map.Entry<String, String> e : c.favStaff.entrySet()) {
			JsonObject s = store.staffJson(store.staff.get(e.getKey()), c);
			s.addProperty("time", e.getValue());
			l.add(0, s);
		}
		return Store.arr(l);
	}

	// ---------------------------------------------------------------- jobs

	private JsonElement addJob(Req r) {
		Store.Corp c = me(r);
		Store.Job j = new Store.Job();
		j.name = r.need("name", "请输入兼职名称");
		j.categoryId = r.need("category_id", "请选择兼职类型");
		j.provinceId = r.get("province_id");
		j.cityId = r.need("city_id", "请选择工作地点");
		j.areaId = r.get("area_id");
		j.needSex = r.need("need_sex", "请选择兼职性别");
		j.settlementType = r.need("settlement_type", "请选择结算方式");
		j.hourlyPay = r.get("hourly_pay");
		j.money = r.get("money");
		BigDecimal pay = StaffApi.pay(j);
		if (!(j.settlementType.equals("1") || j.settlementType.equals("2")) || pay.signum() <= 0) {
			throw new ApiError(BackendServer.BAD_INPUT, "请输入结算金额");
		}
		j.needNumber = r.need("need_number", "请输入招聘人数");
		try {
			if (Integer.parseInt(j.needNumber) < 1) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			throw new ApiError(BackendServer.BAD_INPUT, "招聘人数有误");
		}
		j.needEducationId = r.get("need_education_id");
		j.timeStart = r.need("time_start", "请选择开始时间");
		j.timeEnd = r.need("time_end", "请选择结束时间");
		Date s = Store.parseTime(j.timeStart);
		Date e = Store.parseTime(j.timeEnd);
		if (s == null || e == null || !e.after(s)) {
			throw new ApiError(BackendServer.BAD_INPUT, "结束时间须晚于开始时间");
		}
		j.workTime = r.get("work_time");
		j.content = r.need("content", "请输入工作内容");
		j.contacts = r.need("contacts", "请输入联系人");
		j.phone = r.need("phone", "请输入联系电话");
		// Wages given in trust (is_trust 1) are held from the balance, which must cover them all.
		if ("1".equals(r.get("is_trust"))
				&& Store.wage(j).multiply(new BigDecimal(j.needNumber)).compareTo(c.balance) > 0) {
			throw new ApiError(BackendServer.REFUSED, "企业账户余额不足，请充值");
		}
		j.entId = c.id;
		j.id = store.nextId("job");
		j.jobNo = "JZ" + new SimpleDateFormat("yyMMdd").format(new Date())
				+ String.format("%03d", Integer.parseInt(j.id));
		j.createTime = Store.now();
		store.jobs.put(j.id, j);
		JsonArray a = new JsonArray();
		a.add(store.jobJson(j, null, true));
		return a;
	}

	/** Open jobs that still take people, for the invitation window. */
	private JsonElement jobList(Req r) {
		Store.Corp c = me(r);
		JsonArray a = new JsonArray();
		for (Store.Job j : store.openJobs()) {
			if (j.entId.equals(c.id) && !store.full(j)) {
				a.add(store.jobJson(j, null, true));
			}
		}
		return a;
	}

	private JsonElement jobInfo(Req r) {
		Store.Corp c = me(r);
		return store.jobJson(ownJob(c, r.get("job_id")), null, true);
	}

	/**
	 * Job management: 0 open jobs, 1 applicants, 2 employed (with the jobs to choose from,
	 * ord_id being a job id, 0 for all), 3 settled.
	 */
	private JsonElement jobManager(Req r) {
		Store.Corp c = me(r);
		String type = r.get("type");
		if (type.equals("0")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Store.Job j : store.openJobs()) {
				if (j.entId.equals(c.id)) {
					l.add(store.jobJson(j, null, true));
				}
			}
			return Store.pageObject(l, r.get("page"));
		}
		int status;
		if (type.equals("1")) {
			status = Store.APPLIED;
		} else if (type.equals("2")) {
			status = Store.EMPLOYED;
		} else if (type.equals("3")) {
			status = Store.SETTLED;
		} else {
			throw new ApiError(BackendServer.BAD_INPUT, "类型有误");
		}
		String ordId = r.get("ord_id");
		Map<String, String> jobsWith = new LinkedHashMap<String, String>();
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Store.Order o : store.orders.values()) {
			if (o.entId.equals(c.id) && o.status == status) {
				Store.Job j = store.jobs.get(o.jobId);
				jobsWith.put(j.id, j.jobNo);
				if (ordId.length() == 0 || ordId.equals("0") || ordId.equals(j.id)) {
					l.add(0, store.orderForCorp(o));
				}
			}
		}
		if (status != Store.EMPLOYED) {
			return Store.pageObject(l, r.get("page"));
		}
		JsonArray ids = new JsonArray();
		for (Map.Entry<String, String> e : jobsWith.entrySet()) {
			ids.add(o("job_no", e.getValue(), "ord_id", e.getKey()));
		}
		return o("ordIdList", ids, "ordItemList", Store.arr(Store.page(l, r.get("page"))),
				"ordItemListTotalPage", Store.totalPages(l.size()));
	}

	/** Stops a job: pending applications and invitations end, the employed stay. */
	private JsonElement cancelJob(Req r) {
		Store.Corp c = me(r);
		Store.Job j = ownJob(c, r.get("job_id"));
		if (!j.open) {
			throw new ApiError(BackendServer.REFUSED, "该兼职已停止招聘");
		}
		j.open = false;
		for (Store.Order o : store.orders.values()) {
			if (o.jobId.equals(j.id) && (o.status == Store.APPLIED || o.status == Store.INVITED)) {
				o.status = Store.CANCELLED;
				store.assistantMsg(store.staff.get(o.staffId), "招聘", "「" + j.name + "」已停止招聘", "已取消");
			}
		}
		return new JsonArray();
	}

	private JsonElement applyAgree(Req r) {
		Store.Corp c = me(r);
		Store.Job j = ownJob(c, r.get("job_id"));
		Store.Staff s = worker(r);
		Store.Order o = store.orderIn(s.id, j.id, Store.APPLIED);
		if (o == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "申请不存在");
		}
		if (r.get("agree").equals("1")) {
			if (store.full(j)) {
				throw new ApiError(BackendServer.REFUSED, "招聘人数已满");
			}
			o.status = Store.EMPLOYED;
			store.assistantMsg(s, "录用", c.entName + " 录用了您：「" + j.name + "」", "已录用");
		} else {
			o.status = Store.REJECTED;
			store.assistantMsg(s, "录用", c.entName + " 未录用您：「" + j.name + "」", "未录用");
		}
		return new JsonArray();
	}

	private JsonElement sendInvitation(Req r) {
		Store.Corp c = me(r);
		Store.Job j = ownJob(c, r.get("job_id"));
		Store.Staff s = worker(r);
		if (!j.open) {
			throw new ApiError(BackendServer.REFUSED, "该兼职已停止招聘");
		}
		if (store.full(j)) {
			throw new ApiError(BackendServer.REFUSED, "招聘人数已满");
		}
		Store.Order old = store.liveOrder(s.id, j.id);
		if (old != null) {
			throw new ApiError(BackendServer.REFUSED, old.status == Store.INVITED ? "已邀请过该求职者"
					: old.status == Store.APPLIED ? "该求职者已申请此兼职，请在兼职管理中处理" : "该求职者已在此兼职中");
		}
		Store.Order o = new Store.Order();
		o.id = store.nextId("order");
		o.jobId = j.id;
		o.staffId = s.id;
		o.entId = c.id;
		o.createTime = Store.now();
		o.status = Store.INVITED;
		store.orders.put(o.id, o);
		store.assistantMsg(s, "邀请", c.entName + " 邀请您参加「" + j.name + "」", "待回复");
		return new JsonArray();
	}

	// ---------------------------------------------------------------- sign-in and pay

	private JsonElement generateSignQRcode(Req r) {
		Store.Corp c = me(r);
		Store.Job j = ownJob(c, r.get("job_id"));
		Store.Staff s = worker(r);
		if (store.orderIn(s.id, j.id, Store.EMPLOYED) == null) {
			throw new ApiError(BackendServer.REFUSED, "该求职者不在录用名单中");
		}
		Store.QrCode q = new Store.QrCode();
		q.kind = "sign";
		q.text = "SIGN-" + store.newToken();
		q.staffId = s.id;
		q.entId = c.id;
		q.jobId = j.id;
		q.path = "qrcode/" + q.text.toLowerCase() + ".png";
		store.qrCodes.put(q.text, q);
		return o("qrcode_src", server.qrPng(q.text, q.path));
	}

	/** A worker's sign-ins on a job (of one day when filter_date is given) with the job itself. */
	private JsonElement memberCheck(Req r) {
		Store.Corp c = me(r);
		Store.Job j = ownJob(c, r.get("job_id"));
		Store.Staff s = worker(r);
		JsonArray checks = new JsonArray();
		for (Store.Order o : store.orders.values()) {
			if (o.jobId.equals(j.id) && o.staffId.equals(s.id)) {
				for (String t : o.checkins) {
					if (t.startsWith(r.get("filter_date"))) {
						checks.add(o("uid", s.id, "name", s.name, "job_id", j.id, "time", t));
					}
				}
			}
		}
		return o("jobInfo", store.jobJson(j, null, true), "checkList", checks);
	}

	/** Sign-in messages, oldest first. */
	private JsonElement signMess(Req r) {
		return Store.pageObject(me(r).signMsgs, r.get("page"));
	}

	/** Pays a hired worker's wage from the company's balance; more than the balance is refused. */
	private JsonElement pay(Req r, String shortMessage) {
		Store.Corp c = me(r);
		Store.Job j = ownJob(c, r.get("job_id"));
		Store.Staff s = worker(r);
		Store.Order o = store.orderIn(s.id, j.id, Store.EMPLOYED);
		if (o == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "没有待结算的录用");
		}
		BigDecimal wage = Store.wage(j);
		if (wage.compareTo(c.balance) > 0) {
			throw new ApiError(BackendServer.REFUSED, shortMessage);
		}
		store.payWage(o, wage);
		r.message = "success：工资已发放";
		return new JsonArray();
	}

	/** The company scans a worker's settlement code and pays its amount from the balance. */
	private JsonElement checkSettlementQRcode(Req r) {
		Store.Corp c = me(r);
		Store.QrCode q = StaffApi.scanned(store, r, "settle");
		if (!q.entId.equals(c.id)) {
			throw new ApiError(BackendServer.REFUSED, "该结算码不属于本企业");
		}
		if (q.used) {
			throw new ApiError(BackendServer.REFUSED, "该结算码已使用");
		}
		Store.Order o = store.orderIn(q.staffId, q.jobId, Store.EMPLOYED);
		if (o == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "没有待结算的录用");
		}
		if (q.amount.compareTo(c.balance) > 0) {
			throw new ApiError(BackendServer.REFUSED, "企业账户余额不足，请充值");
		}
		store.payWage(o, q.amount);
		q.used = true;
		r.message = "success：结算成功";
		Store.Staff s = store.staff.get(q.staffId);
		return o("uid", s.id, "name", s.name, "job_id", q.jobId, "job_name", store.jobs.get(q.jobId).name,
				"amount", Store.fmt(q.amount));
	}

	/** A recharge order; it stays unpaid until the payment service notifies that it was paid. */
	private JsonElement createRechargeOrder(Req r) {
		Store.Corp c = me(r);
		BigDecimal amount = Store.money(r.get("recharge"));
		if (amount == null || amount.signum() <= 0) {
			throw new ApiError(BackendServer.BAD_INPUT, "请输入正确的充值金额");
		}
		Store.Recharge o = new Store.Recharge();
		o.orderNo = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ store.nextId("recharge");
		o.entId = c.id;
		o.amount = Store.fmt(amount);
		o.paymentId = r.get("payment_id");
		o.time = Store.now();
		store.recharges.add(o);
		store.systemMsg(c, "充值订单", "充值订单 " + o.orderNo + "（¥" + o.amount + "）已创建，等待支付");
		return o("M_OrderNO", o.orderNo, "M_Amount", o.amount);
	}

	/**
	 * The payment service's notice that an order was paid (out_trade_no, total_fee): the order is
	 * marked paid and its amount credited to the company's balance, once.
	 */
	private JsonElement payNotify(Req r) {
		Store.Recharge o = null;
		for (Store.Recharge x : store.recharges) {
			if (x.orderNo.equals(r.get("out_trade_no"))) {
				o = x;
			}
		}
		if (o == null) {
			throw new ApiError(BackendServer.NOT_FOUND, "订单不存在");
		}
		BigDecimal fee = Store.money(r.get("total_fee"));
		if (fee == null || fee.compareTo(new BigDecimal(o.amount)) != 0) {
			throw new ApiError(BackendServer.BAD_INPUT, "支付金额与订单不符");
		}
		if (o.paid) {
			throw new ApiError(BackendServer.REFUSED, "订单已支付");
		}
		o.paid = true;
		Store.Corp c = store.corps.get(o.entId);
		c.balance = c.balance.add(fee);
		store.accountLog(c, 1, "充值", fee, "充值订单 " + o.orderNo);
		store.systemMsg(c, "充值成功", "充值订单 " + o.orderNo + "（¥" + o.amount + "）已支付，余额已到账");
		return new JsonArray();
	}

	// ---------------------------------------------------------------- evaluations

	private JsonElement goEvaluation(Req r) {
		me(r);
		Store.Staff s = worker(r);
		Store.Job j = store.jobs.get(r.get("job_id"));
		return o("uid", s.id, "name", s.name, "half_body", s.halfBody, "job_id", j == null ? "" : j.id,
				"job_name", j == null ? "" : j.name);
	}

	private JsonElement saveEvaluation(Req r) {
		Store.Corp c = me(r);
		Store.Order o = store.orders.get(r.get("order_id"));
		if (o == null || !o.entId.equals(c.id) || o.status != Store.SETTLED) {
			throw new ApiError(BackendServer.NOT_FOUND, "没有可评价的兼职");
		}
		if (o.corpEvaluated) {
			throw new ApiError(BackendServer.REFUSED, "您已评价过");
		}
		store.evaluations.add(StaffApi.newEvaluation(store, o, false, r));
		o.corpEvaluated = true;
		store.assistantMsg(store.staff.get(o.staffId), "评价",
				c.entName + " 评价了您：「" + store.jobs.get(o.jobId).name + "」", "已评价");
		return new JsonArray();
	}

	/** 0: what workers wrote about the company; 1: what the company wrote. */
	private JsonElement evaluationList(Req r) {
		Store.Corp c = me(r);
		boolean sent = r.get("type").equals("1");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Store.Evaluation e : store.evaluations) {
			if (e.entId.equals(c.id) && e.byStaff != sent) {
				l.add(0, store.evaluationForCorp(e));
			}
		}
		return Store.pageObject(l, r.get("page"));
	}
}
