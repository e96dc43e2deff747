/*
 * Only overrides initAdapter, setting the inherited billType to 3.
 */
package com.sohu.qianfan.ui.fragment;

/**
 * 类描述：消费明细--半年
 */
public class MoneyHalfYearDetailsFragment extends BaseMoneyDetailsFragment {

  @Override
  public void initAdapter() {
    billType = 3;
  }
}
