/*
 * Adds an intro string to WealthLiveBean; Model wraps a list of them.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class ValueBean extends WealthLiveBean {

    public String intro;

    public static class Model {
        public List<ValueBean> anchor;
    }
}
