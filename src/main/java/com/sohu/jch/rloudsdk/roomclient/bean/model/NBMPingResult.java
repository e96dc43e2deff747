package com.sohu.jch.rloudsdk.roomclient.bean.model;

/**
 * The room server's answer to a heartbeat ping: the session id later beats carry.
 */
public class NBMPingResult extends NBMBaseResult {
}
