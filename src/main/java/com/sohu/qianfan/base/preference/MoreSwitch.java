/*
 * Plain bean of thirty-four boolean switches plus three ints and one string, filled by Gson. Every
 * boolean goes through BooleanTypeAdapter, while the ints and the string use Gson's own handling.
 * Defaults come from field initializers, so keys absent from the JSON keep them. Values live only
 * in this object's fields, and each setter just assigns with no validation or side effect.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

public class MoreSwitch {

    /**
     * The first six flags have no initializer and start false, as do the three LiveShowActivity
     * flags further down.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean voiceChatMore;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean duobaoMore;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean answerMore;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean videoRecordMore;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean report12318;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean stickerMore;
    /**
     * From here through luckyDraw2 every flag starts true, eleven in all.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean waBaoMore = true;// 挖宝
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean zhouXinMore = true;// 周星
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean payMore = true;// 充值
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean redPacketMore = true;// 红包
    /**
     * Kept separate from redPacketMore; nothing in this class ties the two, so either can be on
     * while the other is off.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean redPacketAll = true;// 普通+锦鲤红包
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean bombMore = true;// 炸弹
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean rankingIcon = true;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean elteTroMore = true;// 彩蛋
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean waBaoBlessing = true;//挖宝福签
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean luckyDraw = true;// 掷骰子
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean luckyDraw2 = true;// 掷骰子新样式
    /**
     * The three style flags are independent fields: the defaults leave wabao_V2 off and both
     * wabaoV3 flags on, and nothing here stops several being true together, so any precedence
     * among them is left to the code that reads them.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean wabao_V2 = false;// 栏目样式
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean wabaoV3 = true;// 栏目样式
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean wabaoV3_2 = true;// 栏目样式
    /**
     * From here through GreetingCard the flags start false, explicitly or by omission. The
     * numbered pairs (blindBox2, monstergame2, storeGame2) are separate switches with no link
     * enforced here.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean blindBox = false;// 0元免费抽，盲盒
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean blindBox2 = false;// C位争霸，盲盒
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean quanminLive = false;// 全民经纪人
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean alchemyRoom = false;//炼金
    /**
     * Under Gson's default naming, capitalized field names become the JSON keys exactly as
     * written, so the incoming key must be PcLiveShowActivity with a capital P; the same holds for
     * GreetingCard and LevelLimits.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean PcLiveShowActivity ;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean PhoneLiveShowActivity;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean PhoneLiveShowActivityAD;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean faction = false;//入会
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean monstergame = false;//掷色子
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean monstergame2 = false;//掷色子
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean storeGame = false;//武侠a商店
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean storeGame2 = false;//武侠a商店
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean discount = false;//打折场活动
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean GreetingCard = false;//贺卡
    /**
     * The numeric and text settings carry no JsonAdapter annotation, so Gson reads them with its
     * standard int and String handling.
     */
    private int gameLittleIcon = 0;//游戏小图标
    /**
     * Starts at 300; setFudaiPrice accepts any int, zero and negatives included, and no unit is
     * recorded here.
     */
    private int fudaiPrice=300;
    /**
     * Defaults to 0 and is stored as given, with no range check.
     */
    private int LevelLimits =0;//开播权限
    /**
     * Starts as an empty string rather than null, so it reads as non-null when the JSON omits it;
     * this class only stores it and never splits or checks its contents.
     */
    private String nbRids="";//透明代理直播间

    /**
     * Getters return the raw field values, with no store lookup or fallback like the
     * preference-backed beans beside this one.
     */
    public int getFudaiPrice() {
        return fudaiPrice;
    }

    public int getGameLittleIcon() {
        return gameLittleIcon;
    }

    public int getLevelLimits() {
        return LevelLimits;
    }

    public String getNbRids() {
        return nbRids;
    }

    public boolean isAlchemyRoom() {
        return alchemyRoom;
    }
    public boolean isAnswerMore() {
        return answerMore;
    }
    public boolean isBlindBox() {
        return blindBox;
    }
    public boolean isBlindBox2() {
        return blindBox2;
    }
    public boolean isBombMore() {
        return bombMore;
    }
    public boolean isElteTroMore() {
        return elteTroMore;
    }
    public boolean isDiscount() {
        return discount;
    }
    public boolean isDuobaoMore() {
        return duobaoMore;
    }
    public boolean isFaction() {
        return faction;
    }
    public boolean isGreetingCard() {
        return GreetingCard;
    }
    public boolean isLuckyDraw() {
        return luckyDraw;
    }
    public boolean isLuckyDraw2() {
        return luckyDraw2;
    }
    public boolean isMonstergame() {
        return monstergame;
    }
    public boolean isMonstergame2() {
        return monstergame2;
    }
    public boolean isPayMore() {
        return payMore;
    }
    public boolean isPcLiveShowActivity() {
        return PcLiveShowActivity;
    }
    public boolean isPhoneLiveShowActivity() {
        return PhoneLiveShowActivity;
    }
    public boolean isPhoneLiveShowActivityAD() {
        return PhoneLiveShowActivityAD;
    }
    public boolean isQuanminLive() {
        return quanminLive;
    }
    public boolean isRankingIcon() {
        return rankingIcon;
    }
    public boolean isRedPacketAll() {
        return redPacketAll;
    }
    public boolean isRedPacketMore() {
        return redPacketMore;
    }

    public boolean isReport12318() {
        return report12318;
    }

    public boolean isStickerMore() {
        return stickerMore;
    }

    public boolean isStoreGame() {
        return storeGame;
    }

    public boolean isStoreGame2() {
        return storeGame2;
    }

    public boolean isVideoRecordMore() {
        return videoRecordMore;
    }

    public boolean isVoiceChatMore() {
        return voiceChatMore;
    }

    public boolean isWaBaoBlessing() {
        return waBaoBlessing;
    }

    public boolean isWaBaoMore() {
        return waBaoMore;
    }

    public boolean isWabaoV3() {
        return wabaoV3;
    }

    public boolean isWabaoV3_2() {
        return wabaoV3_2;
    }

    public boolean isWabao_V2() {
        return wabao_V2;
    }

    public boolean isZhouXinMore() {
        return zhouXinMore;
    }

    /**
     * Setters only assign: nothing is persisted or validated, so a change lasts only as long as
     * this object.
     */
    public void setAlchemyRoom(boolean alchemyRoom) {
        this.alchemyRoom = alchemyRoom;
    }

    public void setAnswerMore(boolean answerMore) {
        this.answerMore = answerMore;
    }

    public void setBlindBox(boolean blindBox) {
        this.blindBox = blindBox;
    }

    public void setBlindBox2(boolean blindBox2) {
        this.blindBox2 = blindBox2;
    }

    public void setBombMore(boolean bombMore) {
        this.bombMore = bombMore;
    }

    public void setElteTroMore(boolean elteTroMore) {
        this.elteTroMore = elteTroMore;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public void setDuobaoMore(boolean duobaoMore) {
        this.duobaoMore = duobaoMore;
    }

    public void setFaction(boolean faction) {
        this.faction = faction;
    }

    public void setFudaiPrice(int fudaiPrice) {
        this.fudaiPrice = fudaiPrice;
    }

    public void setGameLittleIcon(int gameLittleIcon) {
        this.gameLittleIcon = gameLittleIcon;
    }
    /**
     * Assigns without this. because the parameter name differs in case from the field;
     * setLevelLimits and the three LiveShowActivity setters use the same pattern.
     */
    public void setGreetingCard(boolean greetingCard) {
        GreetingCard = greetingCard;
    }

    public void setLevelLimits(int levelLimits) {
        LevelLimits = levelLimits;
    }

    public void setLuckyDraw(boolean luckyDraw) {
        this.luckyDraw = luckyDraw;
    }

    public void setLuckyDraw2(boolean luckyDraw2) {
        this.luckyDraw2 = luckyDraw2;
    }

    public void setMonstergame(boolean monstergame) {
        this.monstergame = monstergame;
    }
    public void setMonstergame2(boolean monstergame2) {
        this.monstergame2 = monstergame2;
    }

    public void setNbRids(String nbRids) {
        this.nbRids = nbRids;
    }

    public void setPayMore(boolean payMore) {
        this.payMore = payMore;
    }

    public void setPcLiveShowActivity(boolean pcLiveShowActivity) {
        PcLiveShowActivity = pcLiveShowActivity;
    }

    public void setPhoneLiveShowActivity(boolean phoneLiveShowActivity) {
        PhoneLiveShowActivity = phoneLiveShowActivity;
    }

    public void setPhoneLiveShowActivityAD(boolean phoneLiveShowActivityAD) {
        PhoneLiveShowActivityAD = phoneLiveShowActivityAD;
    }

    public void setQuanminLive(boolean quanminLive) {
        this.quanminLive = quanminLive;
    }

    public void setRankingIcon(boolean rankingIcon) {
        this.rankingIcon = rankingIcon;
    }

    public void setRedPacketAll(boolean redPacketAll) {
        this.redPacketAll = redPacketAll;
    }
    public void setRedPacketMore(boolean redPacketMore) {
        this.redPacketMore = redPacketMore;
    }
    public void setReport12318(boolean report12318) {
        this.report12318 = report12318;
    }

    public void setStickerMore(boolean stickerMore) {
        this.stickerMore = stickerMore;
    }

    public void setStoreGame(boolean storeGame) {
        this.storeGame = storeGame;
    }

    public void setStoreGame2(boolean storeGame2) {
        this.storeGame2 = storeGame2;
    }

    public void setVideoRecordMore(boolean videoRecordMore) {
        this.videoRecordMore = videoRecordMore;
    }

    public void setVoiceChatMore(boolean voiceChatMore) {
        this.voiceChatMore = voiceChatMore;
    }

    public void setWaBaoBlessing(boolean waBaoBlessing) {
        this.waBaoBlessing = waBaoBlessing;
    }

    public void setWaBaoMore(boolean waBaoMore) {
        this.waBaoMore = waBaoMore;
    }

    public void setWabaoV3(boolean wabaoV3) {
        this.wabaoV3 = wabaoV3;
    }

    public void setWabaoV3_2(boolean wabaoV3_2) {
        this.wabaoV3_2 = wabaoV3_2;
    }

    /**
     * Turning this on does not clear wabaoV3 or wabaoV3_2; each style flag must be set on its own.
     */
    public void setWabao_V2(boolean wabao_V2) {
        this.wabao_V2 = wabao_V2;
    }

    public void setZhouXinMore(boolean zhouXinMore) {
        this.zhouXinMore = zhouXinMore;
    }

}
