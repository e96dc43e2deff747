/*
 * GiftFileCache keeps one reply string per gift-list type in a file and reads it back until it is
 * two hours old; GiftDao stores gifts and goods in one table and reads each kind apart by type.
 * Setup nulls GiftDbHelper's private static instance through reflection so each test opens a fresh
 * helper instead of one left from an earlier test.
 */
package app.gift.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GoodBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import app.util.KeptPrefs;
import app.util2.StoragePaths;

/**
 * Where the room's gift panel gets its gifts from before it asks the server: the reply cached per
 * gift list for two hours, and the gift table that keeps gifts and mall goods apart by type.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftStoreTest {

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        Field instance = GiftDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aCachedListIsReadBackPerListUntilItIsTwoHoursOld() {
        // Each list type has its own file, so the types never overwrite each other and a type
        // never saved reads as null.
        GiftFileCache.save("{\"phone\":1}", GiftFileCache.TYPE_PHONE);
        GiftFileCache.save("{\"vip\":3}", GiftFileCache.TYPE_VIP);
        assertEquals("{\"phone\":1}", GiftFileCache.load(GiftFileCache.TYPE_PHONE));
        assertEquals("{\"vip\":3}", GiftFileCache.load(GiftFileCache.TYPE_VIP));
        assertNull(GiftFileCache.load(GiftFileCache.TYPE_PC));

        File vip = new File(StoragePaths.getRootDir() + "cache/" + GiftFileCache.GIFT_VIP_FILE);
        // Moving the file's time back two hours and one second puts it just past the limit, so
        // load returns null.
        vip.setLastModified(System.currentTimeMillis() - 2 * 60 * 60 * 1000L - 1000);
        assertNull(GiftFileCache.load(GiftFileCache.TYPE_VIP));
        GiftFileCache.delete(GiftFileCache.TYPE_PHONE);
        assertNull(GiftFileCache.load(GiftFileCache.TYPE_PHONE));
    }

    @Test
    public void giftsAndGoodsShareTheTableButAreReadApart() {
        GiftBean rose = gift(7, "rose", 3);
        // A gift and a good share a sub type, yet each query returns only its own kind keyed by
        // id; id 9 is a good, so queryGift finds nothing.
        GiftDao.insertGift(rose, GiftDao.SUB_TYPE_ONE);
        GoodBean car = new GoodBean();
        car.setId(9);
        car.setImg("car.png");
        car.setFlashUrl("car.swf");
        GiftDao.insertGood(car, GiftDao.SUB_TYPE_ONE);

        SparseArray<GiftBean> gifts = GiftDao.queryGifts();
        assertEquals(1, gifts.size());
        assertEquals("rose.png", gifts.get(7).getImg());
        SparseArray<GoodBean> goods = GiftDao.queryGoods();
        assertEquals(1, goods.size());
        assertEquals("car.swf", goods.get(9).getFlashUrl());
        assertNull(GiftDao.queryGift(9));

        rose.setSubject("red rose");
        rose.setTime(5);
        // updateGift returns the rows changed: 1 for the stored id 7, 0 for id 8, which was never
        // inserted.
        assertEquals(1, GiftDao.updateGift(rose, GiftDao.TYPE_GIFT_DEFAULT, GiftDao.SUB_TYPE_ONE));
        assertEquals("red rose", GiftDao.queryGift(7).getSubject());
        // The play record reads the gift's time as showTime and its image as img.
        GifPlayBean play = GiftDao.queryGiftPlay(7);
        assertEquals(5, play.showTime);
        assertEquals("rose.png", play.img);
        assertEquals(0, GiftDao.updateGift(gift(8, "none", 1), GiftDao.TYPE_GIFT_DEFAULT, 1));
    }

    private static GiftBean gift(int id, String name, int time) {
        GiftBean gift = new GiftBean();
        gift.setId(id);
        gift.setSubject(name);
        gift.setImg(name + ".png");
        gift.setTime(time);
        return gift;
    }
}
