/*
 * Holds a list of RoomGuardsBean audience entries with a getter, a setter and a toString that
 * prints the list.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class ViewerMessageBean {

    @Override
    public String toString() {
        // String concatenation prints "null" when audiences is unset, so toString does not throw
        // on an empty bean.
        return "ViewerMessageBean{" +
                "audiences=" + audiences +
                '}';
    }

    public List<RoomGuardsBean> getAudiences() {
        return audiences;
    }

    public void setAudiences(List<RoomGuardsBean> audiences) {
        this.audiences = audiences;
    }

    private List<RoomGuardsBean> audiences;

}
