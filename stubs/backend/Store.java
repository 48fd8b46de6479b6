/*
 * Keeps every account, job, order, evaluation, code and file in maps and lists held only in
 * memory, so nothing outlives the process; ids come from per-kind counters starting at 1, and each
 * JSON view is built fresh from that state, with derived fields such as hired counts, mean stars
 * and wages worked out on every call.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Working replacement for the app's backend, which can't be had: the one in-memory state that
 * both sides (staff under /appservice, companies under /enterprise) read and change, with the
 * JSON views the app's callbacks and entity classes read.
 */
class Store {

	static final int STAFF = 1;
	static final int CORP = 2;
	static final int PAGE_SIZE = 10;

	/** Order states: invited by a company, applied by staff, employed, settled, and the two ends. */
	static final int INVITED = 0;
	static final int APPLIED = 1;
	static final int EMPLOYED = 2;
	static final int SETTLED = 3;
	static final int REJECTED = -1;
	static final int CANCELLED = -2;

	/** The job categories of the app's own database (assets/db/pjob.sql), ids 1..20: jobs name them by id. */
	static final String[] CATEGORIES = {"派单", "促销", "服务员", "家教", "礼仪", "模特", "销售", "话务员", "送餐员", "临时工",
			"文员", "客服", "调研", "翻译", "设计", "演出", "安保", "实习", "校内", "其他"};

	final SecureRandom random = new SecureRandom();
	final Map<String, Staff> staff = new LinkedHashMap<String, Staff>();
	final Map<String, Corp> corps = new LinkedHashMap<String, Corp>();
	final Map<String, Job> jobs = new LinkedHashMap<String, Job>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final List<Evaluation> evaluations = new ArrayList<Evaluation>();
	/** SMS codes waiting to be used, by side + purpose + mobile. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Side + mobile of numbers whose registration code was checked. */
	final Set<String> validatedMobiles = new HashSet<String>();
	/** QR texts handed out, by text. */
	final Map<String, QrCode> qrCodes = new HashMap<String, QrCode>();
	/** Uploaded files and generated PNGs, by relative path. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Paths of stored image names and pages the server handed out. */
	final Set<String> handedOut = new HashSet<String>();
	final Map<String, Integer> staffKeywords = new LinkedHashMap<String, Integer>();
	final Map<String, Integer> corpKeywords = new LinkedHashMap<String, Integer>();
	final List<JsonObject> ads = new ArrayList<JsonObject>();
	final List<JsonObject> versions = new ArrayList<JsonObject>();
	final List<Recharge> recharges = new ArrayList<Recharge>();
	final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	final List<JsonObject> complaints = new ArrayList<JsonObject>();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();

	Store() {
		// What no call can create: a couple of ads, two hot words per side, the version record.
		ad("1", "暑期兼职季");
		ad("2", "安全兼职指南");
		// The web site's "联系我们" page, which the more-settings screen opens.
		files.put("site/about_wap/", page("联系我们", "如有问题，请在“我的消息”中联系在线客服，工作日 9:00-18:00 答复。"));
		staffKeywords.put("促销", 0);
		staffKeywords.put("家教", 0);
		corpKeywords.put("大学生", 0);
		corpKeywords.put("服务员", 0);
		versions.add(o("id", "1", "type", "android", "version_code", "1", "version_name", "1.0",
				"url", "http://www.app.example/" + handOut("download/app.apk"),
				"content", "首个版本", "force", "0", "create_time", "2024-01-01 00:00:00"));
	}

	/** An ad: its banner (a plain image) and the page it opens. */
	private void ad(String id, String name) {
		String page = "page/ad_" + id + ".html";
		files.put(page, page(name, ""));
		ads.add(o("id", id, "img", handOut("ad/banner_" + id + ".png"), "name", name,
				"url", "http://www.app.example/" + page));
	}

	/** A plain web page: its title as heading, then one paragraph. */
	private static byte[] page(String title, String text) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- model

