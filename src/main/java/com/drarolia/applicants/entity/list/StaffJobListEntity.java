/*
 * Holds one page of StaffJobEntity entries plus the total number of pages as a string; nothing
 * here checks either value, and the getters return what was last set.
 */
package com.drarolia.applicants.entity.list;

import com.drarolia.applicants.entity.StaffJobEntity;

import java.util.List;

/**
 * 查询职位列表中间实体类
 * @Project: PJob
 * @Package com.drarolia.applicants.entity.list
 * @FileName StaffJobListEntity.java
 */
public class StaffJobListEntity {
    private List<StaffJobEntity> list;
    /**
     * Kept as text, so comparing it with a page number needs parsing first.
     */
    private String totalpage;

    public List<StaffJobEntity> getList() {
        return list;
    }

    public void setList(List<StaffJobEntity> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
