/*
 * Holds one page of CorpJobEmployEntity rows and a page count kept as text, exposed through plain
 * getters and setters.
 */
package com.drarolia.company.entity.list;

import com.drarolia.company.entity.CorpJobEmployEntity;

import java.util.List;

public class CorpJobEmployListEntity {

    private List<CorpJobEmployEntity> list;

    /**
     * CorpJobAccountedFragment reads this with Integer.parseInt, so it must hold decimal digits;
     * null or other text throws NumberFormatException there.
     */
    private String totalpage;

    public List<CorpJobEmployEntity> getList() {
        return list;
    }

    public void setList(List<CorpJobEmployEntity> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
