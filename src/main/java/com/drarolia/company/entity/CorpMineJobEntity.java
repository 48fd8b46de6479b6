/*
 * The editable details of one posted job: the category and the education come as ids, and the
 * working period as time_start and time_end text. Apart from job_name, whose key there is plain
 * name, the fields share their names with keys Fixtures.postJob sends to doCorpAddJob.
 */
package com.drarolia.company.entity;

/**
 * 企业发布的一个职位的详细信息
 */
public class CorpMineJobEntity {

    private String job_name;
    private String job_no;
    private String category_id;
    private String area_id;
    private String need_sex; // 0 不限，1 男，2 女
    private String settlement_type; // 1 时结，2 单结
    private String hourly_pay; // 时薪
    private String money; // 单结金额
    private String need_number; // 需要人数
    private String need_education_id;
    /**
     * The period stays text; postJob sends each end as a date plus hours and minutes.
     */
    private String time_start;
    private String time_end;
    private String content;

    public String getJob_name() {
        return job_name;
    }

    public String getJob_no() {
        return job_no;
    }

    public String getCategory_id() {
        return category_id;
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

    public String getNeed_education_id() {
        return need_education_id;
    }

    public String getTime_start() {
        return time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public String getContent() {
        return content;
    }
}
