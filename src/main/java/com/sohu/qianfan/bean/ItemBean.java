package com.sohu.qianfan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a mixed home list: its row type and the bean the row shows (an anchor, a banner
 * list, news, ...).
 */
public class ItemBean implements MultiItemEntity {

    private final int type;
    private final Object value;

    public ItemBean(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
