/*
 * Apply response, wrapped into PublishData and kept by LinkVideoManager.
 */
package com.sohu.qianfan.live.module.userlinkvideo.data;

public class UserPrePublishData {
    public String sp;
    public String streamName;
    public String streamPlan;
    public String token;
    public String pushUrl;
}
