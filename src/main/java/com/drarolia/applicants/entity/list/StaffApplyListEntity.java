/*
 * Holds one page of StaffMineApplyEntity entries together with the total page count, which is kept
 * as a string; the getters return exactly what the setters stored, including null.
 */
package com.drarolia.applicants.entity.list;

import com.drarolia.applicants.entity.StaffMineApplyEntity;

import java.util.List;

/**
 * 简历投递中间实体类
 * @Project: PJob
 * @Package com.drarolia.applicants.entity.list
 * @FileName StaffApplyListEntity.java
 */
public class StaffApplyListEntity {
    private List<StaffMineApplyEntity> list;
    /**
     * Text form of the page count, so a caller that needs a number has to parse it first.
     */
    private String totalpage;

    public List<StaffMineApplyEntity> getList() {
        return list;
    }

    public void setList(List<StaffMineApplyEntity> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
