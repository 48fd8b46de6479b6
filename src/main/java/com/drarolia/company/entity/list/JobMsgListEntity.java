/*
 * Holds one page of JobMsgEntity rows and a page count kept as text, exposed through plain getters
 * and setters that do no checking.
 */
package com.drarolia.company.entity.list;

import com.drarolia.company.entity.JobMsgEntity;

import java.util.List;

public class JobMsgListEntity {

    /**
     * 职聘消息列表
     */
    private List<JobMsgEntity> list;

    /**
     * Kept as text, so a reader that needs a number has to parse it and handle null values.
     */
    private String totalpage;

    public List<JobMsgEntity> getList() {
        return list;
    }

    public void setList(List<JobMsgEntity> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
