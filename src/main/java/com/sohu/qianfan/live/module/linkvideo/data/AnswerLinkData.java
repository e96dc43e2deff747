/*
 * Holds the token returned when answering a link request, with a debug string.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

public class AnswerLinkData {

    public String tencentToken;

    @Override
    public String toString() {
        return "AnswerLinkData{" +
                "tencentToken='" + tencentToken + '\'' +
                '}';
    }
}
