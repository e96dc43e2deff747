/*
 * Holds the viewer's own contribution info together with the contribution list.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class OneContributionResultBean {

    public OneContributionSelfInfo info;
    public List<OneContributionBean> list;

}
