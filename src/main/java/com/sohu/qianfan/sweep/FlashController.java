package com.sohu.qianfan.sweep;

import com.sohu.qianfan.sweep.zxing.CameraManager;

/**
 * The scan screen's light button: switches the camera's torch.
 */
class FlashController {

    private final CameraManager cameraManager;

    FlashController(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    void turnOn() {
        cameraManager.setTorch(true);
    }

    void turnOff() {
        cameraManager.setTorch(false);
    }
}
