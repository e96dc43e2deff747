package com.sohu.jch.rloudsdk.roomclient;

/**
 * Whether lifetime reports are sent (the server says so when a room is joined), and where to.
 */
interface RLifeTimeReporter {
    void setReportAble(boolean reportAble);

    void setEvent(RLLifeTimeReport.RLLifeTimeEvent event);
}
