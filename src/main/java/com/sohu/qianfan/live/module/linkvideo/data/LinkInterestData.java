/*
 * Wraps the list of recommended anchors; getList returns the stored list as it is, which may be
 * null.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

import java.util.List;

public class LinkInterestData {

    private List<LinkAnchorRecList> list;

    public List<LinkAnchorRecList> getList() {
        return list;
    }
}
