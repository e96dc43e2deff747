package com.sohu.qianfan.modules.hot.bean;

/**
 * The server's answer to the hot list's show-live query for a set of rooms
 * (hot.LiveStatusApi.fetchLiveStatus), as its result is parsed. No caller reads a field of it.
 */
public class AnchorLiveStatusBean {
}
