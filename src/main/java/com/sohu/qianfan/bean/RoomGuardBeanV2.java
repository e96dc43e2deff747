/*
 * Groups a guard list, one goods entry and a price list.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class RoomGuardBeanV2 {

    public List<RoomGuardsBean> list;
    public RoomGuardActInfo goods;
    public List<RoomGuardPriceV2> price;


}
