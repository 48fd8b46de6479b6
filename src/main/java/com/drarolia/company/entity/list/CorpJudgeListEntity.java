/*
 * Holds one page of CorpJudgeEntity rows and a page count kept as text, exposed through plain
 * getters and setters that do no checking.
 */
package com.drarolia.company.entity.list;

import com.drarolia.company.entity.CorpJudgeEntity;

import java.util.List;

public class CorpJudgeListEntity {

    /**
     * 企业评价列表
     */
    private List<CorpJudgeEntity> list;

    /**
     * Kept as text, so a reader that needs a number has to parse it and deal with null or
     * non-numeric values itself.
     */
    private String totalpage;

    public List<CorpJudgeEntity> getList() {
        return list;
    }

    public void setList(List<CorpJudgeEntity> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
