/*
 * Keeps the feature switches of MoreSwitch in a key-value store under the group name TAG, so the
 * values outlive the object, and hands out one shared instance. Each setter writes one named key,
 * and each getter reads that key back, falling back to the value the superclass holds for this
 * instance. saveClass copies a whole MoreSwitch into the store through these overridden setters,
 * and the static initializer registers the instance with QFPreference under MoreSwitch.class. Most
 * boolean getters also accept a stored 1/0 integer, while the rest, and the int and String
 * getters, read with a single cast.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

/**
 * 开关仓库
 */
public final class MoreSwitchPreference extends MoreSwitch implements IPreferenceClass {
    /**
     * Group name passed as the first argument of every put and get call here, so all switch keys
     * live together; changing it would leave previously saved values unreachable.
     */
    private static final String TAG = "SWITCH_CONFIG";
    /**
     * Lazily created shared instance; it is set during class initialization by the static block
     * through get().
     */
    private static MoreSwitchPreference sPreference;

    static {
        // Runs once, when the class is first initialized, and registers the shared instance
        // against MoreSwitch.class, so the QFPreference registry is filled as soon as the class is
        // touched.
        QFPreference.add(MoreSwitch.class, get());
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check inside the class lock stops two threads that both saw null from each building
     * one.
     */
    public static MoreSwitchPreference get() {
        if (sPreference == null) {
            synchronized (MoreSwitchPreference.class) {
                if (sPreference == null) {
                    sPreference = new MoreSwitchPreference();
                }
            }
        }
        return sPreference;
    }

    /**
     * Persists a MoreSwitch by calling this class's setters with each value read from the
     * argument, so every value lands in PrefsStore under its own key.
     */
    @Override
    public <T> void saveClass(T cls) {
        // Anything that is not a MoreSwitch, including null (instanceof is false for null), is
        // silently ignored and nothing is written.
        if (!(cls instanceof MoreSwitch)) {
            return;
        }
        // The getters called on moreSwitch are that object's own, so a plain MoreSwitch supplies
        // its field values, while passing this instance would read from the store and write the
        // same values back.
        MoreSwitch moreSwitch = (MoreSwitch) cls;

        // Each value is written with a separate put call, so a failure part-way leaves the keys
        // copied so far updated and the rest unchanged.
        setReport12318(moreSwitch.isReport12318());
        setPhoneLiveShowActivity(moreSwitch.isPhoneLiveShowActivity());
        setVideoRecordMore(moreSwitch.isVideoRecordMore());

        setFudaiPrice(moreSwitch.getFudaiPrice());

        setVoiceChatMore(moreSwitch.isVoiceChatMore());
        setAlchemyRoom(moreSwitch.isAlchemyRoom());
        setBlindBox2(moreSwitch.isBlindBox2());
        setLuckyDraw2(moreSwitch.isLuckyDraw2());
        setNbRids(moreSwitch.getNbRids());
        setRankingIcon(moreSwitch.isRankingIcon());
        setStickerMore(moreSwitch.isStickerMore());
        setGreetingCard(moreSwitch.isGreetingCard());
        setPayMore(moreSwitch.isPayMore());
        setDiscount(moreSwitch.isDiscount());
        setWabaoV3_2(moreSwitch.isWabaoV3_2());
        setStoreGame2(moreSwitch.isStoreGame2());
        setWaBaoMore(moreSwitch.isWaBaoMore());
        setPhoneLiveShowActivityAD(moreSwitch.isPhoneLiveShowActivityAD());
        setPcLiveShowActivity(moreSwitch.isPcLiveShowActivity());
        setRedPacketMore(moreSwitch.isRedPacketMore());
        setDuobaoMore(moreSwitch.isDuobaoMore());

        // Int and String values are copied the same way as the booleans; a property that has no
        // line in this list is not persisted by saveClass.
        setLevelLimits(moreSwitch.getLevelLimits());
        setAnswerMore(moreSwitch.isAnswerMore());
        setStoreGame(moreSwitch.isStoreGame());
        setGameLittleIcon(moreSwitch.getGameLittleIcon());
        setBlindBox(moreSwitch.isBlindBox());
        setMonstergame(moreSwitch.isMonstergame());
        setRedPacketAll(moreSwitch.isRedPacketAll());
        setFaction(moreSwitch.isFaction());
        setZhouXinMore(moreSwitch.isZhouXinMore());
        setWabao_V2(moreSwitch.isWabao_V2());
        setLuckyDraw(moreSwitch.isLuckyDraw());
        setBombMore(moreSwitch.isBombMore());
        setMonstergame2(moreSwitch.isMonstergame2());
        setWaBaoBlessing(moreSwitch.isWaBaoBlessing());
        setWabaoV3(moreSwitch.isWabaoV3());
        setElteTroMore(moreSwitch.isElteTroMore());
        // Last copied value; a switch added to MoreSwitch needs both an overridden getter/setter
        // pair below and a line in this list to be saved.
        setQuanminLive(moreSwitch.isQuanminLive());
    }


    /**
     * Private so the only instance is the one made by get().
     */
    private MoreSwitchPreference() {

    }

    /**
     * Writes only to the store and does not call super, so the inherited field keeps its earlier
     * value and goes on serving as the read default.
     */
    @Override
    public void setReport12318(boolean report12318) {
        PrefsStore.put(TAG, "report12318", report12318);
    }

    /**
     * Reads the stored value in up to three tries, first as a boolean, then as an integer flag,
     * and finally the inherited value when both reads throw.
     */
    @Override
    public boolean isReport12318() {
        try {
            // The default is the superclass value, so an absent key returns whatever MoreSwitch
            // holds for this instance.
            return (boolean) PrefsStore.get(TAG, "report12318", super.isReport12318());
        } catch (Exception e) {
            // Reached when the boolean read or cast throws, for example when an integer was stored
            // under this key. The default is turned into 1 or 0 so it matches the integer read: a
            // default of true becomes 1, a stored 0 gives 0 == 1, which is false, and a stored 1
            // gives true.
            try {
                return ((int) PrefsStore.get(TAG, "report12318", super.isReport12318() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                // Any second failure, such as a stored string, falls back to the inherited value
                // instead of throwing to the caller.
                return super.isReport12318();
            }
        }
    }

    @Override
    public void setPhoneLiveShowActivity(boolean phoneLiveShowActivity) {
        PrefsStore.put(TAG, "PhoneLiveShowActivity", phoneLiveShowActivity);
    }

    @Override
    public boolean isPhoneLiveShowActivity() {
        try {
            // Key is capitalised as "PhoneLiveShowActivity"; keys are matched exactly, so the
            // casing must stay as written for stored values to be found.
            return (boolean) PrefsStore.get(TAG, "PhoneLiveShowActivity", super.isPhoneLiveShowActivity());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "PhoneLiveShowActivity", super.isPhoneLiveShowActivity() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isPhoneLiveShowActivity();
            }
        }
    }

    @Override
    public void setVideoRecordMore(boolean videoRecordMore) {
        PrefsStore.put(TAG, "videoRecordMore", videoRecordMore);
    }

    @Override
    public boolean isVideoRecordMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "videoRecordMore", super.isVideoRecordMore());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "videoRecordMore", super.isVideoRecordMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isVideoRecordMore();
            }
        }
    }

    /**
     * Stores the raw int with no range check, so zero and negative prices are written as given.
     */
    @Override
    public void setFudaiPrice(int fudaiPrice) {
        PrefsStore.put(TAG, "fudaiPrice", fudaiPrice);
    }

    @Override
    public int getFudaiPrice() {
        // Single read cast to int with no fallback, so if the stored value cannot be cast, the
        // exception reaches the caller.
        return (int) PrefsStore.get(TAG, "fudaiPrice", super.getFudaiPrice());
    }

    @Override
    public void setVoiceChatMore(boolean voiceChatMore) {
        PrefsStore.put(TAG, "voiceChatMore", voiceChatMore);
    }

    @Override
    public boolean isVoiceChatMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "voiceChatMore", super.isVoiceChatMore());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "voiceChatMore", super.isVoiceChatMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isVoiceChatMore();
            }
        }
    }

    @Override
    public void setAlchemyRoom(boolean alchemyRoom) {
        PrefsStore.put(TAG, "alchemyRoom", alchemyRoom);
    }

    @Override
    public boolean isAlchemyRoom() {
        // Read with one boolean cast and no integer fallback, unlike the guarded getters; an
        // exception from the read or cast reaches the caller.
        return (boolean) PrefsStore.get(TAG, "alchemyRoom", super.isAlchemyRoom());
    }

    @Override
    public void setBlindBox2(boolean blindBox2) {
        PrefsStore.put(TAG, "blindBox2", blindBox2);
    }

    @Override
    public boolean isBlindBox2() {
        try {
            return (boolean) PrefsStore.get(TAG, "blindBox2", super.isBlindBox2());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "blindBox2", super.isBlindBox2() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isBlindBox2();
            }
        }
    }

    @Override
    public void setLuckyDraw2(boolean luckyDraw2) {
        PrefsStore.put(TAG, "luckyDraw2", luckyDraw2);
    }

    @Override
    public boolean isLuckyDraw2() {
        try {
            return (boolean) PrefsStore.get(TAG, "luckyDraw2", super.isLuckyDraw2());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "luckyDraw2", super.isLuckyDraw2() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isLuckyDraw2();
            }
        }
    }

    @Override
    public void setNbRids(String nbRids) {
        // A null or empty string is passed to the store unchanged.
        PrefsStore.put(TAG, "nbRids", nbRids);
    }

    @Override
    public String getNbRids() {
        // No cast or fallback here; the value comes straight from PrefsStore, defaulting to the
        // superclass string, which may be null.
        return PrefsStore.get(TAG, "nbRids", super.getNbRids());
    }

    /**
     * The key is "rankIcon", not the method name, so the key string decides which stored value is
     * read back.
     */
    @Override
    public void setRankingIcon(boolean rankIcon) {
        PrefsStore.put(TAG, "rankIcon", rankIcon);
    }

    @Override
    public boolean isRankingIcon() {
        try {
            // Same boolean, then integer, then inherited-value fallback as isReport12318, under
            // the key "rankIcon".
            return (boolean) PrefsStore.get(TAG, "rankIcon", super.isRankingIcon());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "rankIcon", super.isRankingIcon() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isRankingIcon();
            }
        }
    }

    @Override
    public void setStickerMore(boolean stickerMore) {
        PrefsStore.put(TAG, "stickerMore", stickerMore);
    }

    @Override
    public boolean isStickerMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "stickerMore", super.isStickerMore());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "stickerMore", super.isStickerMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isStickerMore();
            }
        }
    }

    @Override
    public void setGreetingCard(boolean greetingCard) {
        PrefsStore.put(TAG, "GreetingCard", greetingCard);
    }

    @Override
    public boolean isGreetingCard() {
        // Key "GreetingCard" starts with a capital letter; only the single boolean read is
        // attempted.
        return (boolean) PrefsStore.get(TAG, "GreetingCard", super.isGreetingCard());
    }

    @Override
    public void setPayMore(boolean payMore) {
        PrefsStore.put(TAG, "payMore", payMore);
    }

    @Override
    public boolean isPayMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "payMore", super.isPayMore());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "payMore", super.isPayMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isPayMore();
            }
        }
    }

    @Override
    public void setDiscount(boolean discount) {
        PrefsStore.put(TAG, "discount", discount);
    }

    @Override
    public boolean isDiscount() {
        // Single boolean read, so a stored integer flag under "discount" ends in an exception
        // rather than a 1/0 reading.
        return (boolean) PrefsStore.get(TAG, "discount", super.isDiscount());
    }

    @Override
    public void setWabaoV3_2(boolean wabaoV3_2) {
        // Key keeps the underscore as "wabaoV3_2", which sets it apart from the "wabaoV3" key
        // further down.
        PrefsStore.put(TAG, "wabaoV3_2", wabaoV3_2);
    }

    @Override
    public boolean isWabaoV3_2() {
        try {
            return (boolean) PrefsStore.get(TAG, "wabaoV3_2", super.isWabaoV3_2());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "wabaoV3_2", super.isWabaoV3_2() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isWabaoV3_2();
            }
        }
    }

    @Override
    public void setStoreGame2(boolean storeGame2) {
        PrefsStore.put(TAG, "storeGame2", storeGame2);
    }

    @Override
    public boolean isStoreGame2() {
        return (boolean) PrefsStore.get(TAG, "storeGame2", super.isStoreGame2());
    }

    @Override
    public void setWaBaoMore(boolean waBaoMore) {
        PrefsStore.put(TAG, "waBaoMore", waBaoMore);
    }

    @Override
    public boolean isWaBaoMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "waBaoMore", super.isWaBaoMore());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "waBaoMore", super.isWaBaoMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isWaBaoMore();
            }
        }
    }

    @Override
    public void setPhoneLiveShowActivityAD(boolean phoneLiveShowActivityAD) {
        PrefsStore.put(TAG, "PhoneLiveShowActivityAD", phoneLiveShowActivityAD);
    }

    @Override
    public boolean isPhoneLiveShowActivityAD() {
        // Single boolean read under "PhoneLiveShowActivityAD", a key separate from
        // "PhoneLiveShowActivity".
        return (boolean) PrefsStore.get(TAG, "PhoneLiveShowActivityAD", super.isPhoneLiveShowActivityAD());
    }

    @Override
    public void setPcLiveShowActivity(boolean pcLiveShowActivity) {
        PrefsStore.put(TAG, "PcLiveShowActivity", pcLiveShowActivity);
    }

    @Override
    public boolean isPcLiveShowActivity() {
        try {
            return (boolean) PrefsStore.get(TAG, "PcLiveShowActivity", super.isPcLiveShowActivity());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "PcLiveShowActivity", super.isPcLiveShowActivity() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isPcLiveShowActivity();
            }
        }
    }

    @Override
    public void setRedPacketMore(boolean redPacketMore) {
        PrefsStore.put(TAG, "redPacketMore", redPacketMore);
    }

    @Override
    public boolean isRedPacketMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "redPacketMore", super.isRedPacketMore());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "redPacketMore", super.isRedPacketMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isRedPacketMore();
            }
        }
    }

    /**
     * Stores under the shorter key "duobao" rather than the method name; the getter below reads
     * the same key.
     */
    @Override
    public void setDuobaoMore(boolean duobaoMore) {
        PrefsStore.put(TAG, "duobao", duobaoMore);
    }

    @Override
    public boolean isDuobaoMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "duobao", super.isDuobaoMore());
        } catch (Exception e) {
            try {
                // The integer fallback also uses "duobao", so both reads look at the one stored
                // entry.
                return ((int) PrefsStore.get(TAG, "duobao", super.isDuobaoMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isDuobaoMore();
            }
        }
    }

    @Override
    public void setLevelLimits(int levelLimits) {
        // Key is "LevelLimits" with capitals; the value is stored as a raw int with no bounds
        // applied.
        PrefsStore.put(TAG, "LevelLimits", levelLimits);
    }

    @Override
    public int getLevelLimits() {
        // Same single int cast as getFudaiPrice, with the superclass value as the default for an
        // absent key.
        return (int) PrefsStore.get(TAG, "LevelLimits", super.getLevelLimits());
    }

    @Override
    public void setAnswerMore(boolean answerMore) {
        PrefsStore.put(TAG, "answerMore", answerMore);
    }

    @Override
    public boolean isAnswerMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "answerMore", super.isAnswerMore());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "answerMore", super.isAnswerMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isAnswerMore();
            }
        }
    }

    @Override
    public void setStoreGame(boolean storeGame) {
        PrefsStore.put(TAG, "storeGame", storeGame);
    }

    @Override
    public boolean isStoreGame() {
        return (boolean) PrefsStore.get(TAG, "storeGame", super.isStoreGame());
    }

    @Override
    public void setGameLittleIcon(int gameLittleIcon) {
        PrefsStore.put(TAG, "gameLittleIcon", gameLittleIcon);
    }

    @Override
    public int getGameLittleIcon() {
        // Returns the stored int as is; an absent key yields the superclass value.
        return (int) PrefsStore.get(TAG, "gameLittleIcon", super.getGameLittleIcon());
    }

    @Override
    public void setBlindBox(boolean blindBox) {
        PrefsStore.put(TAG, "blindBox", blindBox);
    }

    @Override
    public boolean isBlindBox() {
        try {
            return (boolean) PrefsStore.get(TAG, "blindBox", super.isBlindBox());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "blindBox", super.isBlindBox() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isBlindBox();
            }
        }
    }

    @Override
    public void setMonstergame(boolean monstergame) {
        PrefsStore.put(TAG, "monstergame", monstergame);
    }

    @Override
    public boolean isMonstergame() {
        // Single boolean read; "monstergame" and "monstergame2" are separate keys and are never
        // combined.
        return (boolean) PrefsStore.get(TAG, "monstergame", super.isMonstergame());
    }

    @Override
    public void setRedPacketAll(boolean redPacketAll) {
        PrefsStore.put(TAG, "redPacketAll", redPacketAll);
    }

    @Override
    public boolean isRedPacketAll() {
        try {
            return (boolean) PrefsStore.get(TAG, "redPacketAll", super.isRedPacketAll());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "redPacketAll", super.isRedPacketAll() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isRedPacketAll();
            }
        }
    }

    @Override
    public void setFaction(boolean faction) {
        PrefsStore.put(TAG, "faction", faction);
    }

    @Override
    public boolean isFaction() {
        // No fallback: the stored value must be a boolean for this read to succeed.
        return (boolean) PrefsStore.get(TAG, "faction", super.isFaction());
    }

    @Override
    public void setZhouXinMore(boolean zhouXinMore) {
        PrefsStore.put(TAG, "zhouXinMore", zhouXinMore);
    }

    @Override
    public boolean isZhouXinMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "zhouXinMore", super.isZhouXinMore());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "zhouXinMore", super.isZhouXinMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isZhouXinMore();
            }
        }
    }

    @Override
    public void setWabao_V2(boolean wabao_V2) {
        // Key "wabao_V2" is distinct from "wabaoV3" and "wabaoV3_2"; each switch keeps its own
        // entry.
        PrefsStore.put(TAG, "wabao_V2", wabao_V2);
    }

    @Override
    public boolean isWabao_V2() {
        try {
            return (boolean) PrefsStore.get(TAG, "wabao_V2", super.isWabao_V2());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "wabao_V2", super.isWabao_V2() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isWabao_V2();
            }
        }
    }

    @Override
    public void setLuckyDraw(boolean luckyDraw) {
        PrefsStore.put(TAG, "luckyDraw", luckyDraw);
    }

    @Override
    public boolean isLuckyDraw() {
        try {
            return (boolean) PrefsStore.get(TAG, "luckyDraw", super.isLuckyDraw());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "luckyDraw", super.isLuckyDraw() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isLuckyDraw();
            }

        }
    }

    @Override
    public void setBombMore(boolean bombMore) {
        PrefsStore.put(TAG, "bombMore", bombMore);
    }

    @Override
    public boolean isBombMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "bombMore", super.isBombMore());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "bombMore", super.isBombMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isBombMore();
            }
        }
    }

    @Override
    public void setMonstergame2(boolean monstergame2) {
        PrefsStore.put(TAG, "monstergame2", monstergame2);
    }

    @Override
    public boolean isMonstergame2() {
        // Single boolean read under "monstergame2"; exceptions from the read or cast reach the
        // caller.
        return (boolean) PrefsStore.get(TAG, "monstergame2", super.isMonstergame2());
    }

    @Override
    public void setWaBaoBlessing(boolean waBaoBlessing) {
        PrefsStore.put(TAG, "waBaoBlessing", waBaoBlessing);
    }

    @Override
    public boolean isWaBaoBlessing() {
        try {
            return (boolean) PrefsStore.get(TAG, "waBaoBlessing", super.isWaBaoBlessing());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "waBaoBlessing", super.isWaBaoBlessing() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isWaBaoBlessing();
            }

        }
    }

    @Override
    public void setElteTroMore(boolean elteTroMore) {
        PrefsStore.put(TAG, "elteTroMore", elteTroMore);
    }

    @Override
    public boolean isElteTroMore() {
        try {
            return (boolean) PrefsStore.get(TAG, "elteTroMore", super.isElteTroMore());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "elteTroMore", super.isElteTroMore() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isElteTroMore();
            }
        }
    }

    /**
     * Getter and setter share the key "quanminLive"; the getter uses a single boolean read with no
     * integer fallback.
     */
    @Override
    public boolean isQuanminLive() {
        return (boolean) PrefsStore.get(TAG, "quanminLive", super.isQuanminLive());
    }

    @Override
    public void setQuanminLive(boolean quanminLive) {
        PrefsStore.put(TAG, "quanminLive", quanminLive);
    }

    @Override
    public void setWabaoV3(boolean wabaoV3) {
        PrefsStore.put(TAG, "wabaoV3", wabaoV3);
    }

    @Override
    public boolean isWabaoV3() {
        // Same three-step read as the other guarded switches: a boolean, then a 1/0 integer, then
        // the inherited value.
        try {
            return (boolean) PrefsStore.get(TAG, "wabaoV3", super.isWabaoV3());
        } catch (Exception e) {
            try {
                return ((int) PrefsStore.get(TAG, "wabaoV3", super.isWabaoV3() ? 1 : 0)) == 1;
            } catch (Exception e1) {
                return super.isWabaoV3();
            }
        }
    }
}
