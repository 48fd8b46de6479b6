/*
 * Holds one page of SystemMsgEntity rows and a page count kept as text, exposed through plain
 * getters and setters that do no checking.
 */
package com.drarolia.company.entity.list;

import com.drarolia.company.entity.SystemMsgEntity;

import java.util.List;

public class SystemMsgListEntity {

    /**
     * 系统消息列表
     */
    private List<SystemMsgEntity> list;

    /**
     * Kept as text, so a reader that needs a number has to parse it and deal with null or
     * non-numeric values itself.
     */
    private String totalpage;

    public List<SystemMsgEntity> getList() {
        return list;
    }

    public void setList(List<SystemMsgEntity> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
