/*
 * Wraps a list of idioms behind a getter and setter; the list is stored as given, without copying.
 */
package com.valsaro.qfsdkgame.idiom.model;

import java.util.List;

public class SelectIdiomsModel {

    private List<IdiomBean> selectIdioms;

    public List<IdiomBean> getSelectIdioms() {
        return selectIdioms;
    }

    public void setSelectIdioms(List<IdiomBean> selectIdioms) {
        this.selectIdioms = selectIdioms;
    }
}
