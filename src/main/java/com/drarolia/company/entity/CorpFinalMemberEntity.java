/*
 * One worker as a company sees them, as read-only strings plus their evaluations; nothing in code
 * sets the fields, so values arrive only by reflection such as Gson's. The fields cover the
 * profile, the location ids, contact details, what the worker wrote when applying and whether this
 * company saved them.
 */
package com.drarolia.company.entity;

import com.drarolia.applicants.entity.StaffJudgeEntity;
import java.util.List;

/**
 * 企业看到的兼职者（列表与详情）
 */
public class CorpFinalMemberEntity {

    private String user_id;
    private String name;
    private String half_body;
    private String sex;
    private String birthday;
    private String star;
    private String education;
    /**
     * Location comes as three ids, province, city and area, not as names.
     */
    private String province_id;
    private String city_id;
    private String area_id;
    private String school;
    private String expected_salary;
    private String job_category_ids;
    private String freetime; // 21 个时段的空闲标记，逗号分隔
    private String mobile;
    private String email;
    private String qq;
    private String intro;
    private String apply_content; // 报名留言
    /**
     * Two independent slots; with Gson, a key absent from the reply leaves its field null.
     */
    private String certificate1;
    private String certificate2;
    private String is_favorited; // 1 已收藏
    /**
     * evaluationListCount is separate text, so nothing here makes it equal the size of this list.
     */
    private List<StaffJudgeEntity> evaluationList;
    private String evaluationListCount; // 评价条数

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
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

    public String getEducation() {
        return education;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getSchool() {
        return school;
    }

    public String getExpected_salary() {
        return expected_salary;
    }

    public String getJob_category_ids() {
        return job_category_ids;
    }

    public String getFreetime() {
        return freetime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public String getIntro() {
        return intro;
    }

    public String getApply_content() {
        return apply_content;
    }

    public String getCertificate1() {
        return certificate1;
    }

    public String getCertificate2() {
        return certificate2;
    }

    public String getIs_favorited() {
        return is_favorited;
    }

    public List<StaffJudgeEntity> getEvaluationList() {
        return evaluationList;
    }

    public String getEvaluationListCount() {
        return evaluationListCount;
    }
}