	/** What staff and company accounts share: login, tokens, wallet, messages, switches. */
	static class Account {
		int side;
		String id;
		String accountMobile;
		String password;
		String token = "";
		Set<String> staleTokens = new HashSet<String>();
		String unionid = "";
		String registrationId = "";
		BigDecimal balance = BigDecimal.ZERO;
		List<JsonObject> accountLog = new ArrayList<JsonObject>();
		List<JsonObject> systemMsgs = new ArrayList<JsonObject>();
		List<JsonObject> assistantMsgs = new ArrayList<JsonObject>();
		List<JsonObject> serviceMsgs = new ArrayList<JsonObject>();
		Map<String, String> switches = new LinkedHashMap<String, String>();
		String createTime;

		Account() {
			switches.put("switch_customer_message", "1");
			switches.put("switch_assistant_message", "1");
			switches.put("switch_system_message", "1");
		}
	}

	static class Staff extends Account {
		String name = "";
		String mobile = "";
		String halfBody = "";
		String cardFront = "";
		String cardBack = "";
		String certificate1 = "";
		String certificate2 = "";
		String sex = "";
		String birthday = "";
		String height = "";
		String education = "";
		String provinceId = "";
		String cityId = "";
		String areaId = "";
		String school = "";
		String expectedSalary = "";
		String email = "";
		String qq = "";
		String intro = "";
		boolean resumeSaved;
		String jobCategoryIds = "";
		String freetime = "";
		/** Job id -> time added. */
		Map<String, String> favJobs = new LinkedHashMap<String, String>();
	}

	static class Corp extends Account {
		String entName = "";
		String entAddress = "";
		String phone = "";
		String mobile = "";
		String logo = "";
		String license = "";
		String intro = "";
		/** Staff id -> time added. */
		Map<String, String> favStaff = new LinkedHashMap<String, String>();
		List<JsonObject> signMsgs = new ArrayList<JsonObject>();

		Corp() {
			switches.put("switch_sign_message", "1");
		}
	}

	static class Job {
		String id, jobNo, entId, name, categoryId, provinceId, cityId, areaId, needSex, hourlyPay, money,
				settlementType, needNumber, needEducationId, timeStart, timeEnd, workTime, content, contacts,
				phone, createTime;
		int browseCount;
		boolean open = true;
	}

	static class Order {
		String id, jobId, staffId, entId, content = "", createTime, settleTime = "";
		int status;
		BigDecimal paid;
		boolean staffEvaluated, corpEvaluated;
		List<String> checkins = new ArrayList<String>();
	}

	static class Evaluation {
		String id, orderId, jobId, staffId, entId, content, time;
		int star;
		boolean byStaff;
	}

	static class QrCode {
		String text, kind, staffId, entId, jobId, path;
		BigDecimal amount;
		boolean used;
	}

	static class Recharge {
		String orderNo, entId, amount, paymentId, time;
		boolean paid;
	}

	static class Withdrawal {
		String id, side, accountId, amount, account, trueName, time, status;
	}

	// ---------------------------------------------------------------- helpers

	String nextId(String kind) {
		Integer n = counters.get(kind);
		n = n == null ? 1 : n + 1;
		counters.put(kind, n);
		return String.valueOf(n);
	}

	String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	String newSmsCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Remembers a stored image name or page path as one the server handed out, and returns it. */
	String handOut(String path) {
		if (path != null && path.length() > 0) {
			handedOut.add(path.startsWith("/") ? path.substring(1) : path);
		}
		return path;
	}

	Account account(int side, String id) {
		if (id == null) {
			return null;
		}
		return side == STAFF ? staff.get(id) : corps.get(id);
	}

	Account byMobile(int side, String mobile) {
		Collection<? extends Account> all = side == STAFF ? staff.values() : corps.values();
		for (Account a : all) {
			if (a.accountMobile.equals(mobile)) {
				return a;
			}
		}
		return null;
	}

	Account byUnionid(int side, String unionid) {
		Collection<? extends Account> all = side == STAFF ? staff.values() : corps.values();
		for (Account a : all) {
			if (unionid.equals(a.unionid)) {
				return a;
			}
		}
		return null;
	}

