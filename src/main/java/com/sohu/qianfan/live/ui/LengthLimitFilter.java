/*
 * Input filter that strips emoji from inserted text and cuts it so the field never holds more than
 * 10 characters.
 */
package com.sohu.qianfan.live.ui;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import app.util2.EmojiUtil;

/**
 * 文本过滤 最大字符为10
 */
class LengthLimitFilter implements InputFilter {

    final PrePublishSettingActivity activity ;
    LengthLimitFilter(PrePublishSettingActivity activity) {
    	this.activity = activity ;
    }
    @Override
    public CharSequence filter( CharSequence source , int start , int end , Spanned dest , int dstart , int dend ) {
        // Sources shorter than two characters skip the emoji check.
        if ( !TextUtils.isEmpty( source ) && source.length() >= 2 ) {
            boolean containsEmoji = EmojiUtil.containsEmoji( source );
            if ( containsEmoji ) {
                source = EmojiUtil.removeEmoji( source );
            }
        }
        if ( !TextUtils.isEmpty( source ) && dest.length() + source.length() - dend + dstart > 10 ) {
            // keep is the room left after replacing dest[dstart, dend): with dest length 8,
            // nothing replaced and 5 characters typed, keep is 2, so only the first two are
            // inserted.
            int keep = 10 - dest.length() + dend - dstart;
            source = source.subSequence( 0 , keep <= 0 ? 0 : keep );
        }
        return source;
    }

}
