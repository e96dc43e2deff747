/*
 * Persists and reads animation resource URLs for gifts and vehicle effects in one SQLite table,
 * gif_list. Each row is found by gid and split by a type column (TYPE_GIFT or TYPE_VEHICLE) plus
 * an optional sub_type. Every public method opens the shared database through SyncDbHelper and
 * works inside a transaction. In finally it closes any cursor, ends the transaction and calls
 * release, even when opening threw. The fill helpers turn beans into ContentValues for both insert
 * and update, while the queries read cursor columns by position from the projection arrays.
 * Exceptions are caught, leaving -1, an empty or partial map, or null.
 */
package app.torvelio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import app.log.qf.Logger;

import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftPreload;
import com.sohu.qianfan.modules.vehicle.bean.VehicleInfo;

public class GifDatabase {

    //gif type
    public static final int TYPE_GIFT = 0;
    public static final int TYPE_VEHICLE = 16; //坐骑特效

    //sub type (use with gif type)
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_14 = 14;
    public static final int TYPE_36 = 36;
    public static final int TYPE_DEFAULT_SUB = 0;

    /**
     * 保存礼物WebP图信息
     */
    public static long insertGift(GiftBean giftBean, int type) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            // The row's type column is always TYPE_GIFT here; the caller's type becomes sub_type,
            // and a negative value leaves sub_type out of the row.
            fillGiftValues(cv, giftBean, TYPE_GIFT, type);
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so result
            // is -1 both for a failed insert and for an exception thrown before or during it.
            result = db.insert("gif_list", null, cv);
            db.setTransactionSuccessful();

        } catch (Exception ex) {
        } finally {
            if (db != null) {
                // endTransaction commits only when setTransactionSuccessful has run; if any step
                // above threw, the insert is rolled back.
                db.endTransaction();
            }
            // release runs on every exit path, including when openDatabase itself threw and db is
            // still null.
            SyncDbHelper.getInstance().release();
        }
        return result;
    }

    /**
     * Same flow as insertGift but filled from a GiftPreload, which carries only the id and URLs,
     * so subject, time, coin, original_coin and show_type are not written.
     */
    public static long insertPreload(GiftPreload preload, int type) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            fillPreloadValues(cv, preload, TYPE_GIFT, type);
            result = db.insert("gif_list", null, cv);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return result;
    }

    /**
     * 保存坐骑特效资源
     */
    public static long insertVehicle(VehicleInfo vehicleInfo, int type) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            // Vehicle rows are stored with type TYPE_VEHICLE and fillVehicleValues writes no
            // sub_type, so queryVehicles filters on type alone.
            fillVehicleValues(cv, vehicleInfo, TYPE_VEHICLE, type);
            result = db.insert("gif_list", null, cv);
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            Logger.logThrowable(ex);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return result;
    }

    /**
     * Maps a GiftBean onto gif_list columns, with giftType going to type and type going to
     * sub_type. A negative type skips sub_type, so an update keeps the stored sub_type and an
     * insert leaves that column to the table's default.
     */
    public static void fillGiftValues(ContentValues cv, GiftBean giftBean, int giftType, int type) {
        cv.put("gid", giftBean.getId());
        cv.put("type", giftType);
        if (type >= 0) {
            cv.put("sub_type", type);
        }
        cv.put("subject", giftBean.getSubject());
        cv.put("time", giftBean.getTime());
        cv.put("coin", giftBean.getCoin());
        cv.put("original_coin", giftBean.getoCoin());
        cv.put("img_url", giftBean.getImg());
        cv.put("webp_url", giftBean.getwUrl());
        cv.put("svga_url", giftBean.getSvgaUrl());
        cv.put("mp4_url", giftBean.getVUrl());
        cv.put("pre_webp_url", giftBean.getW2Url());
        cv.put("show_type", giftBean.getsType());
    }

    /**
     * Writes only the preload's id, type and URLs; subject, time, coin and show_type are absent,
     * so an update through this keeps those stored values.
     */
    public static void fillPreloadValues(ContentValues cv, GiftPreload preload, int giftType, int type) {
        cv.put("gid", preload.getId());
        cv.put("type", giftType);
        if (type >= 0) {
            cv.put("sub_type", type);
        }
        cv.put("img_url", preload.getImg());
        cv.put("webp_url", preload.getWUrl());
        cv.put("svga_url", preload.getSUrl());
        cv.put("mp4_url", preload.getVUrl());
        cv.put("pre_webp_url", preload.getW2Url());
    }

    /**
     * Each stored URL is getPreUrl() joined directly to the relative path, e.g. prefix P and img
     * a.png give Pa.png; queryVehicles reads these full strings back into the same setters.
     */
    public static void fillVehicleValues(ContentValues cv, VehicleInfo vehicleInfo, int vehicleType, int type) {
        cv.put("gid", vehicleInfo.getId());
        cv.put("type", vehicleType);
        cv.put("img_url", vehicleInfo.getPreUrl() + vehicleInfo.getImg());
        cv.put("webp_url", vehicleInfo.getPreUrl() + vehicleInfo.getwUrl());
        cv.put("svga_url", vehicleInfo.getPreUrl() + vehicleInfo.getsUrl());
        cv.put("mp4_url", vehicleInfo.getPreUrl() + vehicleInfo.getvUrl());
    }


    /**
     * 查询礼物数据
     */
    public static SparseArray<GiftBean> queryGifts(int type) {
        SparseArray<GiftBean> result = new SparseArray<GiftBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            // Selects gift rows whose sub_type equals type; both arguments are bound as strings,
            // e.g. type 3 binds {"0", "3"}.
            cursor = db.query("gif_list", DB_COLUMNS_GIFT,
                    " type = ? and sub_type = ?", new String[]{GifDatabase.TYPE_GIFT + "", type + ""}, null, null, null);

            // Reads by position in DB_COLUMNS_GIFT: 0 gid, 1 img_url, 2 webp_url, 3 svga_url, 4
            // mp4_url, 5 pre_webp_url, 6 show_type; reordering that array changes what these
            // getters return.
            while (cursor.moveToNext()) {
                GiftBean giftBean = new GiftBean();
                giftBean.setId(cursor.getInt(0));
                giftBean.setImg(cursor.getString(1));
                giftBean.setwUrl(cursor.getString(2));
                giftBean.setSvgaUrl(cursor.getString(3));
                giftBean.setVUrl(cursor.getString(4));
                giftBean.setW2Url(cursor.getString(5));
                giftBean.setsType(cursor.getInt(6));
                // The map is keyed by gid; if several rows share a gid, the last one read replaces
                // the earlier ones.
                result.put(giftBean.getId(), giftBean);
            }
            // If an exception interrupts the loop, the rows read so far stay in result and are
            // still returned.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return result;
    }

    /**
     * Like queryGifts, but returns gift rows of every sub_type.
     */
    public static SparseArray<GiftBean> queryAllGifts() {
        SparseArray<GiftBean> result = new SparseArray<GiftBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            cursor = db.query("gif_list", DB_COLUMNS_GIFT,
                    " type = ? ", new String[]{GifDatabase.TYPE_GIFT + ""}, null, null, null);

            while (cursor.moveToNext()) {
                GiftBean giftBean = new GiftBean();
                giftBean.setId(cursor.getInt(0));
                giftBean.setImg(cursor.getString(1));
                giftBean.setwUrl(cursor.getString(2));
                giftBean.setSvgaUrl(cursor.getString(3));
                giftBean.setVUrl(cursor.getString(4));
                giftBean.setW2Url(cursor.getString(5));
                giftBean.setsType(cursor.getInt(6));
                result.put(giftBean.getId(), giftBean);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return result;
    }

    /**
     * Projection for queryGifts and queryAllGifts; its order fixes the literal indices those
     * methods read.
     */
    private final static String[] DB_COLUMNS_GIFT = {
            "gid", "img_url",
            "webp_url", "svga_url", "mp4_url",
            "pre_webp_url", "show_type"};


    /**
     * 查询礼物数据
     */
    public static SparseArray<GifPlayBean> queryGifPlays(int type) {
        SparseArray<GifPlayBean> result = new SparseArray<GifPlayBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            // Here type is the type column, e.g. TYPE_VEHICLE returns vehicle rows, and every
            // sub_type is included; each row's sub_type ends up in bean.type.
            cursor = db.query("gif_list", DB_COLUMNS,
                    " type = ? ", new String[]{"" + type}, null, null, null);

            while (cursor.moveToNext()) {
                GifPlayBean bean = new GifPlayBean();
                bean.id = cursor.getInt(GIF_COLUMN_GIF_ID);
                bean.name = cursor.getString(GIF_COLUMN_GIF_NAME);
                bean.img = cursor.getString(GIF_COLUMN_GIF_IMAGE_URL);
                bean.showTime = cursor.getInt(GIF_COLUMN_GIF_TIME);
                // Only a stored repeat value of 1 counts as repeating; 0 or any other number gives
                // false.
                bean.isRepeat = cursor.getInt(GIF_COLUMN_GIF_IS_REPEAT) == 1;
                bean.webpUrl = cursor.getString(GIF_COLUMN_GIF_WEBP_URL);
                bean.svgaUrl = cursor.getString(GIF_COLUMN_GIF_SVGA_URL);
                bean.mp4Url = cursor.getString(GIF_COLUMN_GIF_VIDEO_URL);
                bean.preWebpUrl = cursor.getString(GIF_COLUMN_GIF_W2_URL);
                bean.showType = cursor.getInt(GIF_COLUMN_GIF_SHOW_TYPE);
                bean.type = cursor.getInt(GIF_COLUMN_GIF_TYPE_SUB);
                result.put(bean.id, bean);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return result;
    }

    /**
     * 查询礼物数据
     */
    public static GifPlayBean queryGifPlay(int type, int gid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        GifPlayBean bean = null;

        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            // Matches both type and gid; only the first matching row is read, and null is returned
            // when none match or the query throws.
            cursor = db.query("gif_list", DB_COLUMNS,
                    " type = ? and gid = ?", new String[]{"" + type, "" + gid}, null, null, null);

            if (cursor.moveToNext()) {
                bean = new GifPlayBean();
                // The literal indices 0, 2, 5, 6 and 7 are the gid, img_url, webp_url, svga_url
                // and mp4_url positions in DB_COLUMNS, the same positions as the named GIF_COLUMN
                // constants.
                bean.id = cursor.getInt(0);
                bean.img = cursor.getString(2);
                bean.webpUrl = cursor.getString(5);
                bean.svgaUrl = cursor.getString(6);
                bean.mp4Url = cursor.getString(7);
                bean.name = cursor.getString(GIF_COLUMN_GIF_NAME);
                bean.showTime = cursor.getInt(GIF_COLUMN_GIF_TIME);
                bean.isRepeat = cursor.getInt(GIF_COLUMN_GIF_IS_REPEAT) == 1;
                bean.preWebpUrl = cursor.getString(GIF_COLUMN_GIF_W2_URL);
                bean.showType = cursor.getInt(GIF_COLUMN_GIF_SHOW_TYPE);
                bean.type = cursor.getInt(GIF_COLUMN_GIF_TYPE_SUB);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return bean;
    }

    public static GifPlayBean queryGifPlayByGid(int gid) {
        // Looks up gift rows only; a vehicle row with the same gid is not returned.
        return queryGifPlay(TYPE_GIFT, gid);
    }

    /**
     * 查询坐骑特效数据
     */
    public static SparseArray<VehicleInfo> queryVehicles() {
        SparseArray<VehicleInfo> result = new SparseArray<VehicleInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            cursor = db.query("gif_list", DB_COLUMNS_VEHICLE,
                    " type = ? ", new String[]{GifDatabase.TYPE_VEHICLE + ""}, null, null, null);

            // Reads by the VEHICLE_COLUMN positions in DB_COLUMNS_VEHICLE; the URLs come back as
            // stored, with the prefix already joined in by fillVehicleValues.
            while (cursor.moveToNext()) {
                VehicleInfo vehicleInfo = new VehicleInfo();
                vehicleInfo.setId(cursor.getInt(VEHICLE_COLUMN_GIF_ID));
                vehicleInfo.setImg(cursor.getString(VEHICLE_COLUMN_GIF_IMAGE_URL));
                vehicleInfo.setwUrl(cursor.getString(VEHICLE_COLUMN_GIF_WEBP_URL));
                vehicleInfo.setsUrl(cursor.getString(VEHICLE_COLUMN_GIF_SVGA_URL));
                vehicleInfo.setvUrl(cursor.getString(VEHICLE_COLUMN_GIF_VIDEO_URL));
                result.put(vehicleInfo.getId(), vehicleInfo);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return result;
    }

    /**
     * Projection for queryGifPlays and queryGifPlay; the GIF_COLUMN constants below are positions
     * in this array and must move with it.
     */
    private final static String[] DB_COLUMNS = {
            "gid", "subject", "img_url",
            "time", "repeat",
            "webp_url",
            "svga_url", "mp4_url",
            "pre_webp_url", "show_type",
            "sub_type"
    };


    private final static int GIF_COLUMN_GIF_ID = 0;
    private final static int GIF_COLUMN_GIF_NAME = 1;
    private final static int GIF_COLUMN_GIF_IMAGE_URL = 2;
    private final static int GIF_COLUMN_GIF_TIME = 3;
    private final static int GIF_COLUMN_GIF_IS_REPEAT = 4;
    private final static int GIF_COLUMN_GIF_WEBP_URL = 5;
    private final static int GIF_COLUMN_GIF_SVGA_URL = 6;
    private final static int GIF_COLUMN_GIF_VIDEO_URL = 7;
    private final static int GIF_COLUMN_GIF_W2_URL = 8;
    private final static int GIF_COLUMN_GIF_SHOW_TYPE = 9;
    private final static int GIF_COLUMN_GIF_TYPE_SUB = 10; //通过此字段区分是什么类型

    /**
     * Projection for queryVehicles, indexed by the VEHICLE_COLUMN constants below.
     */
    private final static String[] DB_COLUMNS_VEHICLE = {
            "gid", "img_url",
            "webp_url", "svga_url", "mp4_url"
    };

    private final static int VEHICLE_COLUMN_GIF_ID = 0;
    private final static int VEHICLE_COLUMN_GIF_IMAGE_URL = 1;
    private final static int VEHICLE_COLUMN_GIF_WEBP_URL = 2;
    private final static int VEHICLE_COLUMN_GIF_SVGA_URL = 3;
    private final static int VEHICLE_COLUMN_GIF_VIDEO_URL = 4;

    /**
     * 更新礼物WebP图信息
     */
    public static long updateGift(GiftBean giftBean, int giftType, int type) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            // Unlike insertGift, the type column comes from giftType, so an update can move a row
            // between types; a negative type keeps the stored sub_type.
            fillGiftValues(cv, giftBean, giftType, type);
            // Matches on gid alone, so every row with that gid is rewritten whatever its type.
            // result is the number of rows changed: 0 when none match, or -1 on an exception.
            result = db.update("gif_list", cv, " gid = ? ", new String[]{giftBean.getId() + ""});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return result;
    }

    public static long updatePreload(GiftPreload preload, int type) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();

            // The type argument goes into the type column and -1 suppresses sub_type. For example,
            // updatePreload(p, TYPE_GIFT) rewrites type and URLs but keeps sub_type.
            fillPreloadValues(cv, preload, type, -1);
            result = db.update("gif_list", cv, " gid = ? ", new String[]{preload.getId() + ""});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return result;
    }

    /**
     * 更新礼物名字
     */
    public static long updateSubject(String subject, int gifId) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("subject", subject);
            // Only subject changes, for every row with this gid regardless of its type.
            result = db.update("gif_list", cv, " gid = ? ", new String[]{gifId + ""});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return result;
    }

    /**
     * 更新坐骑信息
     */
    public static long updateVehicle(VehicleInfo vehicleInfo, int giftType, int type) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = SyncDbHelper.getInstance().openDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            // The type column is set to giftType, which may differ from TYPE_VEHICLE.
            fillVehicleValues(cv, vehicleInfo, giftType, type);
            result = db.update("gif_list", cv, " gid = ? ", new String[]{vehicleInfo.getId() + ""});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            SyncDbHelper.getInstance().release();
        }
        return result;
    }
}
