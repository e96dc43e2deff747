/*
 * Message bean whose payload is a plain String, as getTClass reports.
 */
package com.sohu.qianfan.im2.view.bean;

/**
 * 系统消息
 */
public class SystemMsgBean extends IMBaseMsgBean<String> {

    @Override
    public Class<String> getTClass() {
        return String.class;
    }
}
