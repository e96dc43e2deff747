/*
 * Encodes four gift show flags as decimal digits of one int: hit in the ones place, luxury in the
 * tens, combine in the hundreds and flirt in the thousands. Each flag is stored as the string '1'
 * or '0'.
 */
package com.sohu.qianfan.bean;

import android.text.TextUtils;

public class GiftShowType {
    public static final int TYPE_HIT=1;
    public static final int TYPE_LUXURY=10;
    public static final int TYPE_COMBINE=100;
    public static final int TYPE_FLIRT=1000;

    private String hit;
    private String luxury;
    private String combine;
    private String flirt;

    /**
     * Only a digit equal to 1 sets a flag: 1010 sets luxury and flirt, and getShowType rebuilds
     * 1010, while a digit of 2 is read as unset.
     */
    public GiftShowType(int sType) {
        this.hit=sType/TYPE_HIT%10==1?"1":"0";
        this.luxury=sType/TYPE_LUXURY%10==1?"1":"0";
        this.combine=sType/TYPE_COMBINE%10==1?"1":"0";
        this.flirt=sType/TYPE_FLIRT%10==1?"1":"0";
    }
    public int getShowType(){
        int type=0;
        type=TextUtils.equals(hit, "1")?type+TYPE_HIT:type;
        type=TextUtils.equals(luxury, "1")?type+TYPE_LUXURY:type;
        type=TextUtils.equals(combine, "1")?type+TYPE_COMBINE:type;
        type=TextUtils.equals(flirt, "1")?type+TYPE_FLIRT:type;
        return type;
    }
    public static boolean isHit(int showType){
        return showType/TYPE_HIT%10==1;
    }
    public static boolean isLuxury(int showType){
        return showType/TYPE_LUXURY%10==1;
    }
    public static boolean isCombine(int showType){
        return showType/TYPE_COMBINE%10==1;
    }
    public static boolean isFlirt(int showType){
        return showType/TYPE_FLIRT%10==1;
    }

    /**
     * A null type leaves every flag null. flirt is never set on this path, so getShowType counts
     * at most hit, luxury and combine.
     */
    public GiftShowType(TypeAttr type) {
        if (type == null) return;
        this.hit=type.getHit()+"";
        this.luxury=type.getLuxury()+"";
        this.combine=type.getCombine()+"";
    }
}
