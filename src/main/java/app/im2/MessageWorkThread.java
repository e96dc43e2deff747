/*
 * Drives each outgoing chat message through a status state machine on one background thread. Beans
 * enter sendQueue with a status. Status 1 goes to a parse task; 2 persists content messages and
 * picks 4 (image upload) or 3 (send); 4 runs an ImageUploadTask; 3 writes the packet JSON to the
 * socket; and 5 reports failure. The tasks put beans back into the same queue with their next
 * status. Persisted messages also wait in ackQueue, which is scanned every five seconds and fails
 * any message still unconfirmed after ten, and a heartbeat is queued whenever nothing has been
 * sent for thirty seconds.
 */
package app.im2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sohu.qianfan.im2.controller.bean.ContentPacket;
import com.sohu.qianfan.im2.controller.bean.MessageHandleBean;
import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import app.im.MessageHandler;
import app.im.MessageHelper;
import app.im.SocketClient;
import app.im.data.MessageStore;

public class MessageWorkThread extends Thread {
    //线程
    public static final String THREAD_NAME = "MainWorkThread";

    //消息状态
    public static final int STATUS_PACKET_SEND = 1;

    //检查失败间隔
    public static final int CHECK_INTERVAL_MS = 5 * 1000;
    //超时时间
    public static final int ATTACH_TIMEOUT_MS = 10 * 1000;
    //心跳间隔
    public static final int HEARTBEAT_INTERVAL_MS = 30 * 1000;

    //再起线程需要的参数
    public SocketClient sender;
    public Handler handler;
    public MessageHandler callback;

    //将未发送完成的消息打包入队 (上传图片，消息发送)
    public LinkedBlockingQueue<MessageHandleBean> sendQueue;

    //等待返回
    public LinkedBlockingQueue<MessageHandleBean> ackQueue;
    //上一次检查失败消息发送失败的时间
    public long lastCheckTime;
    //上次发送数据包的时间
    public long lastHeartbeatTime;

    /**
     * Each executor has one thread, so image uploads run one after another, and so does packet
     * parsing.
     */
    public ExecutorService imageExecutor;
    public ExecutorService packetExecutor;

    public volatile boolean running;

    public MessageWorkThread(SocketClient sender, Handler handler, MessageHandler callback) {
        super(THREAD_NAME);
        this.sender = sender;
        this.handler = handler;
        this.callback = callback;
        // sendQueue is shared with the parse and upload tasks, which put beans back into it with
        // their next status.
        sendQueue = new LinkedBlockingQueue<>();
        // ackQueue is filled by persistAndQueue and drained by the timeout scan, both on this
        // thread.
        ackQueue = new LinkedBlockingQueue<>();
        // lastHeartbeatTime is left at 0, so the first loop pass queues a heartbeat at once.
        lastCheckTime = System.currentTimeMillis();
        imageExecutor = Executors.newFixedThreadPool(1);
        packetExecutor = Executors.newFixedThreadPool(1);
    }

    /**
     * 加入队列
     *
     * @param handleBean 等待发送的消息
     */
    public void enqueueBean(MessageHandleBean handleBean) {
        // Null beans or packets are ignored; others are set to status 2, so they skip parsing and
        // start at the persist step.
        if (handleBean == null || handleBean.packet == null) return;
        //队列加入时，状态置为2
        handleBean.status = 2;
        sendQueue.offer(handleBean);
    }

    /**
     * 一般的消息发送
     *
     * @param packet 发送文本消息 状态从首个状态发起
     */
    public void enqueueOutgoing(MessagePacket packet) {
        MessageHandleBean bean = new MessageHandleBean();
        bean.packet = packet;
        bean.status = STATUS_PACKET_SEND;
        // offer on an unbounded queue always succeeds.
        sendQueue.offer(bean);
    }

    /**
     * 心跳消息处理 状态从2发起
     *
     * @param packet 发送的心跳消息
     */
    public void enqueueHeartbeat(MessagePacket packet) {
        MessageHandleBean bean = new MessageHandleBean();
        bean.packet = packet;
        bean.status = 2;
        sendQueue.offer(bean);
    }

