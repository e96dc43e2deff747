package statisticconfig;

/**
 * 统计模块基础配置
 */
public final class StatisticConfig {

    /**
     * 构建版本：分为release和debug
     */
    public final static String BUILD_TYPE = "release";

    /**
     * 构建Debug版本时为true
     */
    public final static boolean DEBUG = false;
    /**
     * 统计模块包名
     */
    public final static String STATISTIC_PACKAGE = "com.sohu.qianfan.statistic";
}
