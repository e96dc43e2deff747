/*
 * Tests PacketParseRunnable with a fresh ImDataManager, the main-thread Handler and a queue that
 * collects whatever the parser sends back. buildConversationId maps a message type and its sender
 * and target to a conversation id relative to the logged-in user, and parsePacket acknowledges
 * chat packets through the queue. Setup installs the kept preferences before the data manager is
 * created, and each test releases it afterwards.
 */
package app.im2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.sohu.qianfan.im2.controller.bean.ConfirmPacket;
import com.sohu.qianfan.im2.controller.bean.ContentPacket;
import com.sohu.qianfan.im2.controller.bean.MessageHandleBean;
import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.module.bean.MessageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

import app.im.MessageHandler;
import app.im.data.ImDataManager;
import app.util.KeptPrefs;
import app.util.UserPrefs;

/** Private messages as they arrive: which conversation each belongs to, and the acknowledgement each gets. */
@RunWith(RobolectricTestRunner.class)
public class PacketParseRunnableTest {

    private final LinkedBlockingQueue<MessageHandleBean> outbox = new LinkedBlockingQueue<>();
    private PacketParseRunnable parser;

    @Before
    public void parser() throws Exception {
        KeptPrefs.install();
        ImDataManager.instance = new ImDataManager();
        Handler main = new Handler(Looper.getMainLooper());
        parser = new PacketParseRunnable(null, outbox, main, new MessageHandler());
    }

    @After
    public void release() {
        ImDataManager.release();
    }

    private static MessageBean message(String sender, String target) {
        MessageBean bean = new MessageBean();
        bean.senderUserId = sender;
        bean.targetId = target;
        return bean;
    }

    @Test
    public void aConversationIsNamedAfterTheOtherParty() {
        // With "A" logged in: type 9 from B names B; type 15 sent by A names the target C; a
        // message from A to A gets null; type 11 names the group by target id; type 10 has no id
        // part; type 6 gets null.
        UserPrefs.saveLogin("A");

        assertEquals("from_private_B", parser.buildConversationId(9, message("B", "A")));
        assertEquals("from_private_C", parser.buildConversationId(15, message("A", "C")));
        assertNull(parser.buildConversationId(9, message("A", "A")));
        assertEquals("from_group_G", parser.buildConversationId(11, message("B", "G")));
        assertEquals("from_customer", parser.buildConversationId(10, message("B", "A")));
        assertNull(parser.buildConversationId(6, message("B", "A")));
    }

    @Test
    public void everyChatPacketIsAcknowledgedEvenWhenNoConversationTakesIt() throws Exception {
        // With no message store, a bean without a packet and a packet without a body produce no
        // acknowledgement.
        parser.messageStore = null;
        parser.parsePacket(new MessageHandleBean());
        parser.parsePacket(wrap(new MessagePacket(9, "s1", (MessagePacket.PacketBody) null)));
        assertTrue(outbox.isEmpty());

        ContentPacket chat = new ContentPacket(1, "B", "A", "hi");
        chat.msgid = 77;
        // The content packet with msgid 77 under seq "s2" gets exactly one acknowledgement: status
        // 3, cmd 3, the same seq and the msgid echoed back.
        parser.parsePacket(wrap(new MessagePacket(9, "s2", chat)));

        MessageHandleBean confirm = outbox.poll();
        assertEquals(3, confirm.status);
        assertEquals(3, confirm.packet.cmd);
        assertEquals("s2", confirm.packet.seq);
        assertEquals(77, ((ConfirmPacket) confirm.packet.body).msgid);
        assertTrue(outbox.isEmpty());
    }

    private static MessageHandleBean wrap(MessagePacket packet) {
        MessageHandleBean bean = new MessageHandleBean();
        bean.packet = packet;
        return bean;
    }
}
