/*
 * On an AsyncTask worker thread, runs DecSohuBinaryFile.dec2SBF with the stored context and then
 * StoragePaths.ensureShareLogo, and returns null as the task result.
 */
package com.sohu.qianfan.base;

import android.os.AsyncTask;

import com.sohu.player.DecSohuBinaryFile;
import com.sohu.qianfan.utils.StoragePaths;

class SbfDecryptTask extends AsyncTask<String, Object, String> {

    final QianFanContext context;

    SbfDecryptTask(QianFanContext context) {
        super();
        this.context = context;
    }

    @Override
    protected String doInBackground(String... rawSbf) {
        DecSohuBinaryFile.dec2SBF(context, null);
        // Uses the static QianFanContext.instance rather than the context field.
        StoragePaths.ensureShareLogo(QianFanContext.instance);
        return null;
    }

}
