/*
 * Holds one message entry as public fields; equality rests on the server id alone, whatever the
 * other fields hold.
 */
package com.sohu.qianfan.im2.view.pcmessage.bean;

public class PCMessageBean {

    public int id;
    public String createtime;
    public String nickname;
    public String headUrl;
    public int type;
    public String content;
    public int jumpType;
    public String jumpContent;

    /**
     * 如果服务器返回id相同，则认为同一条信息
     */
    @Override
    public boolean equals(Object o) {
        PCMessageBean other = null;
        if(o instanceof PCMessageBean) {
            other = (PCMessageBean)o;
            return id == other.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, which also compares only id.
        return id;
    }
}
