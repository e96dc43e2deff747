/*
 * Groups the string keys used for stored values, and each constant is the literal key text handed
 * to storage.
 */
package com.sohu.qianfan.modules.storage;

/**
 * 所有的存储KEY放到一起
 *
 */
public interface StorageKeys {

    String BANNER_FOR_START_KEY = "qf_banner_for_start";

    // APP端的活动配置
    String ACT_INFO_APP_KEY = "qf_act_info_app";

    // PC端的活动配置信息
    String ACT_INFO_PC_KEY = "qf_act_info_pc";

    String SUN_ADS_CFG_KEY = "sun_ads_cfg";

    String SUN_ADS_PIC_PREPARED_KEY = "sun_ads_pic_prepared";
}
