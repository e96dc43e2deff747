/*
 * Response envelope that extends AbstractBaseModel and carries a single FruitInitModel in its
 * message field, which stays null until set.
 */
package com.valsaro.qfsdkgame.wheel.model;

import com.valsaro.qfsdkbase.model.AbstractBaseModel;

public class FruitInitDataModel extends AbstractBaseModel {

    FruitInitModel message;

    public FruitInitModel getMessage() {
        return message;
    }

    public void setMessage(FruitInitModel message) {
        this.message = message;
    }
}
