package com.britetix.androidlib.features.refreshlayout;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页列表响应的基类：总条数totalResult和当前页的列表
 */
public abstract class BaseListBean<T> {

    @SerializedName("totalResult")
    private int totalResult;

    public int getTotalResult() {
        return totalResult;
    }

    public abstract List<T> getList();
}
