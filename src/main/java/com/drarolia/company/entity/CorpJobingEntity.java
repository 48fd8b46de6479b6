/*
 * A company's open job as read-only strings filled by reflection; the category comes as a name and
 * the area as an id.
 */
package com.drarolia.company.entity;

/**
 * 企业正在招聘的职位
 */
public class CorpJobingEntity {

    private String job_id;
    private String job_name;
    private String category_name;
    private String area_id;
    private String need_sex; // 0 不限，1 男，2 女
    private String settlement_type; // 1 时结，2 单结
    private String hourly_pay; // 时薪
    private String money; // 单结金额
    /**
     * Both counts are text; the open places are need minus real after parsing, so "3" and "1"
     * leave 2.
     */
    private String need_number; // 需要人数
    private String real_number; // 已招人数
    /**
     * Kept as the text the reply holds, unparsed.
     */
    private String create_time;

    public String getJob_id() {
        return job_id;
    }

    public String getJob_name() {
        return job_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getNeed_sex() {
        return need_sex;
    }

    public String getSettlement_type() {
        return settlement_type;
    }

    public String getHourly_pay() {
        return hourly_pay;
    }

    public String getMoney() {
        return money;
    }

    public String getNeed_number() {
        return need_number;
    }

    public String getReal_number() {
        return real_number;
    }

    public String getCreate_time() {
        return create_time;
    }
}
