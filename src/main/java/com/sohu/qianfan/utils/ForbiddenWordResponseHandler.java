/*
 * On a 200 status, removes the "status" key and writes the remaining JSON to the forbidden-words
 * file. That JSON still carries the "message" array that loadWords reads. Failures are only
 * printed.
 */
package com.sohu.qianfan.utils;

import com.sohu.qianfan.net.ApiRequest;

final class ForbiddenWordResponseHandler extends ApiRequest.StringCallback {

    @Override
    public void onSuccess(String s) {
        try {
            org.json.JSONObject obj = new org.json.JSONObject(s);
            if (obj.optInt("status") == 200) {
                obj.remove("status");
                //获取屏蔽词成功
                ForbiddenWordFilter.writeFile(StoragePaths.getForbiddenPath(), obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
