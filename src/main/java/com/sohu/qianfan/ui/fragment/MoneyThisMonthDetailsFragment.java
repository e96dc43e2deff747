package com.sohu.qianfan.ui.fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class MoneyThisMonthDetailsFragment extends BaseMoneyDetailsFragment {

    @Override
    public void initAdapter() {
        // Selects the this-month bills; the three-month page uses 2.
        billType = 1;
    }
}
