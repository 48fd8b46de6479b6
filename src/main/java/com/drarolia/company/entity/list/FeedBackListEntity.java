/*
 * Holds one page of FeedBackEntity rows and a page count kept as text, exposed through plain
 * getters and setters that do no checking.
 */
package com.drarolia.company.entity.list;

import com.drarolia.company.entity.FeedBackEntity;

import java.util.List;

public class FeedBackListEntity {
    private List<FeedBackEntity> list;

    /**
     * Kept as text, so a reader that needs a number has to parse it and handle null values.
     */
    private String totalpage;

    public List<FeedBackEntity> getList() {
        return list;
    }

    public void setList(List<FeedBackEntity> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
