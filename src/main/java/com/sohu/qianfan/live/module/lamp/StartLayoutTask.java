/*
 * Runnable that calls showNextCoinsResult on the given layout.
 */
package com.sohu.qianfan.live.module.lamp;

/**
 * 显示帆币排行
 */

class StartLayoutTask implements Runnable {

    final ExplosionLightLayout layout;

    StartLayoutTask(ExplosionLightLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.showNextCoinsResult();
    }
}
