/*
 * Plain data holder pairing a rate string with a list of Good entries.
 */
package com.sohu.qianfan.live.gamebean;

import java.util.List;

public class PayAmountList {

    public String rate;
    public List<Good> goods;

}
