/*
 * Pairs a record count with the record list; size is never checked against recs.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

import java.util.List;

public class LinkRecList {

    public int size;

    public List<LinkRecMeta> recs;
}
