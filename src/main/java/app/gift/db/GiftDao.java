/*
 * Reads and writes gift and mall-good records in one SQLite table, gif_list, keyed by gid and
 * split by a type column. Every method takes the database from GiftDbHelper's singleton and wraps
 * its work in a transaction. In finally, each method ends the transaction and releases the
 * database, so every acquireDatabase is matched by a releaseDatabase. Writers fill ContentValues
 * through fillGiftValues or fillGoodValues; readers map the selected columns back into GiftBean,
 * GoodBean or GifPlayBean, and list queries return a SparseArray keyed by gid. Exceptions are
 * caught inside each method, so callers get -1, null, or an empty or partly filled result instead.
 */
package app.gift.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GoodBean;

import java.util.List;

public class GiftDao {

    // type 类型
    /**
     * 礼物
     */
    public final static int TYPE_GIFT_DEFAULT = 0;
    /**
     * The other gift type codes. Whatever is passed as type to insertGifts, updateGift, updateGood
     * or queryGiftPlays is stored in, or matched against, the type column unchanged.
     */
    public final static int TYPE_GIFT_WEBP = 1;
    public final static int TYPE_GIFT_ALT = 2;
    public final static int TYPE_GIFT_PLAY = 3;
    public final static int TYPE_GIFT_SHOW = 4;
    public final static int TYPE_GIFT_STATIC = 5;
    public final static int TYPE_GIFT_FLASH = 6;
    public final static int TYPE_GIFT_EXTRA = 7;
    /**
     * 商城 - 商品
     */
    public final static int TYPE_GOOD = 16;
    /**
     * insertGood always writes 16, so rows get this code only when a caller passes it as type to
     * insertGifts, updateGift or updateGood.
     */
    public final static int TYPE_GOOD_SPECIAL = 14;




    /**
     * Values for the sub_type column, written as given by every insert and update. No query here
     * filters on or reads sub_type.
     */
    public final static int SUB_TYPE_ONE = 1;
    public final static int SUB_TYPE_TWO = 2;
    public final static int SUB_TYPE_THREE = 3;
    public final static int SUB_TYPE_FOUR = 4;
    public final static int SUB_TYPE_FIVE = 5;


