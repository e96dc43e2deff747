package com.sohu.qianfan.modules.ixvinia.bean;

/**
 * 金豆兑换成功的回执；收到后页面重新拉取余额与商品
 */
public class GoldCoinBill {
}
