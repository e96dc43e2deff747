/*
 * Runs an Alipay payment for a prepared order string and passes the raw result string back to
 * OrderActivity's handler as message type 1, which PayResultHandler decodes.
 */
package com.sohu.qianfan.ui.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayRunnable implements Runnable {

    final OrderActivity activity;
    final String orderInfo;

    AlipayRunnable(OrderActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(orderInfo, true);

        // The result goes through the handler so the UI reaction runs on the handler's thread;
        // what = 1 must match the case in PayResultHandler.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
