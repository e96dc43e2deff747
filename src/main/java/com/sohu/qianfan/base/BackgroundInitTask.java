/*
 * AsyncTask that runs three initializations on a background thread in fixed order: this package's
 * SwitchConfig, the app.runtime SwitchConfig, then the ForbiddenWords instance.
 */
package com.sohu.qianfan.base;

import android.os.AsyncTask;

class BackgroundInitTask extends AsyncTask<Object, Object, Object> {

    final QianFanContext context;

    BackgroundInitTask(QianFanContext context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        SwitchConfig.init();
        app.runtime.SwitchConfig.init();
        app.util2.ForbiddenWords.ensureInstance();

        return null;
    }
}
