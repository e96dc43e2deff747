package com.sohu.jch.rloudsdk.roomclient.bean.model;

import java.util.ArrayList;

/**
 * The unpublishStream notification: the user and the ids of the streams it stopped.
 */
public class UnpublishStreamResult {
    private String userId;
    private ArrayList<String> streams;

    public String getUserId() {
        return userId;
    }

    public ArrayList<String> getStreams() {
        return streams;
    }
}
