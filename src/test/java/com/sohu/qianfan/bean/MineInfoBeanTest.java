/*
 * Checks that the profile bean unescapes a nickname once. A value set with &amp;lt; and &amp;gt;
 * must read back as &lt; and &gt;, stay that way on a second read, and stay that way after being
 * saved to and loaded from the app context.
 */
package com.sohu.qianfan.bean;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The kept profile's nickname. */
@RunWith(RobolectricTestRunner.class)
public class MineInfoBeanTest {

    @Test
    public void anEscapedNicknameReadsTheSameAgainAndAfterSavingAndLoading() {
        Context context = RuntimeEnvironment.getApplication();
        MineInfoBean mine = new MineInfoBean();
        mine.setNickName("&amp;lt;b&amp;gt;Bo");

        assertEquals("&lt;b&gt;Bo", mine.getNickName());
        // The second read shows that the getter does not unescape again on each call.
        assertEquals("&lt;b&gt;Bo", mine.getNickName());
        MineInfoBean.setMineInfoBean(mine, context);
        assertEquals("&lt;b&gt;Bo", MineInfoBean.getMineInfoBean(context).getNickName());
    }
}
