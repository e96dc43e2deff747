/*
 * Holds a lazily created PropManager singleton and PropData, an event that carries one PK prop
 * payload tagged by a type string. getInstance and init share the static field: whichever runs
 * first creates the instance, and init does nothing after that. The Context given to init is not
 * kept.
 */
package com.sohu.qianfan.live.module.pk.Props;

import android.content.Context;

import app.event.EventSource;

import com.sohu.qianfan.live.module.pk.data.PKBlood;
import com.sohu.qianfan.live.module.pk.data.PKBomb;
import com.sohu.qianfan.live.module.pk.data.PKFog;
import com.sohu.qianfan.live.module.pk.data.PropInfo;

public class PropManager {

    public static PropManager instance;

    public static final String TYPE_PROP = "pk_prop";
    public static final String TYPE_BOMB = "pk_bomb";
    public static final String TYPE_FOG = "pk_fog";
    public static final String TYPE_BLOOD = "pk_blood";

    public static PropManager getInstance() {
        if (instance == null) {
            instance = new PropManager();
        }
        return instance;
    }

    public static void init(Context ctx) {
        if (instance == null) {
            instance = new PropManager(ctx);
        }
    }

    public PropManager(Context ctx) {

    }

    public PropManager() {

    }

    /**
     * Only the field matching type receives obj, cast to its class, and the other fields stay
     * null. Type is compared with ==, so callers pass the TYPE_ constants themselves. An obj of a
     * different class throws ClassCastException.
     */
    public static class PropData implements EventSource.Event {
        public PropData(String type, Object obj) {
            this.type = type;
            if (type == TYPE_BOMB) {
                this.bomb = (PKBomb) obj;
            }
            if (type == TYPE_BLOOD) {
                this.blood = (PKBlood) obj;
            }
            if (type == TYPE_FOG) {
                this.fog = (PKFog) obj;
            }
            if (type == TYPE_PROP) {
                this.propInfo = (PropInfo) obj;
            }
        }

        //pk_blood  pk_fog pk_bomb pk_prop
        public String type;

        public PKBomb bomb;
        public PKBlood blood;
        public PKFog fog;
        public PropInfo propInfo;
    }
}
