/*
 * Turns live-room socket events into entries for LiveShowBottomBroadcastLayout. Each handled
 * callback builds or casts a UserMessage subtype from the payload, which is either a JSON string
 * or a ready-made message object. It then passes the message to sendToLayout with an integer
 * display code, and sendToLayout forwards only while layout is non-null. unsubscribe deregisters
 * and clears layout, so callbacks that arrive later, including delayed image loads, do nothing.
 * Parsing failures are printed and the event is dropped.
 */
package app.liveroom;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.im.bean.AlchemyMessage;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.Gift;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.im.bean.LuckyGiftMessage;
import com.sohu.qianfan.im.bean.MonsterComingMessage;
import com.sohu.qianfan.im.bean.SecretLandMessage;
import com.sohu.qianfan.im.bean.StoreGameMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.bean.LuckyBag;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowBottomBroadcastLayout;

import app.util2.DensityUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import util.ContextHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//具体业务处理
public class BroadcastEventListener extends BaseLiveEventListener {

    /**
     * Set in the constructor and nulled by unsubscribe. Every forward goes through the null check
     * in sendToLayout.
     */
    public LiveShowBottomBroadcastLayout layout;

    public BroadcastEventListener(LiveShowBottomBroadcastLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onStoreGame(Object object) {
        // The payload must be a JSON string. Because the catch takes any Exception, a cast failure
        // is also printed and dropped.
        try {
            JSONObject json = new JSONObject((String) object);

            final UserMessage message = new StoreGameMessage(json);
            // The type code is stamped on the message before the layout receives it.
            message.type = 136;
            sendToLayout(307, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserEntrance(Object object) {
        // Calling super first fills entranceSvga from the medal list, so hasEntrance below can see
        // it.
        super.onUserEntrance(object);
        if (object instanceof UserMessage) {
            UserMessage um = (UserMessage) object;
            boolean valid = um.type == 3 && !um.isHistory;
            if (valid) {
                boolean hasEntrance = !TextUtils.isEmpty(um.entranceSvga);
                boolean hasPCar = um.pcarId != 0;
                // A level banner applies only when there is no entrance effect. For example, level
                // 15 with no effect sets hasLevel, while level 15 with an effect sets hasEntrance
                // instead.
                boolean hasLevel = !hasEntrance && um.getLevel() >= 12;
                // A message is forwarded when any of the three flags is set. For example, empty
                // entranceSvga, pcarId 0 and level 11 produce nothing.
                if (hasEntrance || hasLevel || hasPCar) {
                    sendToLayout(256, um);
                }
            }
        }
    }

    @Override
    public void onPayloadSync(Object payload) {
    }

    @Override
    public void onBroadcast(Object object) {
        // A null payload is skipped. A non-null payload must be a BroadcastMessage for the cast to
        // succeed.
        if (object != null) {
            sendToLayout(32, (BroadcastMessage) object);
        }
    }

    @Override
    public void onLuckyGift(Object luckyGiftMessage) {
        LuckyGiftMessage lm;
        new StringBuilder().append("onReceiveLuckyGift = ").append(luckyGiftMessage);
        try {
            // The payload must be a JSON string. Any failure while parsing or building the message
            // is printed and the gift is dropped.
            JSONObject jsonObject = new JSONObject((String) luckyGiftMessage);
            lm = new LuckyGiftMessage(jsonObject);

            sendToLayout(308, lm);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void unsubscribe() {
        // Deregistering before nulling layout stops new callbacks. The null check in sendToLayout
        // covers anything already in flight.
        super.unsubscribe();
        layout = null;
    }

    @Override
    public void onHeadLine(Object obj) {
        // The instanceof test also rejects null. Headline type 4 is dropped, 5 and 2 get their own
        // codes, and every other type goes to code 85.
        if (obj != null && obj instanceof HeadLineMessage) {
            HeadLineMessage msg = (HeadLineMessage) obj;

            if (msg.hlType == 4) {
                // headline type 4 is not shown here
            } else if (msg.hlType == 5) {
                sendToLayout(16, msg);
            } else if (msg.hlType == 2) {
                sendToLayout(80, msg);
            } else {
                // Only the fallback branch fills giftName from giftId before forwarding.
                msg.giftName = msg.getGiftName(msg.giftId);
                sendToLayout(85, msg);
            }
        }
    }

    // 怪兽来了
    @Override
    public void onMonsterComing(Object obj) {
        try {
            // The payload must be a String. Only JSONException is caught here, unlike onStoreGame.
            JSONObject jsonObject = new JSONObject((String) obj);
            final UserMessage message = new MonsterComingMessage(jsonObject);
            message.type = 134;
            // The type is stamped on every parsed message, but only msgType "3" reaches the
            // layout.
            if (TextUtils.equals(message.msgType, "3")) {
                sendToLayout(306, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards only while a layout is attached.
     */
    public final void sendToLayout(int type, UserMessage obj) {
        if (layout != null)
            layout.addMessage(type, obj);
    }

    // 点石成金
    @Override
    public void onAlchemy(Object obj) {
        // For msgType "2" the "list" array is read with Gson into Gift objects and each gift's
        // image is loaded asynchronously. Each loaded image sets the gift on the same message,
        // which is then forwarded again. One message can therefore be sent several times, in
        // load-completion order, each time carrying the latest gift. An empty list sends nothing,
        // and a missing "list" throws a JSONException that drops the event. msgType "3" is
        // forwarded at once without a gift, and other types are dropped.
        JSONArray jsonArray;
        try {
            JSONObject jsonObject = new JSONObject((String) obj);
            final AlchemyMessage msg = new AlchemyMessage(jsonObject);
            msg.type = 110;
            if (TextUtils.equals(msg.msgType, "2")) {
                List<Gift> giftList = null;
                jsonArray = jsonObject.getJSONArray("list");
                Gson gson = new Gson();
                giftList = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<Gift>>() {
                        }.getType());
                for (final Gift gift : giftList) {
                    Glide.with(ContextHolder.getContext())
                            .load(gift.getGiftAppImg())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                    // The image is bounded to a 20dp square so it fits inline
                                    // beside the broadcast text.
                                    int px20 = DensityUtil.dp2px(20.0F);
                                    drawable.setBounds(new Rect(0, 0, px20, px20));
                                    gift.setGiftDrawable(drawable);
                                    msg.setGift(gift);
                                    sendToLayout(304, msg);
                                }
                            });
                }
            } else if (TextUtils.equals(msg.msgType, "3")) {
                sendToLayout(304, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onSecretLand(Object o) {
        try {
            JSONObject json = new JSONObject((String) o);
            // Only JSON parse failures are caught. The message goes to the layout without a type
            // code stamped on it.
            sendToLayout(305, new SecretLandMessage(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomBroadcast(Object object) {
        // A null payload is ignored. Otherwise msg.object is cast to the nested type that matches
        // acType, and acType values without a case are dropped.
        if (object == null) return;
        CustomBroadcastMessage msg = (CustomBroadcastMessage) object;
        switch (msg.acType) {
            case 42:
                sendToLayout(272,
                        (CustomBroadcastMessage.AnchorBirthdayRoom) msg.object);
                break;

            case 45:
                sendToLayout(293,
                        (CustomBroadcastMessage.VipBroadcast) msg.object);
                break;

            case 1:
                CustomBroadcastMessage.DigCustomBroadcast digBroadcast = (CustomBroadcastMessage.DigCustomBroadcast) msg.object;
                // Super gifts and ordinary dig broadcasts use different display codes.
                if (digBroadcast.isSuperGift) {
                    sendToLayout(294, digBroadcast);
                } else {
                    sendToLayout(291, digBroadcast);
                }
                break;

            case 16:
                sendToLayout(292,
                        (CustomBroadcastMessage.PlateCustomBroadcast) msg.object);
                break;

            case 46:
                CustomBroadcastMessage.SteryBoxBroadcast msgBox = (CustomBroadcastMessage.SteryBoxBroadcast) msg.object;
                // Box type 1 has its own code. Every other type shares code 296.
                if (msgBox.type == 1) {
                    sendToLayout(295, msgBox);
                } else {
                    sendToLayout(296, msgBox);
                }
                break;
        }
    }

    @Override
    public void onLuckyBag(Object luckyBag) {
        // Only LuckyBag payloads of type 21 are converted into a gift message and shown.
        if (luckyBag instanceof LuckyBag) {
            LuckyBag bag = (LuckyBag) luckyBag;
            if (bag.getType() == 21) {
                sendToLayout(297, bag.exchange2GiftMessage());
            }
        }
    }
}
