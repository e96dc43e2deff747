/*
 * Names the string keys under which cached items are stored: banners, chat backgrounds, medals,
 * user level, activity info.
 */
package app.home;

/**
 * Desc: 保存使用缓存的key
 */
public interface CacheKeys {
    String BANNER_START_KEY = "qf_banner_for_start";
    String FILE_CHAT_BG_KEY = "qf_file_chat_bg";
    String CHAT_BG_CONFIG_KEY = "qf_chat_bg_config";
    String CUSTOM_MEDAL_KEY = "qf_custom_medal";
    String USER_LEVEL_KEY = "qf_user_level";
    String ACT_INFO_APP_KEY = "qf_act_info_app";
    String ACT_INFO_PC_KEY = "qf_act_info_pc";
}
