package com.sohu.qianfan.pageloader_annotations;

import java.util.List;

public interface IPageLoadListener<T> {


    /**
     * 请求成功
     * @param dataList 返回的实体关联集合
     * @param pageNum 当前分页位置
     */
    void onDataSuccess(List<T> dataList,int pageNum);

    /**
     *    请求错误
     * @param errorCode  错误码
     * @param errorStr   错误信息
     */
    void onDataError(int errorCode,String errorStr);

    void onDataFail(Throwable t);

    /**
     * PageLoaderManager.unregister calls this just before it discards the helper.
     */
    void onRelease();
}