    /**
     * 新增一条记录
     */
    public static long insertGift(GiftBean gift, int subType) {
        SQLiteDatabase db = GiftDbHelper.getInstance().acquireDatabase();
        // Stays -1 if anything throws. Otherwise it holds insert's result: the new row id, or -1
        // when the insert fails.
        long result = -1;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Always stored as type 0, the value queryGifts, queryGift and queryGiftPlay filter
            // on.
            fillGiftValues(values, gift, TYPE_GIFT_DEFAULT, subType);
            result = db.insert("gif_list", null, values);
            // Without this call, endTransaction rolls the insert back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (db != null) {
                // Commits only if setTransactionSuccessful ran; otherwise the transaction is
                // rolled back.
                db.endTransaction();
            }
            // Runs even when the insert fails, so the database acquired above is always released.
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return result;
    }

    /**
     * 新增一组数据
     */
    public static void insertGifts(List<GiftBean> gifts,int type, int subType) {
        // A null list returns at once without acquiring the database.
        if (gifts == null) {
            return;
        }
        SQLiteDatabase db = GiftDbHelper.getInstance().acquireDatabase();
        try {
            db.beginTransaction();
            // One ContentValues is reused for the whole batch; clear() drops the previous gift's
            // columns before each fill.
            ContentValues values = new ContentValues();
            for (GiftBean gift : gifts) {
                values.clear();
                fillGiftValues(values, gift, type, subType);
                // insert's return value is ignored, so a failed row gives -1 and the loop goes on.
                // Only an exception, such as a null gift in the list, skips
                // setTransactionSuccessful and rolls the whole batch back.
                db.insert("gif_list", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            GiftDbHelper.getInstance().releaseDatabase();
        }
    }

    /**
     * 新增一条记录
     */
    public static long insertGood(GoodBean gift, int subType) {
        long result = -1;
        SQLiteDatabase db = GiftDbHelper.getInstance().acquireDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Type is fixed at TYPE_GOOD (16), the value queryGoods filters on.
            fillGoodValues(values, gift, TYPE_GOOD, subType);
            result = db.insert("gif_list", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return result;
    }

    /**
     * 更新数据
     */
    public static long updateGift(GiftBean gift, int type, int subType) {
        long result = -1;
        SQLiteDatabase db = GiftDbHelper.getInstance().acquireDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            fillGiftValues(values, gift, type, subType);
            // Matches on gid alone, not on type, so every row with this gid is rewritten,
            // including its type and sub_type. The result is the number of rows changed: 0 if none
            // match, -1 on an exception.
            result = db.update("gif_list", values, " gid = ? ", new String[]{"" + gift.getId()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return result;
    }

    /**
     * 更新数据
     */
    public static long updateGood(GoodBean gift,int type, int subType) {
        long result = -1;
        SQLiteDatabase db = GiftDbHelper.getInstance().acquireDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            fillGoodValues(values, gift, type, subType);
            // Uses the same gid-only match. fillGoodValues does not write coin, original_coin,
            // webp_url or show_type, so those columns keep their old values.
            result = db.update("gif_list", values, " gid = ? ", new String[]{"" + gift.getId()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return result;
    }

    /**
     * 查找所有普通礼物
     */
    public static SparseArray<GiftBean> queryGifts() {
        SparseArray<GiftBean> list = new SparseArray<>();
        SQLiteDatabase db = GiftDbHelper.getInstance().acquireDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // Selects only type-0 rows. Subject, time and coin are not read, so the returned beans
            // carry just the id, image, webp url and show type.
            cursor = db.query("gif_list", new String[]{
                            "gid",
                            "img_url",
                            "webp_url",
                            "show_type",
                    },
                    " type = ? ",
                    new String[]{"" + TYPE_GIFT_DEFAULT}, null, null, null);
            // Column indexes follow the projection order above. If a gid repeats, the last row
            // read wins, because put replaces the earlier entry.
            while (cursor.moveToNext()) {
                GiftBean gift = new GiftBean();
                gift.setId(cursor.getInt(0));
                gift.setImg(cursor.getString(1));
                gift.setwUrl(cursor.getString(2));
                gift.setsType(cursor.getInt(3));
                list.put(gift.getId(), gift);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the transaction ends and the database is released.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return list;
    }

    /**
     * 根据ID查找一个礼物
     */
    public static GiftBean queryGift(int gid) {
        GiftBean gift = null;
        SQLiteDatabase db = GiftDbHelper.getInstance().acquireDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // Both type and gid must match, so a good that shares this gid is not returned.
            cursor = db.query("gif_list", new String[]{
                            "gid",
                            "subject",
                            "img_url",
                            "webp_url",
                            "show_type",
                    },
                    " type = ? and gid = ?",
                    new String[]{"" + TYPE_GIFT_DEFAULT, "" + gid}, null, null, null);
            // Only the first match is read; with no match, gift stays null.
            if (cursor.moveToNext()) {
                gift = new GiftBean();
                gift.setId(cursor.getInt(0));
                gift.setSubject(cursor.getString(1));
                gift.setImg(cursor.getString(2));
                gift.setwUrl(cursor.getString(3));
                gift.setsType(cursor.getInt(4));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return gift;
    }

    /**
     * 根据ID查找一个礼物
     */
    public static GifPlayBean queryGiftPlay(int gid) {
        GifPlayBean gift = null;
        SQLiteDatabase db = GiftDbHelper.getInstance().acquireDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // Still limited to type 0, unlike queryGiftPlays, which takes the type as an argument.
            cursor = db.query("gif_list", new String[]{
                            "gid",
                            "subject",
                            "img_url",
                            "time",
                            "repeat",
                            "webp_url",
                            "show_type",
                    },
                    " type = ? and gid = ?",
                    new String[]{"" + TYPE_GIFT_DEFAULT, "" + gid}, null, null, null);
            if (cursor.moveToNext()) {
                gift = new GifPlayBean();
                gift.id = cursor.getInt(0);
                gift.name = cursor.getString(1);
                gift.img = cursor.getString(2);
                gift.showTime = cursor.getInt(3);
                // repeat is stored as an int: 1 means true, and any other value means false.
                gift.isRepeat = cursor.getInt(4) == 1;
                gift.webpUrl = cursor.getString(5);
                gift.showType = cursor.getInt(6);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return gift;
    }

    /**
     * 查找所有商品
     */
    public static SparseArray<GoodBean> queryGoods() {
        SparseArray<GoodBean> list = new SparseArray<>();
        SQLiteDatabase db = GiftDbHelper.getInstance().acquireDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // Selects only TYPE_GOOD rows; these beans get only id, image and flash url.
            cursor = db.query("gif_list", new String[]{
                            "gid",
                            "img_url",
                            "flash_url",
                    },
                    " type = ? ",
                    new String[]{"" + TYPE_GOOD}, null, null, null);
            while (cursor.moveToNext()) {
                GoodBean gift = new GoodBean();
                gift.setId(cursor.getInt(0));
                gift.setImg(cursor.getString(1));
                gift.setFlashUrl(cursor.getString(2));
                list.put(gift.getId(), gift);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return list;
    }


    /**
     * 根据类型查找所有礼物
     */
    public static SparseArray<GifPlayBean> queryGiftPlays(int type) {
        SparseArray<GifPlayBean> list = new SparseArray<>();
        SQLiteDatabase db = GiftDbHelper.getInstance().acquireDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // Accepts any type code. Rows written only through fillGoodValues have no webp_url or
            // show_type, so those fields come back as null and 0.
            cursor = db.query("gif_list", new String[]{
                            "gid",
                            "subject",
                            "img_url",
                            "time",
                            "repeat",
                            "webp_url",
                            "show_type",
                    },
                    " type = ? ",
                    new String[]{"" + type}, null, null, null);
            while (cursor.moveToNext()) {
                GifPlayBean gift = new GifPlayBean();
                gift.id = cursor.getInt(0);
                gift.name = cursor.getString(1);
                gift.img = cursor.getString(2);
                gift.showTime = cursor.getInt(3);
                gift.isRepeat = cursor.getInt(4) == 1;
                gift.webpUrl = cursor.getString(5);
                gift.showType = cursor.getInt(6);
                // SparseArray keeps its keys in ascending order, so iterating it follows gid
                // order, not cursor order.
                list.put(gift.id, gift);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return list;
    }

    /**
     * gid comes from the gift's id while type and sub_type come from the caller, so the same gift
     * can be stored under different type codes.
     */
    public static void fillGiftValues(ContentValues values, GiftBean gift, int type, int subType) {
        values.put("gid", gift.getId());
        values.put("type", type);
        values.put("sub_type", subType);
        values.put("subject", gift.getSubject());
        values.put("time", gift.getTime());
        values.put("coin", gift.getCoin());
        values.put("original_coin", gift.getoCoin());
        values.put("img_url", gift.getImg());
        values.put("webp_url", gift.getwUrl());
        values.put("show_type", gift.getsType());
    }

    /**
     * Writes only the good's subset of columns: it adds flash_url, which gift rows never get, and
     * leaves out coin, original_coin, webp_url and show_type.
     */
    public static void fillGoodValues(ContentValues values, GoodBean gift, int type, int subType) {
        values.put("gid", gift.getId());
        values.put("type", type);
        values.put("sub_type", subType);
        values.put("subject", gift.getSubject());
        values.put("time", gift.getTime());
        values.put("img_url", gift.getImg());
        values.put("flash_url", gift.getFlashUrl());
    }
}
