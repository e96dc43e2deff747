package com.sohu.qianfan.live.module.draredex.bean;

import androidx.annotation.Keep;

/**
 * The answer to DrareDexApi.loadWeeklyGifts (the week's star gifts). No caller reads its fields
 * yet, so it declares none.
 */
@Keep
public class DrareDexGiftBean {
}
