package app.telemetry;

import com.jdpay.bury.proguard.APIKeep;
import com.jdpay.bury.proguard.ImplMethodsKeep;

/**
 * 字段提供者
 */
@APIKeep
@ImplMethodsKeep
public interface StringProvider {
    /**
     * 请保证返回信息的简短快速, 若返回null或空字符串, 则在上报时将删除该字段.
     */
    String get();
}
