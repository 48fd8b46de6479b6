/*
 * A company's saved worker as read-only strings: there is no setter or constructor, so values
 * arrive only by reflection, such as Gson filling fields whose names match the JSON keys.
 */
package com.drarolia.company.entity;

/**
 * 企业收藏的兼职者
 */
public class CorpFavoriteEntity {

    private String user_id;
    private String true_name;
    private String half_body;
    private String sex;
    private String birthday;
    /**
     * Numbers such as star and expected_salary stay text; callers must parse them.
     */
    private String star;
    private String expected_salary;
    private String job_category_ids; // 意向类别ID，逗号分隔
    private String time; // 收藏时间

    public String getUser_id() {
        return user_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getHalf_body() {
        return half_body;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getStar() {
        return star;
    }

    public String getExpected_salary() {
        return expected_salary;
    }

    public String getJob_category_ids() {
        return job_category_ids;
    }

    public String getTime() {
        return time;
    }
}
