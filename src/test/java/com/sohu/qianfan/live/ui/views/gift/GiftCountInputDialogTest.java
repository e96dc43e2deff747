package com.sohu.qianfan.live.ui.views.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.bean.GiftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.KeptPrefs;

/**
 * The room gift panel's typed gift count: dots are dropped, at most seven digits are taken, a count
 * above the gift's cap becomes the cap, a count of 0 keeps the dialog open, and a good count is handed on and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCountInputDialogTest {

    @Test
    public void aTypedCountIsCappedAndOnlyAPositiveOneIsHandedOn() throws Exception {
        KeptPrefs.install();
        SoLoader.setInTestMode();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(activity);
        List<Integer> confirmed = new ArrayList<>();
        GiftCountInputDialog dialog = new GiftCountInputDialog(activity);
        dialog.setListener(confirmed::add);
        dialog.show();
        GiftBean gift = new GiftBean();
        gift.maxNum = 99;
        dialog.bindGift(gift);

        dialog.countInput.setText("1.5");
        assertEquals("15", dialog.countInput.getText().toString());
        dialog.countInput.setText("150");
        assertEquals("99", dialog.countInput.getText().toString());
        gift.maxNum = 0;
        dialog.countInput.setText("123456789012");
        assertEquals("1234567", dialog.countInput.getText().toString());

        dialog.countInput.setText("0");
        dialog.finishButton.performClick();
        assertTrue(dialog.isShowing());
        assertTrue(confirmed.isEmpty());
        dialog.countInput.setText("20");
        dialog.finishButton.performClick();
        assertEquals(20, (int) confirmed.get(0));
        assertFalse(dialog.isShowing());
    }
}
