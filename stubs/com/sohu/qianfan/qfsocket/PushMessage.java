// Stand-in for the game socket SDK (com.sohu.qianfan.qfsocket), which no registry serves: a message the server pushes, its text body.
package com.sohu.qianfan.qfsocket;

public class PushMessage {

    public String body;

    public PushMessage(String body) {
        this.body = body;
    }
}
