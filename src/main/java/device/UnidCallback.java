package device;

/**
 * 设备 unid 的取得结果；也用作列表点击后的回调（不需要 unid 时传空串）
 */
public interface UnidCallback {
    void onResult(String unid);
}
