/*
 * Reads the device forbidden-check response and, when its flag is true, shows a ForbiddenDialog
 * with the response's msg.
 */
package app.dialog;

import android.content.Context;

import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONObject;

final class ForbiddenCheckCallback extends ApiRequest.StringCallback {
    final Context context;

    ForbiddenCheckCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        boolean flag;
        String msg;
        
        // These defaults mean that a response that cannot be parsed, or has no flag, shows
        // nothing.
        flag = false;
        msg = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            flag = jsonObject.getBoolean("flag");
            if (flag) {
                msg = jsonObject.getString("msg");
            }
        }
        catch (Exception e) {
        }   
        // If flag was read as true but msg could not be read, the dialog still opens with an empty
        // message, and ForbiddenDialog then keeps the layout's own text.
        if (flag) {
            new ForbiddenDialog(context, msg).show();
        }
    }
}
