// Stand-in for the QQ open SDK, which no registry serves: request codes of the QQ screens.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
}
