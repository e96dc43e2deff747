package com.valsaro.qfsdkbase.view;

import android.view.View;

/**
 * A page of a looping pager (RecyleAdapter): it holds its own view.
 */
public interface ViewItem {

    View getView();
}
