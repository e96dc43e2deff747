/*
 * Carries a request's output back to its listener: the operation code plus either the queried
 * messages or one number per write.
 */
package app.message.db;

import com.sohu.qianfan.im2.module.bean.MessageBean;

import java.util.List;

public class DbResult {
    public int operation;//the operation type
    public List<MessageBean> messages; //查询到的消息list
    /**
     * Filled only by writes: row ids for inserts, affected-row counts for updates and deletes. It
     * stays null for queries and raw SQL.
     */
    public List<Long> ids; //操作消息的rowId

    public DbResult(int operation) {
        this.operation = operation;
    }

    public List<MessageBean> getMessages() {
        return messages;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
