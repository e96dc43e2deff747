/*
 * Turns chat text into a SpannableStringBuilder in which recognised smiley texts carry image
 * spans, and inserts single smileys into an EditText. A constructor picks a SmileyTable by mode or
 * takes one directly. It runs the inherited parse() at once, with the table exposed through
 * getResources(), then builds the renderer. toSpannable walks the parsed tokens and asks the same
 * table for each smiley's drawable id. Ids found in SmileyTable.vipGifIds get a GifSmileySpan; any
 * other id gets an EmojiSpan.
 */
package com.sohu.qianfan.im.smily;

import android.content.Context;

import com.google.android.util.AbstractMessageParser;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.widget.EditText;

import app.log.qf.Logger;

import com.sohu.qianfan.im.smily.gif.GifSmileySpan;

import emoji.EmojiSpan;
import emoji.SpannableTextHelper;

import java.util.ArrayList;

/**
 * 表情解析器
 */
public class SmileyParser extends AbstractMessageParser {
	public SmileyTable table;

	public Context context;
	public SpannableTextHelper renderer;

	/**
	 * 在EditText中输入表情
	 * 
	 * @param smiley
	 *            表情文本
	 */
	public boolean insertSmiley(Context context, EditText editView, String smiley) {
		if (context == null || editView == null || smiley == null) {
			return false;
		}
		// getResourceId returns -1 for text that is not in this parser's table, and Android
		// resource ids are positive, so id <= 0 means the text is not a known smiley.
		int id = this.getSmileyId(smiley);
		if (id <= 0) {
			return false;
		}
		DynamicDrawableSpan imgSpan = createSmileySpan(context, id);
		if (imgSpan==null) {
		    return false;  
        }
		Editable editable = editView.getEditableText();
		SpannableStringBuilder sp = new SpannableStringBuilder(smiley);
		// The span covers the whole smiley text, so the characters stay in the Editable and the
		// image is drawn over them. For example, a four-character smiley spans 0..4.
		// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
		sp.setSpan(imgSpan, 0, smiley.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Inserts at the selection start and does not replace any selected range.
		editable.insert(editView.getSelectionStart(), sp);

		return true;
	}

	/**
	 * 创建表情对应的Span
	 */
	public static DynamicDrawableSpan createSmileySpan(Context context, int id) {
		// Makes the same choice as toSpannable with fromEdit true, matching the argument order
		// there; the last flag, escapeNewline, is true only for VIP gif ids.
		if (SmileyTable.isVipGif(id)) {
			return new GifSmileySpan(context, id, true, true);
		} else {
			return new EmojiSpan(context, id, true, false);
		}

	}

	/**
	 * @param text
	 *            输入的字符串
	 * @param mode
	 *            表情表类型
	 */
	public SmileyParser(Context context, String text, int mode) {
		super(text, true, false, false, false, false, false);

		this.context = context;

		boolean isVip = false;
		// MODE_PLAIN and MODE_PLAIN_ALT leave table null. Any mode value not listed falls through
		// to the ordinary smiley table.
		switch (mode) {
		case SmileyTable.MODE_FAN_GIF:
			table = SmileyTable.forFanGifs(context);
			break;
		case SmileyTable.MODE_VIP_GIF:
			isVip = true;
			table = SmileyTable.forCachedVipGifs(context);
			break;
		case SmileyTable.MODE_PLAIN:
		case SmileyTable.MODE_PLAIN_ALT:
			table = null;
			break;
		case SmileyTable.MODE_SMILEY:
		default:
			table = SmileyTable.forSmileys(context);
			break;
		}

		// Runs only after table is assigned, because the inherited parser reads its smiley trie
		// through getResources(). Failures are logged rather than thrown, so construction still
		// finishes and renderer is still created.
		try {
			parse();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		// Only MODE_VIP_GIF reaches this line with isVip true.
		renderer = new SpannableTextHelper(this.context, isVip);
	}

	/**
	 * 解析指定文本的中的表情
	 */
	public SmileyParser(Context context, String text, SmileyTable table) {
		super(text, true, false, false, false, false, false);

		this.context = context;
		this.table = table;

		try {
			parse();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		renderer = new SpannableTextHelper(this.context, false);
	}

	/**
	 * Hands the parser this instance's table, which is null in the plain modes.
	 */
	@Override
	public Resources getResources() {
		return table;
	}

	/**
	 * 
	 * @return 与指定的表情对应的资源Id
	 */
	public int getSmileyId(String smileyText) {
		return this.table.getResourceId(smileyText);
	}

	/**
	 * @return 基于文本内容的SpannableStringBuilder
	 */
	public SpannableStringBuilder toSpannable(boolean fromEdit, boolean escapeNewline) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (getPartCount() == 0) {
			return builder;
		}
		// Only the first parsed part is read; tokens of any later parts are not appended.
		ArrayList<Token> tokens = getPart(0).getTokens(); // 只使用第一段解析结果

		for (int i = 0, size = tokens.size(); i < size; i++) {
			Token token = tokens.get(i);
			// start is read before the append so the span covers exactly this token. For example,
			// after "hi" (length 2), a four-character smiley gives start 2 and end 6.
			int start = builder.length();
			builder.append(token.getRawText());
			if (token.getType() == Token.Type.SMILEY) {
				int resId = table.getResourceId(token.getRawText());
				// A SMILEY token whose text has no id in the table stays as plain text with no
				// span.
				if (resId != -1) {
					DynamicDrawableSpan imgSpan = null;
					if (SmileyTable.isVipGif(resId)) {
						imgSpan = new GifSmileySpan(context, resId, fromEdit,
								escapeNewline);
					} else {
						imgSpan = new EmojiSpan(context, resId, fromEdit, escapeNewline);
					}
					builder.setSpan(imgSpan, start, builder.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		// Called after every span is set, passing the parser's original text together with the
		// finished builder.
		renderer.setText(getRawText(), builder);
		return builder;
	}

}
