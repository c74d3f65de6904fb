/*
 * Base type for paged list responses parsed with Gson. It holds the total item count, read from
 * the JSON field totalResult, and leaves extracting the current page's list to subclasses.
 */
package com.britetix.androidlib.features.refreshlayout;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页列表响应的基类：总条数totalResult和当前页的列表
 */
public abstract class BaseListBean<T> {

    @SerializedName("totalResult")
    private int totalResult;

    /** 总页数（子类的 toString 读它） */
    protected int pageTotalCount;

    public int getTotalResult() {
        return totalResult;
    }

    public abstract List<T> getList();
}
