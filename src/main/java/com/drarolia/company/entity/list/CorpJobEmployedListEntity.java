/*
 * Holds one page of CorpJobEmployEntity rows, the same row type CorpJobEmployListEntity uses, and
 * a page count kept as text.
 */
package com.drarolia.company.entity.list;

import com.drarolia.company.entity.CorpJobEmployEntity;

import java.util.List;

public class CorpJobEmployedListEntity {

    /**
     * 已录用员工列表
     */
    private List<CorpJobEmployEntity> list;

    /**
     * Unlike the sibling list entities, this page count is not named totalpage, so a mapper that
     * matches by field name, as Gson does by default, needs a key with this name.
     */
    private String orderItemListTotalPage;

    public List<CorpJobEmployEntity> getList() {
        return list;
    }

    public void setList(List<CorpJobEmployEntity> list) {
        this.list = list;
    }

    public String getOrderItemListTotalPage() {
        return orderItemListTotalPage;
    }

    public void setOrderItemListTotalPage(String orderItemListTotalPage) {
        this.orderItemListTotalPage = orderItemListTotalPage;
    }
}
