/*
 * Holds one database request's inputs as public fields; each MessageDbRequest factory sets only
 * the fields its operation uses.
 */
package app.message.db;

import android.content.ContentValues;

import java.util.List;

/**
 * 打包数据库操作需要的参数和结构体，包括：
 * 操作种类，操作的表名，请求ID
 * 可以设置操作完成后的回调接口MessageDbListener，操作成功后会在主线程回调接口方法
 * 可以直接设置完整的sql语句
 */
public class DbRequestParams {
    public int operation;// 操作类型
    public MessageDbListener listener;
    public String table; //table名称
    public List<ContentValues> values; //需要存储的值
    public String whereClause;// 更新和删除方法的where语句，其中的？被whereArgs填充
    public String[] whereArgs;// 更新和删除的参数值,有多少个?，就需要多少个argument填充

    public String sql; //完整的sql语句
    /**
     * Defaults to this object's identity hash, which is not guaranteed to differ between requests.
     */
    public int requestId = System.identityHashCode(this);
}
