/*
 * Checks that a room member parsed by Gson keeps its diamond VIP flag and its medal list when
 * written to a Parcel and rebuilt through CREATOR.
 */
package com.sohu.qianfan.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A room member entry handed on as a Parcelable. */
@RunWith(RobolectricTestRunner.class)
public class RoomGuardsBeanTest {

    @Test
    public void aDiamondVipWithMedalsKeepsBothThroughAParcel() {
        // ifDiamondVip arrives as the string "1" and must read as true after the round trip.
        RoomGuardsBean member = new Gson().fromJson("{\"uid\":\"7\",\"name\":\"Bo\",\"ifDiamondVip\":\"1\","
                + "\"medalList\":[{\"type\":1001,\"showChat\":1,\"attach\":\"3|Star\"}]}", RoomGuardsBean.class);

        Parcel parcel = Parcel.obtain();
        member.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the first value written.
        parcel.setDataPosition(0);
        RoomGuardsBean handedOn = RoomGuardsBean.CREATOR.createFromParcel(parcel);
        // Returns the parcel to its pool once the bean has been rebuilt.
        parcel.recycle();

        assertTrue(handedOn.getIfDiamondVip());
        assertEquals(1, handedOn.getMedalList().size());
        assertEquals(1001, handedOn.getMedalList().get(0).type);
        assertEquals("3|Star", handedOn.getMedalList().get(0).attach);
    }
}
