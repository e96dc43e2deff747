package com.sohu.qianfan.live.module.pk.data;

import androidx.annotation.Keep;

/**
 * The props in force in one PK, as the server reports them: fog, blood and bomb.
 */
@Keep
public class PowerUpInfo {

    private PKFog fog;
    private PKBlood blood;
    private PKBomb bomb;

    public PKFog getFog() {
        return fog;
    }

    public PKBlood getBlood() {
        return blood;
    }

    public PKBomb getBomb() {
        return bomb;
    }
}
