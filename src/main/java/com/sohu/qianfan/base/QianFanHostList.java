/*
 * A fixed list of hostnames that the constructor fills, and that also keeps the QianFanContext it
 * was built with.
 */
package com.sohu.qianfan.base;

import java.util.ArrayList;

class QianFanHostList extends ArrayList<String> {

    final QianFanContext context;

    /**
     * Adds fourteen entries in this order, so indexes follow insertion order. Being an ArrayList,
     * the list stays mutable after construction.
     */
    QianFanHostList(QianFanContext context) {
        super();
        this.context = context;
        add("www.live-site.example");
        add("account.live-site.example");
        add("billing.live-site.example");
        add("static1.media-cdn.example");
        add("static2.media-cdn.example");
        add("static3.media-cdn.example");
        add("static4.media-cdn.example");
        add("static5.media-cdn.example");
        add("pics.media-cdn.example");
        add("p1.pics.media-cdn.example");
        add("p2.pics.media-cdn.example");
        add("p3.pics.media-cdn.example");
        add("p4.pics.media-cdn.example");
        add("p5.pics.media-cdn.example");
    }
}