    /**
     * 消息发送失败处理
     *
     * @param handleBean 消息项
     */
    public final void notifyFailure(MessageHandleBean handleBean) {
        if (handleBean == null || handleBean.packet == null) return;
        // With a seq that parses to 0, nothing is reported.
        long sequence = MessageHelper.parseSeq(handleBean.packet.seq, null);
        if (sequence == 0) return;
        String conversationId = handleBean.conversationId;
        //通过sequence判断数据库是否有值
        MessageBean bean = MessageStore.findMessageBean(conversationId, sequence, 2, -1L);
        // Only messages found in the store under a non-empty conversation id are reported: to the
        // callback as what 102 with arg1 4, and to the handler as what 4.
        if (TextUtils.isEmpty(conversationId) || bean == null) return;
        Message msg = callback.obtainMessage(102);
        msg.arg1 = 4;
        msg.obj = handleBean;
        msg.sendToTarget();
        Message m = handler.obtainMessage();
        m.what = 4;
        m.obj = handleBean;
        handler.sendMessage(m);
    }

    /**
     * 消息发送超时 推送到数据，通知MessageHandler
     */
    public final void markFailed(MessageHandleBean handleBean) {
        // Assumes the bean is set; persistAndQueue ensures this for every bean it puts into
        // ackQueue.
        MessageBean bean = handleBean.bean;
        bean.messageStatus = 2;
        MessageStore.updateMessage(handleBean.conversationId, bean);
        notifyFailure(handleBean);
    }

    /**
     * 是否含有图片
     *
     * @param handleBean 处理Bean
     * @return 是否需要进行图片上传
     */
    public final boolean needsUpload(MessageHandleBean handleBean) {
        // A stored image message needs an upload while either URL is empty. Other beans fall back
        // to the packet, where a msgType of 2 also asks for an upload.
        if (handleBean.bean != null) {
            MessageContent messageContent = handleBean.bean.content;
            if (messageContent instanceof MessageContent.ImageMessage) {
                MessageContent.ImageMessage message = (MessageContent.ImageMessage) messageContent;
                return TextUtils.isEmpty(message.image) || TextUtils.isEmpty(message.thumbnail);
            }
        }
        MessagePacket packet = handleBean.packet;
        boolean result = false;
        if (packet != null && packet.body instanceof ContentPacket) {
            result = ((ContentPacket) packet.body).msgType == 2;
        }
        return result;
    }

    /**
     * 使用SocketClient发送消息
     *
     * @param handleBean 消息处理Bean
     */
    public final void sendPacket(MessageHandleBean handleBean) {
        // notifyFailure returns at once for a null bean or packet, so only a missing sender leads
        // to a report.
        if (sender == null || handleBean == null || handleBean.packet == null) {
            notifyFailure(handleBean);
            return;
        }
        String json = handleBean.packet.toString();
        if (TextUtils.isEmpty(json)) {
            // Empty JSON is dropped without any failure report.
            return;
        }
        new StringBuilder().append("sendPacket is ").append(json);
        // Counts as traffic and pushes the next heartbeat back by the full interval.
        lastHeartbeatTime = System.currentTimeMillis();
        sender.send2(json);
    }

