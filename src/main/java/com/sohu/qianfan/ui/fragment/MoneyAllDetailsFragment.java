/*
 * Only overrides initAdapter, setting the inherited billType to 1; everything else is inherited.
 */
package com.sohu.qianfan.ui.fragment;

/**
 * 类描述：消费明细--全部
 */
public class MoneyAllDetailsFragment extends BaseMoneyDetailsFragment {

  public final static String TAG = MoneyAllDetailsFragment.class.getSimpleName();

  @Override public void initAdapter() {
    billType = 1;
  }
}
