package com.sohu.qianfan.live.module.draredex.bean;

import androidx.annotation.Keep;

/**
 * The answer to WeekStarApi.loadWeeklyGifts (the week's star gifts). No caller reads its fields
 * yet, so it declares none.
 */
@Keep
public class WeekStarGiftBean {
}
