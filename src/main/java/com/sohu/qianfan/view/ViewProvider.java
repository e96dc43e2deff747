/*
 * Adds a getView method to the base app.ui.widget.ViewProvider; BannerRenderer implements it.
 */
package com.sohu.qianfan.view;

import android.view.View;

public interface ViewProvider extends app.ui.widget.ViewProvider {

    View getView();
}
