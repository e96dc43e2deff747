package com.sohu.qianfan.bean;

import java.util.List;

public class PraiseImgBean {

    /**
     * 1:两张、2:三张
     * 当flag=1 pics不为空，pics2为空
     * 当flag=2 pics2不为空
     */
    public int flag;

    public List<String> pics;

    /**
     * Check flag before reading either list. Only one of pics and pics2 is meant for a given flag.
     */
    public List<String> pics2;
}
