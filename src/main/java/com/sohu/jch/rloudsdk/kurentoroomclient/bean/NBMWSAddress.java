/*
 * Describes one candidate server address and records the result of pinging it. As the PingUtil
 * listener, it receives the average round-trip time, stores it as speed and passes it to an
 * optional NBMWSPingCallBack. Addresses compare by speed, so sorting a list puts the fastest first
 * and unreachable ones, whose speed is NO_CONNECT, last.
 */
package com.sohu.jch.rloudsdk.kurentoroomclient.bean;

import android.support.annotation.NonNull;

import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.https.PingUtil;

public class NBMWSAddress implements PingUtil.PingListener,Comparable<NBMWSAddress>{

    /**
     * Float.MAX_VALUE sorts after any measured time, which keeps unreachable addresses at the end.
     */
    public static final Float NO_CONNECT = Float.MAX_VALUE; //不通
    private String url;
    private String location;
    private String delay;
    /**
     * Until a ping finishes, every address counts as unreachable.
     */
    private Float speed = NO_CONNECT;
    private NBMWSPingCallBack callBack;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The dispatcher's delay for this address in milliseconds, as text.
     */
    public String getDelay() {
        return delay;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() throws Exception {
        return parseHost(this.url);
    }

    public void setCallBack(NBMWSPingCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Splits on ':' and needs at least three parts: the scheme, '//' plus the host, and the port.
     * The host is the second part without its leading '//'. A URL with no explicit port gives only
     * two parts and throws.
     */
    private  String parseHost(String url) throws Exception{
        String host = null;
        if(url!=null){
            String temp[] = url.split(":");
            if(temp!=null&&temp.length>2){
                host = temp[1].substring(2);
                return host;
            }
        }
        throw new Exception(" parse host error for : " +url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Float getSpeed() {
        return speed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NBMWSAddress that = (NBMWSAddress) o;

        // Equality and hashCode both include the current speed, so whether two addresses are equal
        // can change after a ping.
        if (Float.compare(that.speed, speed) != 0) return false;
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (speed != +0.0f ? Float.floatToIntBits(speed) : 0);
        return result;
    }

    @Override
    public int compareTo(@NonNull NBMWSAddress o) {
        return getSpeed().compareTo(o.getSpeed());
    }

    @Override
    public void pingMsg(String msg) {
        NBMLogCat.log(msg);
    }

    @Override
    public void pingResult(String msg) {
        NBMLogCat.log(msg);
    }

    @Override
    public void pingAvgTime(float avg) {
        NBMLogCat.log("ping average time is : " + avg);
        // A value of -1 means the ping failed and becomes NO_CONNECT for sorting, but the callback
        // below still receives the raw -1.
        if (avg == -1f){
           speed = NO_CONNECT;
        }else {
            this.speed = avg;
        }

        if (callBack != null){
            callBack.onPingOver(url,avg);
        }
    }

    @Override
    public void pingError(String err) {
        NBMLogCat.log(err);
    }

    public interface NBMWSPingCallBack{
        void onPingOver(String url ,float avg);
    }

}
