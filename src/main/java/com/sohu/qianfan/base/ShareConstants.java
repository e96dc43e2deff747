/*
 * Shared keys and codes for the share launcher and push handling: intent extra names, numeric type
 * and result codes, and string prefixes and suffixes.
 */
package com.sohu.qianfan.base;

public interface ShareConstants {

    /**
     * Each prefix is a digit followed by the "|" separator. No prefix is defined for 3.
     */
    String PREFIX_TYPE_1 = "1|";
    String PREFIX_TYPE_2 = "2|";
    String PREFIX_TYPE_4 = "4|";
    String PREFIX_TYPE_5 = "5|";
    String PREFIX_TYPE_6 = "6|";
    String PREFIX_TYPE_7 = "7|";


    /**
     * 分享启动器的包名
     */
    String SHARE_EXTENSION_PACKAGE = "com.sohu.qianfan.extension.share";
    /**
     * 分享启动器接受的intent额外参数，为int，这个是类型
     */
    String EXTRA_SHARE_TYPE = "share_type";
    int SHARE_CODE_1 = 1;
    int SHARE_CODE_2 = 2;
    int SHARE_CODE_3 = 3;
    int SHARE_CODE_4 = 4;
    int SHARE_CODE_5 = 5;
    int SHARE_CODE_7 = 7;

    /**
     * 分享结果
     */
    String EXTRA_SHARE_RESULT = "share_result";
    int RESULT_OK_CODE = 200;
    int RESULT_CODE_102 = 102;
    int RESULT_CODE_302 = 302;

    String EXTRA_THIRD_PARTY_ID = "share_third_party_id";

    /**
     * 被推送消息唤起的点击类型标识
     */
    String EXTRA_PUSH_CLICK_TYPE = "push_click_type";
    /**
     * 关键字的广播action
     */
    String ACTION_PUSH_KEYWORD = "action_push_keyword";
    /**
     * 记录被推送的信息
     */
    String EXTRA_PUSH_STAT_ATTACH = "extra_push_stat_attach";

    /**
     * The suffixes begin with the same "|" separator that the prefixes end with.
     */
    String PUSH_SUFFIX_S = "|sPush";
    String PUSH_SUFFIX_J = "|jPush";

    int PUSH_TYPE_1 = 1;
    int PUSH_TYPE_2 = 2;
    int PUSH_TYPE_3 = 3;
    int PUSH_TYPE_4 = 4;
    int PUSH_TYPE_5 = 5;
    int PUSH_TYPE_6 = 6;
    int PUSH_TYPE_7 = 7;
    int PUSH_TYPE_105 = 105;

}
