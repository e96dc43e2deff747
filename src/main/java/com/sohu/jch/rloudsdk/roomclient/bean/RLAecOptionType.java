package com.sohu.jch.rloudsdk.roomclient.bean;

/**
 * The echo cancellation the media engine uses, as the server's AEC adapter numbers it: 0 the
 * software AECM, 1 the same with delay-agnostic mode. An unknown number gives the software AECM.
 */
public enum RLAecOptionType {
    SOFT_AECM(0),
    SOFT_AECM_DA(1);

    private final int value;

    RLAecOptionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RLAecOptionType setValue(int value) {
        for (RLAecOptionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return SOFT_AECM;
    }
}
