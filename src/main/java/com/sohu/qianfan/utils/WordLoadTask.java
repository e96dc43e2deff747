/*
 * Runs loadWords on the AsyncTask background thread and assigns the resulting set to the filter's
 * forbiddenWords; nothing is passed back to the UI thread.
 */
package com.sohu.qianfan.utils;

import android.os.AsyncTask;

class WordLoadTask extends AsyncTask<String,Void,String > {
    final ForbiddenWordFilter owner;

    WordLoadTask(ForbiddenWordFilter owner) {
        this.owner = owner;
    }

    @Override
    protected String doInBackground(String... params) {

        owner.forbiddenWords = owner.loadWords();
        return null;
    }
}
