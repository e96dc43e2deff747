/*
 * Checks how MessageBean is built: from socket packets with cmd 9 (private) and cmd 6 (system,
 * through the system helper), from broken packets, from a stored row, and how NoticeMessage words
 * group notices. The round trip writes a bean with generalContentValues, turns the values into a
 * one-row cursor with cursorOf, and reads it back through the cursor constructor.
 */
package com.sohu.qianfan.im2.module.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.MatrixCursor;

import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.module.bean.MessageConstants.MessageStatus;
import com.sohu.qianfan.im2.module.bean.MessageConstants.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages as the message service reads them: a packet from the socket into the bean the lists
 * show, a stored row back into a bean, and the group notices' texts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBeanTest {

    @Test
    public void privateMessageIsReadWithSenderTimeInMillisAndReceivedStatus() {
        // The body is nested inside the packet JSON, and MessagePacket is expected to parse both
        // levels.
        MessageBean bean = MessageBean.buildMessageBean(new MessagePacket("{\"cmd\":9,\"seq\":\"s1\",\"body\":"
                + "{\"msgType\":1,\"senderUid\":\"u1\",\"receiverUid\":\"u2\",\"content\":\"hi\",\"timestamp\":1500,"
                + "\"senderNickname\":\"Ann\",\"msgid\":77}}"));
        assertEquals("u1", bean.senderUserId);
        assertEquals("u2", bean.targetId);
        assertEquals("Ann", bean.senderNickname);
        // Traced: timestamp 1500 gives sentTime 1,500,000, so the private message's time is
        // multiplied by 1000.
        assertEquals(1_500_000L, bean.sentTime);
        assertEquals(77, bean.messageId);
        assertEquals("s1", bean.seq);
        // A message taken from the socket is marked RECEIVE, since this user did not send it.
        assertEquals(MessageStatus.RECEIVE, bean.messageStatus);
        assertEquals(MessageType.TEXT, bean.messageType);
        assertEquals("hi", ((MessageContent.TextMessage) bean.content).content);
    }

    @Test
    public void systemMessagesTakeSecondsOrMillisAndTheirKind() {
        // Here time is a string of 10 digits, a count of seconds.
        MessageBean friendAsk = system("{\"msgType\":3,\"time\":\"1500000000\",\"senderUid\":\"u9\","
                + "\"nickname\":\"Bo\",\"comment\":\"hello\"}");
        // 1500000000 seconds becomes 1500000000000 milliseconds.
        assertEquals(1_500_000_000_000L, friendAsk.sentTime);
        // msgType 3 gives a MESSAGE_PACKET bean with SystemMessage content, while msgType 1 below
        // gives TEXT.
        assertEquals(MessageType.MESSAGE_PACKET, friendAsk.messageType);
        MessageContent.SystemMessage ask = (MessageContent.SystemMessage) friendAsk.content;
        assertEquals(3, ask.msgType);
        assertEquals("Bo", ask.nickname);
        assertEquals("hello", ask.comment);

        // jumpContent is a JSON string inside the JSON. It is parsed into jumpBean, whose jumpType
        // comes from the outer field.
        MessageBean notice = system("{\"msgType\":1,\"time\":\"1500000000123\",\"content\":\"welcome\","
                + "\"jumpType\":2,\"jumpContent\":\"{\\\"questionId\\\":\\\"q7\\\",\\\"type\\\":1}\"}");
        // A 13-digit millisecond time is kept as it is, not multiplied again.
        assertEquals(1_500_000_000_123L, notice.sentTime);
        assertEquals(MessageType.TEXT, notice.messageType);
        assertEquals("welcome", notice.content.toString());
        assertEquals("q7", notice.jumpBean.questionId);
        assertEquals(2, notice.jumpBean.jumpType);

        // With jumpType 1 and an empty jumpContent object, no jumpBean is set.
        assertNull(system("{\"msgType\":1,\"time\":\"1\",\"content\":\"x\",\"jumpType\":1,"
                + "\"jumpContent\":\"{}\"}").jumpBean);
    }

    @Test
    public void brokenOrBodilessPacketsGiveAnEmptyBean() {
        // One input is not JSON, and the other is a cmd-2 packet whose body is an empty object.
        // Both leave body null.
        for (String raw : new String[]{"not json", "{\"cmd\":2,\"seq\":\"h\",\"body\":{}}"}) {
            MessagePacket packet = new MessagePacket(raw);
            assertNull(packet.body);
            // buildMessageBean must still return a bean for a null body, with status 0 and no
            // content, not throw.
            MessageBean bean = MessageBean.buildMessageBean(packet);
            assertEquals(0, bean.messageStatus);
            assertNull(bean.content);
        }
    }

    @Test
    public void storedRowReadsBackAsTheSameMessage() {
        MessageBean sent = new MessageBean();
        sent.senderUserId = "u1";
        sent.targetId = "u2";
        sent.sentTime = 42;
        sent.messageStatus = MessageStatus.SENT;
        sent.messageType = MessageType.IMAGE;
        sent.seq = "9";
        MessageContent.ImageMessage image = new MessageContent.ImageMessage("/local/p.jpg");
        image.image = "https://img.example/p.jpg";
        sent.content = image;
        ContentValues row = sent.generalContentValues();
        // ID stands for the row id a database would assign. A non-numeric MESSAGE_ID checks that
        // reading falls back to 0 instead of failing.
        row.put(MessageConstants.ID, 5);
        row.put(MessageConstants.MESSAGE_ID, "not-a-number");

        // The cursor constructor reads the current row, which is why cursorOf moves to the first
        // row.
        MessageBean read = new MessageBean(cursorOf(row));
        assertEquals(5, read.id);
        assertEquals("u1", read.senderUserId);
        assertEquals(42, read.sentTime);
        assertEquals(MessageStatus.SENT, read.messageStatus);
        assertEquals(0, read.messageId);
        MessageContent.ImageMessage back = (MessageContent.ImageMessage) read.content;
        assertEquals("/local/p.jpg", back.uriLocal);
        // Both the local path and the remote URL survive the round trip, so both are kept in the
        // row.
        assertEquals("https://img.example/p.jpg", back.image);
    }

    @Test
    public void groupNoticesSpeakToTheUserOrFallBack() {
        MessageContent.NoticeMessage join = new MessageContent.NoticeMessage();
        join.inviterId = "me";
        join.inviterName = "Ann";
        join.memberName = "Bo";
        // inviterId matches the current user "me", so the wording addresses the user. For "other"
        // below, it names the inviter instead.
        assertEquals("你邀请\"Bo\"加入了群聊", join.toString(MessageType.NOTICE_JOIN, "me"));
        assertEquals("\"Ann\"邀请\"Bo\"加入了群聊", join.toString(MessageType.NOTICE_JOIN, "other"));
        assertEquals("您被踢出群聊", join.toString(MessageType.NOTICE_KICKOUT, "me"));
        assertEquals("本群名称不符合规则，请修改", join.toString(MessageType.NOTICE_GROUP_NAME_NOT_APPROVED, "me"));
        // A type that is not a notice gives an empty string, not null.
        assertEquals("", join.toString(MessageType.TEXT, "me"));
    }

    private static MessageBean system(String body) {
        MessagePacket packet = new MessagePacket("{\"cmd\":6,\"seq\":\"\",\"body\":" + body + "}");
        // Checking the body here makes a bad test JSON fail at this point, not inside the bean.
        assertTrue(packet.body != null);
        return MessageBean.buildMessageBean(packet);
    }

    private static MatrixCursor cursorOf(ContentValues row) {
        // Columns follow keySet order, and the values are copied in that same order so each value
        // lands under its own column.
        List<String> columns = new ArrayList<>(row.keySet());
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        Object[] values = new Object[columns.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = row.get(columns.get(i));
        }
        cursor.addRow(values);
        // The cursor starts before its first row, so it is moved onto the row the MessageBean
        // constructor will read.
        cursor.moveToFirst();
        return cursor;
    }
}
