package com.sohu.qianfan.live.bean;

/**
 * The receiver of a gift sent from the live room's gift panel. A panel without an explicit
 * receiver falls back to the room's anchor.
 */
public class GiftData {

    /** uid of the user who receives the gift */
    public String uid;

    /** name shown in the panel's "send to" line */
    public String name;

    public GiftData() {
    }

    public GiftData(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
