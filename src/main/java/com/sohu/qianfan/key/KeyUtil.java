/*
 * Declares six native methods, each mapping an input string to a key string. All are implemented
 * in the qf-private-lib library, which the static initializer loads once when the class is first
 * initialized.
 */
package com.sohu.qianfan.key;

import com.meituan.robust.ChangeQuickRedirect;

public class KeyUtil{
    public static ChangeQuickRedirect patchRedirect;

    static {
        System.loadLibrary("qf-private-lib");
    }

    //打赏相关接口
    public static native String getPayOrderKey(String input);
    public static native String getPayDemandOrderKey(String input);
    public static native String getConsumeKey(String input);
    public static native String getRegisterKey(String input);
    public static native String getMusicKey(String input);
    public static native String getSsKey(String input);

}
