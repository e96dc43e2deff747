package com.sohu.qianfan.live.ui.views;

import com.sohu.qianfan.net.ApiRequest;

/**
 * Overrides nothing, so every result goes through the StringCallback defaults.
 */
class NextTimeCallback extends ApiRequest.StringCallback{

    final LiveVideoNextTimeLayout layout;
    NextTimeCallback(LiveVideoNextTimeLayout layout){
        this.layout = layout;
    }
}
