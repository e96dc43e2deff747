/*
 * Builds click-event records and uploads the stored ones. onClick turns an event name and index
 * into ActionBean JSON with the current room and user context. It also keeps a running count,
 * seeded from the stored row count, that calls report() each time it reaches 100. run() reads the
 * stored rows, sends them with the device parameters in one GET request, and deletes the sent rows
 * unless the status is STATUS_ERROR. backReport runs the same upload on a new thread with a fresh
 * instance.
 */
package com.sohu.qianfan.base;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.actionhook.bean.ActionBean;
import com.sohu.qianfan.actionhook.bean.StatisticsBean;
import app.util.UserPrefs;
import app.live2.RoomInfoManager;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import app.net.HttpRequest;

import conversation.ConversationTableNames;
import com.sohu.qianfan.actionhook.ActionHookHandler;
import com.sohu.qianfan.actionhook.ExposureTracker;
import statdb.ActionStatDao;

import java.util.List;
import java.util.TreeMap;

/**
 * 埋点统计
 */
@NBSInstrumented
public class QianfanActionHookModule implements ActionHookHandler, Runnable {
    private int dbCount;
    private Context context;
    private Gson gson;
    private DeviceInfo phoneInformation;

    public QianfanActionHookModule(Context context) {
        this.context = context;
        gson = new Gson();
        phoneInformation = DeviceInfo.getInstance();
    }

    @Override
    public boolean onOff() {
        return ExposureTracker.enabled;
    }

    @Override
    public String onClick(String event, int index) {
        // A zero count is treated as unseeded or just reset, so it is reloaded from the database;
        // with 99 stored rows it reaches 100 after the increment and an upload runs.
        if (dbCount == 0) {
            dbCount = ActionStatDao.count(context);
        }
        dbCount++;
        if (dbCount >= 100) {
            dbCount = 0;
            // report() runs on the caller's thread. The event built below is not part of this
            // upload, since this method only returns its JSON and stores nothing.
            report();
        }
        ActionBean actionBean = new ActionBean();
        actionBean.eventId = ConversationTableNames.getEventId(event);
        actionBean.eventTime = System.currentTimeMillis();
        actionBean.anchorId = RoomInfoManager.getInstance().getAnchorUid();
        actionBean.aRank = String.valueOf(RoomInfoManager.getInstance().getAnchorLevel());
        actionBean.roomId = RoomInfoManager.getInstance().getRoomId2();
        actionBean.live = RoomInfoManager.getInstance().isLiving() ? "1" : "0";
        if (!TextUtils.isEmpty(UserPrefs.getUserId())) {
            actionBean.uid = UserPrefs.getUserId();
            actionBean.uRank = String.valueOf(UserPrefs.getLevel());
        }
        // A negative index leaves attach unset; index 3 gives "0|3".
        if (index > -1) {
            actionBean.attach = "0|" + index;
        }
        return NBSGsonInstrumentation.toJson(gson, actionBean);
    }


    @Override
    public void report() {
        run();
    }

    public static void backReport(Context context) {
        new Thread(new QianfanActionHookModule(context)).start();
    }

    /**
     * The lock is per instance, and backReport uses its own instance, so a background upload and
     * an onClick-triggered one can overlap.
     */
    @Override
    public synchronized void run() {
        try {
            int count = ActionStatDao.count(context);
            if (count == 0) {
                return;
            }
            List<StatisticsBean> listEc = ActionStatDao.query(context, count);
            if (listEc.size() == 0) {
                return;
            }
            // The cutoff is the action time of the last row returned by the query; deleteUntil
            // removes stored rows up to that time.
            long timeStamp = listEc.get(listEc.size() - 1).actionTime;
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.putAll(phoneInformation.getParams());

            treeMap.put("econtent", NBSGsonInstrumentation.toJson(gson, listEc));
            // The reply is a picture, read as text: any reply counts as delivered.
            QFHttp.ResultStatus resultStatus = HttpRequest.get("http://stat.live.example/stat2.gif", treeMap).setLogEnabled(true).send(String.class).getStatus();
            if (resultStatus != QFHttp.ResultStatus.STATUS_ERROR) {
                ActionStatDao.deleteUntil(context, timeStamp);
            }
        } catch (Error | Exception ignored) {
        }
    }
}
