package com.sohu.jch.rloudsdk.roomclient.bean;

/**
 * The AEC adapter's answer: the echo-cancel option for this device (see RLAecOptionType).
 */
public class RLAecOtion {
    private int option;

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }
}
