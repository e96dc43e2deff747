/*
 * Holds one hot question's icon, id and title; HotQuestionBeanList wraps several under types.
 */
package com.sohu.qianfan.im2.view.bean;

import java.util.List;

public class HotQuestionBean {
    public String icon;
    public String id;
    public String title;

    public static class HotQuestionBeanList{
        public List<HotQuestionBean> types;
    }
}
