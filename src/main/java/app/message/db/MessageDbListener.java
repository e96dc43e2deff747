package app.message.db;

import com.sohu.qianfan.im2.module.bean.MessageBean;

import java.util.List;

/**
 * {@link app.message.db.MessageDbRequest} 监听
 */

public interface MessageDbListener {
    /**
     * 请求成功
     */
    void onExecuted();

    /**
     * 数据插入成功回调
     * @param ids 每条最新插入数据所在表中的行号
     */
    void onInserted(List<Long> ids);

    /**
     * 数据更新成功回调
     * @param ids 每条更新影响的行数
     */
    void onUpdated(List<Long> ids);

    /**
     * 批量数据删除成功回调
     * @param ids 删除的行数
     */
    void onDeleted(List<Long> ids);

    /**
    * 查询数据成功回调，可获取到MessageBean
    */
    void onQueried(List<MessageBean> messages);
}
