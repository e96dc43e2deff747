package com.sohu.qianfan.bean;

import com.sohu.qianfan.homepage.bean.ProgramOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a tab's program announcements, and how many pages the tab has.
 */
public class ProgramOrderDataBean {

    private List<ProgramOrderBean> anchor;
    private int totalPage;

    public List<ProgramOrderBean> getAnchor() {
        return anchor == null ? new ArrayList<ProgramOrderBean>() : anchor;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
