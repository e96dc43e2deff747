package com.valsaro.qfsdk.gamesocket;

/**
 * What SocketConnectHelper.connect needs: the server's path under the game socket's address, the
 * gateway token for auth, the user and token for login, and the channel to join.
 */
public class ConnectParams {

    public String path;

    public String gwToken;

    public String userId;

    public String token;

    public String channelId;
}
