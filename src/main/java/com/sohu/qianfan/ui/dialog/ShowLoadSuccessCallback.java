package com.sohu.qianfan.ui.dialog;

import com.android.volley.Response;

/**
 * A page of the anchor's repertoire, handed to the layout to parse and show.
 */
class ShowLoadSuccessCallback implements Response.Listener<String> {

    final RepertoireShowLayout layout;
    final boolean silence;

    ShowLoadSuccessCallback(RepertoireShowLayout layout, boolean silence) {
        this.layout = layout;
        this.silence = silence;
    }

    @Override
    public void onResponse(String response) {
        layout.parseDemandList(response, silence);
    }
}
