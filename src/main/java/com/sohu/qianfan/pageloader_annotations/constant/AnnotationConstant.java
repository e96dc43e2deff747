package com.sohu.qianfan.pageloader_annotations.constant;

/**
 * Event codes run from 0x1001 to 0x1009 in groups of three: start, success and error, each for
 * initial load, pull-down and load-more.
 */
public class AnnotationConstant {

    /**
     * EVENT_TYPE_START_LOAD : 0x1001  #开始加载数据
     * EVENT_TYPE_START_PULL_DOWN_LOAD : 0x1002  #下拉刷新开始加载数据
     * EVENT_TYPE_START_MORE_LOAD : 0x1003  #加载更多开始加载数据
     * EVENT_TYPE_SUCCESS_LOAD : 0x1004  #加载数据成功
     * EVENT_TYPE_SUCCESS_PULL_DOWN_LOAD : 0x1005  #下拉刷新加载成功
     * EVENT_TYPE_SUCCESS_MORE_LOAD : 0x1006  #加载更多加载数据成功
     * EVENT_TYPE_ERROR_LOAD : 0x1007  #加载数据错误
     * EVENT_TYPE_ERROR_PULL_DOWN_LOAD : 0x1008  #下拉刷新加载数据错误
     * EVENT_TYPE_ERROR_MORE_LOAD : 0x1009  #加载更多加载数据错误
     */
    public static final int EVENT_TYPE_START_LOAD = 0x1001;
    public static final int EVENT_TYPE_START_PULL_DOWN_LOAD = 0x1002;
    public static final int EVENT_TYPE_START_MORE_LOAD = 0x1003;
    public static final int EVENT_TYPE_SUCCESS_LOAD = 0x1004;
    public static final int EVENT_TYPE_SUCCESS_PULL_DOWN_LOAD = 0x1005;
    public static final int EVENT_TYPE_SUCCESS_MORE_LOAD = 0x1006;
    public static final int EVENT_TYPE_ERROR_LOAD = 0x1007;
    public static final int EVENT_TYPE_ERROR_PULL_DOWN_LOAD = 0x1008;
    public static final int EVENT_TYPE_ERROR_MORE_LOAD = 0x1009;

    /**
     * NET_REQUEST_WAY_GET : 0x0001  #Get 请求
     * NET_REQUEST_WAY_POST : 0x0002  #Post 请求
     */
    public static final int NET_REQUEST_WAY_GET = 0x0001;
    /**
     * The request-way codes (0x0001–0x0002) and load-way codes (0x0003–0x0005) do not overlap.
     * They are checked only at source level, by NetRequestWayDef and ListLoadWayDef.
     */
    public static final int NET_REQUEST_WAY_POST = 0x0002;

    /**
     * LOAD_REQUEST_WAY_START : 0x0003 # 开始加载
     * LOAD_REQUEST_WAY_PULL_DOWN : 0x0004 # 下拉刷新加载
     * LOAD_REQUEST_WAY_MORE : 0x0005 # 加载更多
     */
    public static final int LOAD_REQUEST_WAY_START = 0x0003;
    public static final int LOAD_REQUEST_WAY_PULL_DOWN = 0x0004;
    public static final int LOAD_REQUEST_WAY_MORE = 0x0005;

}
