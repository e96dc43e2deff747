/*
 * Helpers for chat message rendering: they turn raw text with smiley codes into an editable
 * spannable, and build square, badge-sized drawables from cached gift bitmaps. The class also
 * holds a small message snapshot type plus state and color constants.
 */
package com.sohu.qianfan.live.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import com.sohu.qianfan.utils.MedalDrawableFactory;

import app.chat.GiftImageCache;
import com.sohu.qianfan.im.smily.SmileyParser;

public class TextSpanUtil {
	public static class StateSnapshot {
		public int index = -1;
		public String name;
		public String content;
		public String avatar;

		/**
		 * Clears the text fields but leaves index as it is.
		 */
		public void reset() {
			name = null;
			content = null;
			avatar = null;
		}

		@Override
		public Object clone() {
			StateSnapshot snapshot = new StateSnapshot();
			snapshot.name = name;
			snapshot.avatar = avatar;
			snapshot.content = content;
			return snapshot;
		}
	}

	public static final int STATE_NORMAL = 0;
	public static final int STATE_SELECTED = 1;
	public static final int STATE_PRESSED = 2;
	public static final int STATE_DISABLED = 3;

	public static final int COLOR_SHADOW = 0xCCFEB14A;
	public static final int COLOR_HIGHLIGHT = 0xFF46DCDE;

	/**
	 * Formats the content through SmileyParser with flag 4097, then wraps the result so
	 * callers can add spans to it.
	 */
	public static SpannableStringBuilder buildSpannable(Context context, String content, boolean isHori) {
		SmileyParser formatter = new SmileyParser(context, content, 4097);
		CharSequence seq = formatter.toSpannable(isHori, false);
		return new SpannableStringBuilder(seq);
	}


	public static Drawable createEmojiDrawable(Resources resources, int id) {
		// The badge width is used for both sides, so the bitmap is scaled to a square whatever its
		// own shape. Without setBounds the drawable would have empty bounds and draw nothing.
		Drawable drawable = new BitmapDrawable(resources, GiftImageCache.INSTANCE.getBitmap2(id, true));
		int width = MedalDrawableFactory.getInstance().getBadgeWidth();
		drawable.setBounds(0, 0, width, width);
		return drawable;
	}
}