	/** A new login: the old token goes stale. */
	String issueToken(Account a) {
		if (a.token.length() > 0) {
			a.staleTokens.add(a.token);
		}
		a.token = newToken();
		return a.token;
	}

	static String categoryName(String id) {
		try {
			int i = Integer.parseInt(id.trim());
			if (i >= 1 && i <= CATEGORIES.length) {
				return CATEGORIES[i - 1];
			}
		} catch (Exception e) {
			// falls through to the last category
		}
		return CATEGORIES[CATEGORIES.length - 1];
	}

	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (Exception e) {
			return null;
		}
	}

	static String fmt(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static List<String> idList(String csv) {
		List<String> l = new ArrayList<String>();
		if (csv != null) {
			for (String s : csv.split(",")) {
				if (s.trim().length() > 0) {
					l.add(s.trim());
				}
			}
		}
		return l;
	}

	/** Builds a JSON object from key, value pairs; values other than JSON elements become strings. */
	static JsonObject o(Object... kv) {
		JsonObject obj = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				obj.add((String) kv[i], (JsonElement) v);
			} else {
				obj.add((String) kv[i], new JsonPrimitive(v == null ? "" : String.valueOf(v)));
			}
		}
		return obj;
	}

	static JsonArray arr(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	static int pageNo(String page) {
		try {
			return Math.max(1, Integer.parseInt(page.trim()));
		} catch (Exception e) {
			return 1;
		}
	}

	static int totalPages(int n) {
		return (n + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	static <T> List<T> page(List<T> all, String page) {
		int from = (pageNo(page) - 1) * PAGE_SIZE;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	/** The {list, totalpage} shape the list screens parse. */
	static JsonObject pageObject(List<JsonObject> all, String page) {
		return o("list", arr(page(all, page)), "totalpage", totalPages(all.size()));
	}

	// ---------------------------------------------------------------- messages and money

	void systemMsg(Account a, String title, String content) {
		a.systemMsgs.add(o("id", nextId("msg"), "title", title, "content", content, "time", now()));
	}

	/** A job assistant entry: tag, title and status text, newest first in the lists. */
	void assistantMsg(Account a, String tagName, String title, String statuTxt) {
		a.assistantMsgs.add(o("id", nextId("msg"), "tagName", tagName, "title", title, "statuTxt", statuTxt,
				"time", now()));
	}

	void accountLog(Account a, int event, String eventName, BigDecimal amount, String note) {
		a.accountLog.add(0, o("id", nextId("log"), "event", event, "event_name", eventName, "amount", fmt(amount),
				"note", note, "time", now()));
	}

	/** Wage of one worker for a job: the per-order money, or the hourly pay times the working hours. */
	static BigDecimal wage(Job j) {
		if ("2".equals(j.settlementType)) {
			BigDecimal m = money(j.money);
			return m == null ? BigDecimal.ZERO : m;
		}
		BigDecimal hourly = money(j.hourlyPay);
		if (hourly == null) {
			return BigDecimal.ZERO;
		}
		Date s = parseTime(j.timeStart);
		Date e = parseTime(j.timeEnd);
		if (s == null || e == null || !e.after(s)) {
			return BigDecimal.ZERO;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long days;
		try {
			days = (day.parse(day.format(e)).getTime() - day.parse(day.format(s)).getTime()) / 86400000L + 1;
		} catch (ParseException ex) {
			days = 1;
		}
		double hours;
		double perDay = (minuteOfDay(e) - minuteOfDay(s)) / 60.0;
		if (days > 1 && perDay > 0) {
			hours = perDay * days;
		} else {
			hours = (e.getTime() - s.getTime()) / 3600000.0;
		}
		return hourly.multiply(BigDecimal.valueOf(hours)).setScale(2, RoundingMode.HALF_UP);
	}

	private static int minuteOfDay(Date d) {
		String hm = new SimpleDateFormat("HH:mm").format(d);
		return Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3));
	}

	static Date parseTime(String t) {
		if (t == null) {
			return null;
		}
		String[] forms = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String f : forms) {
			try {
				return new SimpleDateFormat(f).parse(t.trim());
			} catch (ParseException e) {
				// next form
			}
		}
		return null;
	}

	/** Moves a wage from the company's balance to the worker's wallet and settles the order. */
	void payWage(Order o, BigDecimal amount) {
		Corp c = corps.get(o.entId);
		Staff s = staff.get(o.staffId);
		Job j = jobs.get(o.jobId);
		c.balance = c.balance.subtract(amount);
		s.balance = s.balance.add(amount);
		accountLog(c, 2, "工资支出", amount, "支付「" + j.name + "」工资给" + s.name);
		accountLog(s, 1, "工资收入", amount, "「" + j.name + "」工资");
		settle(o, amount);
		assistantMsg(s, "结算", "「" + j.name + "」的工资已发放 ¥" + fmt(amount), "已结算");
	}

	void settle(Order o, BigDecimal amount) {
		o.status = SETTLED;
		o.paid = amount;
		o.settleTime = now();
	}

	// ---------------------------------------------------------------- lookups

	int realNumber(Job j) {
		int n = 0;
		for (Order o : orders.values()) {
			if (o.jobId.equals(j.id) && (o.status == EMPLOYED || o.status == SETTLED)) {
				n++;
			}
		}
		return n;
	}

	boolean full(Job j) {
		try {
			return realNumber(j) >= Integer.parseInt(j.needNumber.trim());
		} catch (Exception e) {
			return false;
		}
	}

	/** The live order (invited, applied, employed or settled) of a worker on a job, if any. */
	Order liveOrder(String staffId, String jobId) {
		Order found = null;
		for (Order o : orders.values()) {
			if (o.staffId.equals(staffId) && o.jobId.equals(jobId) && o.status >= INVITED) {
				found = o;
			}
		}
		return found;
	}

	Order orderIn(String staffId, String jobId, int status) {
		Order o = liveOrder(staffId, jobId);
		return o != null && o.status == status ? o : null;
	}

	/** Rounded mean of the stars a staff member (byStaff false) or a company (byStaff true) received. */
	String star(String id, boolean forCorp) {
		int sum = 0, n = 0;
		for (Evaluation e : evaluations) {
			if (forCorp ? (e.byStaff && e.entId.equals(id)) : (!e.byStaff && e.staffId.equals(id))) {
				sum += e.star;
				n++;
			}
		}
		return n == 0 ? "0" : String.valueOf(Math.max(1, Math.round((float) sum / n)));
	}

	// ---------------------------------------------------------------- JSON views

	/** A job as StaffJobEntity, StaffJobDetailEntity, CorpJobingEntity, CorpMineJob(ing)Entity read it. */
	JsonObject jobJson(Job j, Staff viewer, boolean showPhone) {
		Corp c = corps.get(j.entId);
		String status = !j.open ? "0" : (full(j) ? "2" : "1");
		boolean applied = viewer != null && liveOrder(viewer.id, j.id) != null
				&& liveOrder(viewer.id, j.id).status != INVITED;
		return o("id", j.id, "job_id", j.id, "job_no", j.jobNo, "name", j.name, "job_name", j.name,
				"ent_id", j.entId, "ent_name", c == null ? "" : c.entName,
				"category_id", j.categoryId, "category_name", categoryName(j.categoryId),
				"province_id", j.provinceId, "city_id", j.cityId, "area_id", j.areaId,
				"need_sex", j.needSex, "settlement_type", j.settlementType,
				"hourly_pay", j.hourlyPay, "money", j.money,
				"need_number", j.needNumber, "real_number", realNumber(j), "need_education_id", j.needEducationId,
				"time_start", j.timeStart, "time_end", j.timeEnd, "work_time", j.workTime,
				"content", j.content, "contacts", j.contacts,
				"phone", showPhone || applied ? j.phone : "",
				"browse_count", j.browseCount, "create_time", j.createTime,
				"is_apply", applied ? "1" : "0",
				"is_favorited", viewer != null && viewer.favJobs.containsKey(j.id) ? "1" : "0",
				"JOB_STATUS", status);
	}

	/** An order as the staff's application records (StaffMineApplyEntity) read it. */
	JsonObject orderForStaff(Order o) {
		Job j = jobs.get(o.jobId);
		return o("order_id", o.id, "job_id", j.id, "job_name", j.name, "ent_id", j.entId,
				"category_name", categoryName(j.categoryId), "area_id", j.areaId, "need_sex", j.needSex,
				"settlement_type", j.settlementType, "hourly_pay", j.hourlyPay, "money", j.money,
				"phone", j.phone, "time", o.createTime, "status", o.status,
				"amount", o.paid == null ? "" : fmt(o.paid));
	}

	/** An order as the company's job management (CorpJobEmployEntity) reads it. */
	JsonObject orderForCorp(Order o) {
		Job j = jobs.get(o.jobId);
		Staff s = staff.get(o.staffId);
		return o("order_id", o.id, "job_id", j.id, "j_id", j.id, "job_no", j.jobNo, "j_no", j.jobNo,
				"user_id", s.id, "half_body", s.halfBody, "job_category_ids", s.jobCategoryIds,
				"star", star(s.id, false), "name", s.name, "sex", s.sex, "birthday", s.birthday,
				"expected_salary", s.expectedSalary, "mobile", s.mobile,
				"hourly_pay", j.hourlyPay, "money", j.money, "settlement_type", j.settlementType,
				"need_number", j.needNumber, "real_number", realNumber(j), "create_time", o.createTime,
				"is_evaluated", o.corpEvaluated ? "1" : "0", "amount", o.paid == null ? "" : fmt(o.paid));
	}

	/** A worker as the company side (CorpFinalMemberEntity, CorpFavoriteEntity) reads it. */
	JsonObject staffJson(Staff s, Corp viewer) {
		return o("user_id", s.id, "name", s.name, "true_name", s.name, "half_body", s.halfBody,
				"sex", s.sex, "birthday", s.birthday, "star", star(s.id, false), "education", s.education,
				"province_id", s.provinceId, "city_id", s.cityId, "area_id", s.areaId, "school", s.school,
				"expected_salary", s.expectedSalary, "job_category_ids", s.jobCategoryIds,
				"freetime", s.freetime, "mobile", s.mobile, "email", s.email, "qq", s.qq, "intro", s.intro,
				"certificate1", s.certificate1, "certificate2", s.certificate2,
				"is_favorited", viewer != null && viewer.favStaff.containsKey(s.id) ? "1" : "0");
	}

	/** An evaluation seen by staff screens: the company's name and logo, the job, stars, text. */
	JsonObject evaluationForStaff(Evaluation e) {
		Corp c = corps.get(e.entId);
		Job j = jobs.get(e.jobId);
		return o("id", e.id, "order_id", e.orderId, "ent_id", e.entId, "ent_name", c.entName,
				"attach_logo_ico", c.logo, "job_name", j.name, "star", e.star, "content", e.content,
				"time", e.time);
	}

	/** An evaluation seen by company screens: the worker's name and photo, the job, stars, text. */
	JsonObject evaluationForCorp(Evaluation e) {
		Staff s = staff.get(e.staffId);
		Job j = jobs.get(e.jobId);
		return o("id", e.id, "order_id", e.orderId, "user_id", e.staffId, "true_name", s.name,
				"half_body", s.halfBody, "job_name", j.name, "star", e.star, "content", e.content,
				"time", e.time);
	}

	/** Candidates: staff with a saved resume, newest first. */
	List<Staff> candidates() {
		List<Staff> l = new ArrayList<Staff>();
		for (Staff s : staff.values()) {
			if (s.resumeSaved) {
				l.add(0, s);
			}
		}
		return l;
	}

	/** Open jobs, newest first. */
	List<Job> openJobs() {
		List<Job> l = new ArrayList<Job>();
		for (Job j : jobs.values()) {
			if (j.open) {
				l.add(0, j);
			}
		}
		return l;
	}
}
