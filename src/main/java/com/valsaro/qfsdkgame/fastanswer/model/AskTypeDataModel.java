package com.valsaro.qfsdkgame.fastanswer.model;

import java.util.List;

/**
 * The quiz types the anchor may ask questions of.
 */
public class AskTypeDataModel {
    private List<TypeBean> types;

    public List<TypeBean> getTypes() {
        return types;
    }

    /** One quiz type: its id and name. */
    public static class TypeBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
