package com.drarolia.company.entity;

/**
 * Plain data holder for one record of twenty-one string fields, with one getter and one setter per
 * field and no other logic. Every field is a String, including counts, pay and dates, so any
 * parsing or formatting is left to the code that reads them. The class has only the implicit
 * no-argument constructor, so instances are filled through setters or reflection, and it does not
 * implement Serializable.
 */
public class CorpJobEmployEntity {

    private String order_id;

    private String job_id;

    private String half_body;

    /**
     * One string; if it holds several ids, splitting them is left to the reader.
     */
    private String job_category_ids;

    /**
     * Kept as text; a null or empty value must be handled before any numeric parse.
     */
    private String star;

    private String name;

    private String sex;

    /**
     * Stored as raw text, with no date type or format check.
     */
    private String birthday;

    private String expected_salary;

    private String user_id;//求职者ID

    private String job_no;//求职号

    private String hourly_pay;//时薪

    private String create_time;//申请时间

    private String settlement_type;//结算方式 1：时结，2单结

    /**
     * Text like hourly_pay; nothing in this class ties it to settlement_type, so the reader
     * chooses which pay field applies.
     */
    private String money;

    /**
     * A string flag whose values are not checked here.
     */
    private String is_evaluated;

    /**
     * need_number and real_number are both text, so they must be parsed before they can be
     * compared as numbers.
     */
    private String need_number;

    private String real_number;

    private String mobile;

    /**
     * Separate from job_id; each getter returns its value as stored, and nothing here links the
     * two.
     */
    private String j_id;

    private String j_no;//所选的职位的编号

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getHalf_body() {
        return half_body;
    }

    public void setHalf_body(String half_body) {
        this.half_body = half_body;
    }

    public String getJob_category_ids() {
        return job_category_ids;
    }

    public void setJob_category_ids(String job_category_ids) {
        this.job_category_ids = job_category_ids;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getExpected_salary() {
        return expected_salary;
    }

    public void setExpected_salary(String expected_salary) {
        this.expected_salary = expected_salary;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getJob_no() {
        return job_no;
    }

    public void setJob_no(String job_no) {
        this.job_no = job_no;
    }

    public String getHourly_pay() {
        return hourly_pay;
    }

    public void setHourly_pay(String hourly_pay) {
        this.hourly_pay = hourly_pay;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSettlement_type() {
        return settlement_type;
    }

    public void setSettlement_type(String settlement_type) {
        this.settlement_type = settlement_type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIs_evaluated() {
        return is_evaluated;
    }

    public void setIs_evaluated(String is_evaluated) {
        this.is_evaluated = is_evaluated;
    }

    public String getNeed_number() {
        return need_number;
    }

    public void setNeed_number(String need_number) {
        this.need_number = need_number;
    }

    public String getReal_number() {
        return real_number;
    }

    public void setReal_number(String real_number) {
        this.real_number = real_number;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJ_id() {
        return j_id;
    }

    public void setJ_id(String j_id) {
        this.j_id = j_id;
    }

    public String getJ_no() {
        return j_no;
    }

    public void setJ_no(String j_no) {
        this.j_no = j_no;
    }
}
