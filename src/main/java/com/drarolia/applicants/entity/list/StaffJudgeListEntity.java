/*
 * Holds one page of StaffJudgeEntity results; StaffReceiveJudgeFragment fills it with Gson from
 * the staff reply and reads totalpage through Integer.parseInt, so that field must hold a plain
 * integer.
 */
package com.drarolia.applicants.entity.list;

import com.drarolia.applicants.entity.StaffJudgeEntity;

import java.util.List;

/**
 * 评价列表中间实体类
 * @Project: PJob
 * @Package com.drarolia.applicants.entity.list
 * @FileName StaffJudgeListEntity.java
 */
public class StaffJudgeListEntity {
    private List<StaffJudgeEntity> list;
    private String totalpage;

    public List<StaffJudgeEntity> getList() {
        return list;
    }

    public void setList(List<StaffJudgeEntity> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
