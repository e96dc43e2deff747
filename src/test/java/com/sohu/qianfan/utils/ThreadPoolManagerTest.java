package com.sohu.qianfan.utils;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/** Shutting the shared pool down lets a task that is running finish. */
public class ThreadPoolManagerTest {

    @Test
    public void shutdownLetsARunningTaskFinish() {
        AtomicBoolean finished = new AtomicBoolean();
        ThreadPoolManager.getExecutor().execute(() -> {
            try {
                Thread.sleep(200);
                finished.set(true);
            } catch (InterruptedException e) {
                // interrupted before it finished
            }
        });
        ThreadPoolManager.shutdownExecutor();
        assertTrue(finished.get());
    }
}
