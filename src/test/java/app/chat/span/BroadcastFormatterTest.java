/*
 * Checks the chat text BroadcastFormatter writes into a MessageItem's msg for admin actions, share
 * awards, monster prize lists and mutes, comparing whole strings so wording and spacing are
 * pinned.
 */
package app.chat.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.MonsterComingMessage;
import com.sohu.qianfan.im.bean.UserMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.util.KeptPrefs;

/** The text of the room's broadcast lines: terms, awards, prize lists. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastFormatterTest {

    @Before
    public void prefs() throws Exception {
        KeptPrefs.install();
    }

    /**
     * Formats one admin action from its JSON into a fresh item and returns the resulting text.
     */
    private static String adminLine(String json) throws Exception {
        MessageItem item = new MessageItem(0);
        BroadcastFormatter.formatAdminAction(item,
                new CustomRoomBroadcastMessage.AdminActionBC(new JSONObject(json)));
        return item.msg.toString();
    }

    @Test
    public void adminActionsTellTheTermAndHideAnUnnamedOperator() throws Exception {
        // opType 0 shows 管理员 in place of auserName; type 1 is a mute, 2 a kick, 3 lifting a mute;
        // opTime is in minutes, so 60 reads as 1小时 and 120 as 2小时, while 30 stays 30分钟.
        assertEquals("Bo 被 管理员 禁言1小时",
                adminLine("{\"tuserName\":\"Bo\",\"auserName\":\"Al\",\"opType\":0,\"type\":1,\"opTime\":60}"));
        assertEquals("Bo 被 Al 禁言30分钟",
                adminLine("{\"tuserName\":\"Bo\",\"auserName\":\"Al\",\"opType\":1,\"type\":1,\"opTime\":30}"));
        assertEquals("Bo 被 Al 踢出房间2小时",
                adminLine("{\"tuserName\":\"Bo\",\"auserName\":\"Al\",\"opType\":1,\"type\":2,\"opTime\":120}"));
        // With no auserName the operator is 管理员 again, and a lifted mute carries no term.
        assertEquals("Bo 被 管理员 解除禁言",
                adminLine("{\"tuserName\":\"Bo\",\"opType\":1,\"type\":3}"));
    }

    @Test
    public void shareAwardsFillTheServersTemplateOrTellTheAwardAndTheRise() throws Exception {
        MessageItem templated = new MessageItem(0);
        // The stale h5 shows that a templated award clears the item's link, while ${nickname} in
        // content is filled with the nickname.
        templated.h5 = "stale";
        BroadcastFormatter.formatShareAward(templated, new CustomRoomBroadcastMessage.ShareAwardBroadcast(
                new JSONObject("{\"nickname\":\"Bo\",\"content\":\"恭喜${nickname}分享得奖\"}")));
        assertEquals("恭喜Bo分享得奖", templated.msg.toString());
        assertNull(templated.h5);

        MessageItem told = new MessageItem(0);
        // Without content the text comes from awardNum and index (5 coins, up 3 places), hot is
        // not shown, and the item links to the share page.
        BroadcastFormatter.formatShareAward(told, new CustomRoomBroadcastMessage.ShareAwardBroadcast(
                new JSONObject("{\"nickname\":\"Bo\",\"award\":2,\"awardNum\":5,\"index\":3,\"hot\":9}")));
        assertEquals("Bo 分享了直播间, 获得帆币5个, 主播排名上升3位", told.msg.toString());
        assertEquals("app://openShare", told.h5);
    }

    @Test
    public void prizeListsNameEachGiftWithItsValue() {
        MonsterComingMessage.MonsterGift fish = new MonsterComingMessage.MonsterGift();
        fish.setGiftName("fish");
        fish.setGiftNum(3);
        fish.setGiftCoin(10);
        MonsterComingMessage.MonsterGift star = new MonsterComingMessage.MonsterGift();
        star.setGiftName("star");
        star.setGiftNum(1);
        star.setGiftCoin(500);

        // Each gift's value is its count times its coin price (fish 3×10 = 30, star 1×500 = 500),
        // and the gifts are joined with a full-width comma.
        assertEquals("怪兽来了：恭喜 Bo成功消灭怪物 送出fish*3（30帆币），star*1（500帆币）",
                BroadcastFormatter.buildMonsterText("Bo", List.of(fish, star)).toString());
    }

    @Test
    public void muteLinesNameTheAdminWhenNoneIsGiven() {
        // Type 7 is a mute and 9 lifts it; with no userName the line names 管理员, and reusing the
        // item shows msg is overwritten.
        UserMessage muted = new UserMessage(null);
        muted.tUserName = "Bo";
        muted.type = 7;
        MessageItem item = new MessageItem(0);
        BroadcastFormatter.formatMute(item, muted);
        assertEquals("Bo被管理员禁言", item.msg.toString());

        muted.type = 9;
        muted.userName = "Al";
        BroadcastFormatter.formatMute(item, muted);
        assertEquals("Bo被Al解除禁言", item.msg.toString());
    }
}
