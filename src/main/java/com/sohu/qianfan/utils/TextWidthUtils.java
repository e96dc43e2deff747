/*
 * String helpers for display text. Width is counted with CJK ideographs in U+4E00–U+9FA5 as 2 and
 * any other char as 1, and is used to measure, truncate and insert text. There are also digit and
 * URL checks, share-text placeholder substitution and colored span appending.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextWidthUtils {

	/**
	 * 是否包含中文字符
	 */
	public static boolean containsChinese(String s) {
		// The pattern is compiled on every call, and the result is true if any char of s falls in
		// the range.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
		Matcher m = p.matcher(s);
		return m.find();
	}

	/**
	 * 根据文字获取宽度
	 * <p/>
	 * 中文占2个宽度，英文占1个宽度
	 */
	public static int getCharWidth(CharSequence msg) {
		// Example: "ab中" gives 1 + 1 + 2 = 4; each UTF-16 char is tested on its own, so a
		// surrogate pair counts as 2.
		int width = 0;
		for (int i = 0; i < msg.length(); i++) {
			if (TextWidthUtils.containsChinese(msg.charAt(i) + "")) {
				width += 2;
			} else {
				width++;
			}
		}
		return width;
	}

	/**
	 * 校验输入的字符串是否为网址格式
	 */
	public static boolean isUrl(String urlStr) {
		CharSequence input = urlStr;
		Pattern pattern = Pattern.compile(
				"^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
		Matcher matcher = pattern.matcher(input);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取指定宽度的文字，宽度不够直接截断
	 */
	public static CharSequence truncateByWidth(CharSequence msg, int maxWidth) {
		CharSequence res = "";
		int totalWidth = 0;
		// The loop stops once the width reaches maxWidth, but a wide char added last can go past
		// it: "a中b" with maxWidth 2 returns "a中", of width 3. The result is a plain String, so any
		// spans in msg are dropped.
		for (int i = 0; i < msg.length() && totalWidth < maxWidth; i++) {
			if (TextWidthUtils.containsChinese(msg.charAt(i) + "")) {
				totalWidth += 2;
			} else {
				totalWidth++;
			}
			res = res.toString() + msg.charAt(i);
		}
		return res;
	}

	/**
	 * 将字符串插入到文字中间，插入位置不超过指定宽度
	 */
	public static String insertAtWidth(String msg, String inserted, int maxWidth) {
		int widthAccu = 0;
		int offset = 0;
		// Uses the same stopping rule: "ab中d" with "X" and maxWidth 3 counts a = 1, b = 2, 中 = 4,
		// so offset is 3 and the result is "ab中Xd".
		for (int i = 0; i < msg.length() && widthAccu < maxWidth; i++) {
			if (TextWidthUtils.containsChinese(msg.charAt(i) + "")) {
				widthAccu += 2;
			} else {
				widthAccu++;
			}
			offset++;
		}
		return msg.subSequence(0, offset) + inserted
				+ msg.subSequence(offset, msg.length());
	}

	/**
	 * 是否是数字
	 */
	public static boolean isNumeric(String content) {
		if (TextUtils.isEmpty(content)) return false;
		// Empty input is rejected first, because \d* would match an empty string; "12a" fails,
		// since matches needs the whole string.
		Pattern p = Pattern
				.compile("\\d*");
		Matcher m = p.matcher(content);
		if (m.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 去掉字符串中的非数字
	 */
	public static String extractDigits(String content) {
		String digits = "";
		Pattern p = Pattern
				.compile("\\d*");
		Matcher m = p.matcher(content);
		while (m.find()) {
			if (!TextUtils.isEmpty(m.group())) {
				digits += m.group();
			}
		}
		return digits;
	}

	/**
	 * 判断字符串是否在数组中
	 */
	public static boolean arrayContains(String[] list, String str) {
		boolean contains = false;
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				// A null str matches only a null element; a null list gives false.
				if (str == null) {
					if (list[i] == null) {
						contains = true;
						break;
					}
				} else {
					if (str.equals(list[i])) {
						contains = true;
						break;
					}
				}
			}
		}
		return contains;
	}

	/**
	 * 字符串缩写
	 */
	public static String abbreviate(String word) {
		// Example: "abcdefghij" becomes "abcdefgh..."; strings of 8 chars or fewer, and empty
		// ones, are returned unchanged.
		if (!TextUtils.isEmpty(word) && word.length() > 8) {
			return word.substring(0, 8) + "...";
		}
		return word;
	}

	public static List<String> replaceShareHolders(Context context, List<String> words, String... replaces) {
		// Returns null rather than an empty list for missing input, and also when the number of
		// placeholders differs from the number of replacements.
		if (words == null || words.size() <= 0 || replaces == null || replaces.length <= 0) return null;
		String[] placeHolders = context.getResources().getStringArray(R.array.shareHolder);
		if (placeHolders == null || placeHolders.length <= 0 || words.size() <= 0 || placeHolders.length != replaces.length)
			return null;
		List<String> result = new ArrayList<>();
		for (int i = 0; i < words.size(); i++) {
			String word = words.get(i);
			for (int j = 0; j < placeHolders.length; j++) {
				// A skipped pair leaves its %placeholder% in the word, so that word is dropped
				// below.
				if (placeHolders[j] == null || replaces[j] == null) continue;
				// quoteReplacement keeps $ and \ in the value literal, but the placeholder text
				// itself is used as a regex.
				word = word.replaceAll("\\%" + placeHolders[j] + "\\%", Matcher.quoteReplacement(replaces[j]));
			}
			// Any word still holding a %...% token is left out, so the result can be shorter than
			// words.
			if (!hasPlaceholder(word)) result.add(word);
		}
		return result;
	}

	private static boolean hasPlaceholder(String content) {
		if (TextUtils.isEmpty(content)) return false;
		Pattern p = Pattern.compile("\\%\\S{1,}\\%");
		Matcher m = p.matcher(content);
		return m.find();
	}

	public static void appendColoredText(String text, int color, SpannableStringBuilder builder) {
		if (!TextUtils.isEmpty(text)) {
			int start = builder.length();
			builder.append(text);
			// The span covers exactly the text just appended; EXCLUSIVE_EXCLUSIVE keeps later
			// appends from taking on the color.
			builder.setSpan(new ForegroundColorSpan(color), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static String getAppString(int resId) {
		return QianFanContext.getInstance().getResources().getString(resId);
	}

}
