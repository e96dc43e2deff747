// Stand-in for the game socket SDK (com.sohu.qianfan.qfsocket), which no registry serves: the address of a request, the server's url and the command.
package com.sohu.qianfan.qfsocket;

public class SocketRequest {

    public String url;

    public String cmd;

    String key() {
        return url + "#" + cmd;
    }
}
