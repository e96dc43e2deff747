// Stand-in for the socket SDK's service listener (an AIDL callback interface), which no registry serves; nothing in the app calls its members.
package com.sohu.qianfan.qfsocket;

import android.os.IInterface;

public interface ServiceListener extends IInterface {
}
