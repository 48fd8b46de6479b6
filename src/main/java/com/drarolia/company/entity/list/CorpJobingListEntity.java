/*
 * Holds one page of CorpJobingEntity rows and a page count kept as text, exposed through plain
 * getters and setters that do no checking.
 */
package com.drarolia.company.entity.list;

import com.drarolia.company.entity.CorpJobingEntity;

import java.util.List;

public class CorpJobingListEntity {

    /**
     * 发布中职位列表
     */
    private List<CorpJobingEntity> list;

    /**
     * Kept as text, so a reader that needs a number has to parse it and deal with null or
     * non-numeric values itself.
     */
    private String totalpage;

    public List<CorpJobingEntity> getList() {
        return list;
    }

    public void setList(List<CorpJobingEntity> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
