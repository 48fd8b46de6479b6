/*
 * Carries five filter values as strings, and toString turns them into a JSON string or an empty
 * one.
 */
package com.drarolia.company.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class CorpFilterCondition implements Serializable{

    /**
     * The fixed id keeps instances serialized earlier readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5649477268424731290L;

    private String sex;
    private String old;
    private String expected_salary_min;
    private String expected_salary_max;
    private String freetime;

    public CorpFilterCondition(String sex, String old, String expected_salary_min, String expected_salary_max, String freetime) {
        this.sex = sex;
        this.old = old;
        this.expected_salary_min = expected_salary_min;
        this.expected_salary_max = expected_salary_max;
        this.freetime = freetime;
    }

    public CorpFilterCondition() {
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOld() {
        return old;
    }

    public void setOld(String old) {
        this.old = old;
    }

    public String getExpected_salary_min() {
        return expected_salary_min;
    }

    public void setExpected_salary_min(String expected_salary_min) {
        this.expected_salary_min = expected_salary_min;
    }

    public String getExpected_salary_max() {
        return expected_salary_max;
    }

    public void setExpected_salary_max(String expected_salary_max) {
        this.expected_salary_max = expected_salary_max;
    }

    public String getFreetime() {
        return freetime;
    }

    public void setFreetime(String freetime) {
        this.freetime = freetime;
    }

    @Override
    public String toString() {
        // Returns "" when all five fields are null or empty, as with an instance from the
        // no-argument constructor.
        if(TextUtils.isEmpty(sex) && TextUtils.isEmpty(old) && TextUtils.isEmpty(expected_salary_min) && TextUtils.isEmpty(expected_salary_max) && TextUtils.isEmpty(freetime)){
            return "";
        }else{

            // Rewrites null fields to "" on this object itself before serializing, because Gson
            // leaves null fields out by default. For example, sex "1" with the other four null
            // gives JSON with all five keys, four of them empty. After the call those fields stay
            // "" rather than null.
            old = TextUtils.isEmpty(old)? "" : old;
            sex = TextUtils.isEmpty(sex)? "" : sex;
            expected_salary_min = TextUtils.isEmpty(expected_salary_min)? "" : expected_salary_min;
            expected_salary_max = TextUtils.isEmpty(expected_salary_max)? "" : expected_salary_max;
            freetime = TextUtils.isEmpty(freetime)? "" : freetime;

            return new Gson().toJson(this);
        }
    }
}