    public synchronized void stopLoop() {
        // The loop sees this at its next check, after the current item or a 100 ms sleep.
        running = false;
    }

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    /**
     * handleBean的状态循环处理
     */
    @Override
    public void run() {
        MessageHandleBean handleBean;
        while (running) {
            // Any exception, including interruption, is swallowed, and the loop goes on while
            // running is true.
            try {
                // Polling with a short sleep, instead of blocking on take, lets the timeout and
                // heartbeat checks below run while the queue is empty.
                if (sendQueue.isEmpty()) {
                    Thread.sleep(100);
                } else {
                    handleBean = sendQueue.take();
                    if (handleBean == null) return;
                    int status = handleBean.status;
                    //消息handleBean状态以及状态处理区域
                    switch (status) {
                        case STATUS_PACKET_SEND:
                            //启动线程将消息拼入数据
                            packetExecutor.execute(new PacketParseRunnable(handleBean, sendQueue, handler, callback));
                            break;
                        // Non-content packets skip persistence and go straight to the
                        // upload-or-send decision.
                        case 2:
                            //先保存payload到消息数据库中
                            //如果是内容消息，则保存payload，并生成一个MessageBean并写入数据库
                            if (isContentPacket(handleBean.packet)) {
                                persistAndQueue(handleBean);
                            }
                            //如果是图片，则需要上传
                            if (needsUpload(handleBean)) {
                                //图片需要上传时 需要等待图片上传任务回调后再继续发送
                                handleBean.status = 4;
                            } else {
                                handleBean.status = 3;
                            }
                            // The bean is requeued rather than handled here, so the next pass
                            // takes its next step in queue order.
                            sendQueue.put(handleBean);
                            break;
                        case 4:
                            //上传图片
                            imageExecutor.execute(new ImageUploadTask(handleBean, sendQueue, handler, callback));
                            break;
                        case 3:
                            //发送消息
                            sendPacket(handleBean);
                            break;
                        case 5:
                            //发送失败
                            notifyFailure(handleBean);
                            break;
                    }
                }
                // 检查ackQueue中的超时项
                final long now = System.currentTimeMillis();
                if (now - lastCheckTime >= CHECK_INTERVAL_MS) {
                    lastCheckTime = now;
                    MessageBean content;
                    // n is fixed before the loop, so each bean put back is seen once per scan.
                    // Beans whose message is gone or already at status 3 are dropped from the
                    // queue.
                    for (int i = 0, n = ackQueue.size(); i < n; i++) {
                        handleBean = ackQueue.take();
                        content = MessageStore.queryMessage(handleBean.conversationId, handleBean.messageId);
                        if (content != null && content.messageStatus != 3) {
                            // For example, a bean attached at 0 ms is put back by a scan at 5000
                            // ms and marked failed by one at 10000 ms; a timeAttach of 0 never
                            // times out.
                            if (handleBean.timeAttach != 0 && now - handleBean.timeAttach >= ATTACH_TIMEOUT_MS) {
                                markFailed(handleBean);
                            } else ackQueue.put(handleBean);
                        }
                    }
                }
                // 发一次心跳包
                if (now - lastHeartbeatTime >= HEARTBEAT_INTERVAL_MS) {
                    lastHeartbeatTime = now;
                    enqueueHeartbeat(new MessagePacket(2));
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final boolean isContentPacket(MessagePacket packet) {
        return packet != null && packet.body instanceof ContentPacket;
    }

    /**
     * 消息先存入数据库，通知MessageHandle
     *
     * @param handleBean 处理MessageHandle消息
     */
    public final void persistAndQueue(MessageHandleBean handleBean) {
        if (handleBean.packet == null) return;
        String conversationId = handleBean.conversationId;
        if (!(handleBean.packet.body instanceof ContentPacket)) return;
        int messageSaved = 0;
        //吧数据进行持久化
        MessageBean bean;
        // A bean carried over from an earlier pass or set by the caller is reused; otherwise one
        // is built from the packet.
        if (handleBean.bean == null) {
            bean = MessageHelper.toMessageBean(conversationId, handleBean.packet);
        } else bean = handleBean.bean;
        if (bean != null) {
            // id 0 means the message is not yet stored, so it is inserted (code 1). Otherwise it
            // is reset to status 1 and updated (code 2).
            if (bean.id == 0) {
                MessageStore.insertMessage(conversationId, bean);
                messageSaved = 1;
            } else {
                bean.messageStatus = 1;
                MessageStore.updateMessage(conversationId, bean);
                messageSaved = 2;
            }
            // Reads id after the insert, relying on the store to fill it in.
            handleBean.messageId = bean.id;
            handleBean.bean = bean;
        }
        // A missing bean or an id still not above 0 counts as a failed save.
        if (bean == null || bean.id <= 0 || messageSaved == 0) {
            notifyFailure(handleBean);
        } else {
            // The seq now carries the stored id, which notifyFailure parses to look up the
            // message.
            handleBean.packet.seq = MessageHelper.buildSeqJson(bean.id, conversationId);
            //加入等待确认队列，开始超时计时
            handleBean.timeAttach = System.currentTimeMillis();
            // timeAttach is reset on every pass, so a bean persisted again after an upload
            // restarts its ten-second timeout. contains keeps the same bean from being listed
            // twice.
            if (!ackQueue.contains(handleBean)) ackQueue.add(handleBean);
            Message msg = handler.obtainMessage();
            // The save code (1 for insert, 2 for update) goes to the handler as what, and to the
            // callback as arg1 of what 102.
            msg.what = messageSaved;
            msg.obj = handleBean;
            handler.sendMessage(msg);
            Message m = callback.obtainMessage(102);
            m.arg1 = messageSaved;
            m.obj = handleBean;
            m.sendToTarget();
        }
    }

    public void setSender(SocketClient sender) {
        this.sender = sender;
    }
}
