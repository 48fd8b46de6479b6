/*
 * Holds one page of CheckinMsgEntity rows and a page count kept as text, exposed through plain
 * getters and setters that do no checking.
 */
package com.drarolia.company.entity.list;

import com.drarolia.company.entity.CheckinMsgEntity;

import java.util.List;

public class CheckinMsgListEntity {

    private List<CheckinMsgEntity> list;

    /**
     * Kept as text, so a reader that needs a number has to parse it and deal with null or
     * non-numeric values itself.
     */
    private String totalpage;

    public List<CheckinMsgEntity> getList() {
        return list;
    }

    public void setList(List<CheckinMsgEntity> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
