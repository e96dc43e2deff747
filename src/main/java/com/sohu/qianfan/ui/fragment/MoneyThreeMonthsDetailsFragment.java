/*
 * A bills page whose initAdapter sets billType to 2; the this-month page uses 1.
 */
package com.sohu.qianfan.ui.fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class MoneyThreeMonthsDetailsFragment extends BaseMoneyDetailsFragment {

    public MoneyThreeMonthsDetailsFragment() {
    }

    @Override
    public void initAdapter() {
        billType = 2;
    }
}
