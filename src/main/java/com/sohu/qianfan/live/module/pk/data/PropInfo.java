/*
 * Holds one prop record: a count, a prop type, a bc type, a kafkaOri string and a time string,
 * each with a plain getter and setter. Unlike the two PK records beside it, it has no toString, so
 * logging it prints only the default class name and hash.
 */
package com.sohu.qianfan.live.module.pk.data;

import androidx.annotation.Keep;

@Keep
public class PropInfo {

    private int bcType;
    private String kafkaOri;
    private int num;

    private int propType;
    private String time;

    public int getBcType() {
        return bcType;
    }

    public String getKafkaOri() {
        return kafkaOri;
    }

    public int getNum() {
        return num;
    }

    public int getPropType() {
        return propType;
    }

    public String getTime() {
        return time;
    }

    public void setBcType(int bcType) {
        this.bcType = bcType;
    }

    public void setKafkaOri(String kafkaOri) {
        this.kafkaOri = kafkaOri;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPropType(int propType) {
        this.propType = propType;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
