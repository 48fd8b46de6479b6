/*
 * One evaluation between the company and a worker, named by true_name with the half_body picture
 * path; star, content and time are read-only strings filled by reflection.
 */
package com.drarolia.company.entity;

/**
 * 企业收到或给出的评价（对方是兼职者）
 */
public class CorpJudgeEntity {

    private String true_name;
    private String half_body;
    private String job_name;
    private String star;
    private String content;
    private String time;

    public String getTrue_name() {
        return true_name;
    }

    public String getHalf_body() {
        return half_body;
    }

    public String getJob_name() {
        return job_name;
    }

    public String getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
