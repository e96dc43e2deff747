package com.sohu.passport.sdk;

/**
 * Three pieces of private information the sdk may be given; "_" stands for one not given.
 */
public class PrivateInfo {
    public final String first;
    public final String second;
    public final String third;

    public PrivateInfo(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
