/*
 * Receives start and stop events from a record session on behalf of ScreenshotService2; both
 * callbacks return without acting.
 */
package com.sohu.qianfan.screenshot.view;

import app.record.RecordSession;

class RecordStateListener implements RecordSession.RecordEventListener {
    final ScreenshotService2 service;

    RecordStateListener(ScreenshotService2 service) {
        this.service = service;
    }

    @Override
    public void onSessionStarted(RecordSession session) {

    }

    @Override
    public void onSessionStopped(RecordSession session) {

    }
}
