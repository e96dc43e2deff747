/*
 * Holds a request host URL and string parameters kept in a TreeMap, so keys iterate in sorted
 * order.
 */
package com.sohu.qianfan.base.bean;

import java.util.Map;
import java.util.TreeMap;

public class VideoConfigBean {
    public VideoConfigBean(){
        mParams = new TreeMap<>();
    }
    public String mHost            = "http://api.video-host.example/v2/video/play.do";
    public Map<String,String> mParams = null;
}
