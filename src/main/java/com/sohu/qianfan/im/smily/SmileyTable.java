/*
 * Maps smiley texts to drawable resource ids and serves the same texts as a trie, which the
 * message parser matches through getSmileys(). Each table is built from a string-array resource
 * and an id array paired by index. The static factories build a table once, on first call, from
 * the given Context's resources, and then return that same instance. The mode constants run
 * consecutively from 4097 to 4101 and are what SmileyParser switches on to choose a factory.
 * isVipGif decides which span type a matched id gets.
 */
package com.sohu.qianfan.im.smily;

import android.content.Context;
import com.google.android.util.AbstractMessageParser;
import android.content.res.Resources;

import com.sohu.qianfan.R;

import java.util.HashMap;
import java.util.Set;

/**
 * 表情表，负责字符串与资源Id的转换、以及表情的管理
 */
public class SmileyTable implements AbstractMessageParser.Resources {
	/**
	 * 普通表情
	 */
	public final static int MODE_SMILEY = 4097;
	/**
	 * 不解析表情
	 */
	public final static int MODE_PLAIN = MODE_SMILEY + 1;
	/**
	 * 不解析表情
	 */
	public final static int MODE_PLAIN_ALT = MODE_SMILEY + 2;
	/**
	 * 动画表情
	 */
	public final static int MODE_FAN_GIF = MODE_SMILEY + 3;
	/**
	 * VIP动画表情
	 */
	public final static int MODE_VIP_GIF = MODE_SMILEY + 4;

	/**
	 * Emoji drawable ids in display order. smileyIds begins with these same entries in the same
	 * order.
	 */
	public static final int[] emojiIds = { R.drawable.emoji_1f600,
			R.drawable.emoji_1f601, R.drawable.emoji_1f602,
			R.drawable.emoji_1f605, R.drawable.emoji_1f606,
			R.drawable.emoji_1f607, R.drawable.emoji_1f609,
			R.drawable.emoji_1f60a, R.drawable.emoji_1f60b,
			R.drawable.emoji_1f60c, R.drawable.emoji_uebbc,
			R.drawable.emoji_1f60d, R.drawable.emoji_1f60e,
			R.drawable.emoji_1f60f, R.drawable.emoji_1f62e,
			R.drawable.emoji_1f612, R.drawable.emoji_1f613,
			R.drawable.emoji_1f615, R.drawable.emoji_1f616,
			R.drawable.emoji_1f618, R.drawable.emoji_1f61c,
			R.drawable.emoji_1f621, R.drawable.emoji_1f624,
			R.drawable.emoji_1f625, R.drawable.emoji_1f628,
			R.drawable.emoji_1f629, R.drawable.emoji_1f62d,
			R.drawable.emoji_1f631, R.drawable.emoji_1f633,
			R.drawable.emoji_1f634, R.drawable.emoji_1f635,
			R.drawable.emoji_1f636, R.drawable.emoji_1f637,
			R.drawable.emoji_261d, R.drawable.emoji_270a,
			R.drawable.emoji_270c, R.drawable.emoji_1f44c,
			R.drawable.emoji_1f44d, R.drawable.emoji_1f44e,
			R.drawable.emoji_1f44f, R.drawable.emoji_1f64f,
			R.drawable.emoji_2615, R.drawable.emoji_1f345,
			R.drawable.emoji_1f349, R.drawable.emoji_1f34e,
			R.drawable.emoji_1f352, R.drawable.emoji_1f370,
			R.drawable.emoji_1f379, R.drawable.emoji_1f382,
			R.drawable.emoji_2600, R.drawable.emoji_26a1,
			R.drawable.emoji_2764, R.drawable.emoji_1f339,
			R.drawable.emoji_1f48a, R.drawable.emoji_1f48b,
			R.drawable.emoji_1f494, R.drawable.emoji_1f434,
			R.drawable.emoji_1f435, R.drawable.emoji_1f436,
			R.drawable.emoji_1f437, R.drawable.emoji_1f414,
			R.drawable.emoji_1f43c, R.drawable.emoji_1f451,
			R.drawable.emoji_1f47b, R.drawable.emoji_1f47c,
			R.drawable.emoji_1f608, R.drawable.emoji_1f47f,
			R.drawable.emoji_ue21c, R.drawable.emoji_ue21d,
			R.drawable.emoji_ue221, R.drawable.emoji_1f62b,
			R.drawable.emoji_1f448, R.drawable.emoji_1f648,
			R.drawable.emoji_1f649, R.drawable.emoji_1f64a,
			R.drawable.emoji_1f4a9, R.drawable.emoji_1f4e2,
			R.drawable.emoji_ue106, R.drawable.emoji_ue417,
			R.drawable.emoji_ue010, R.drawable.emoji_ue201,
			R.drawable.emoji_ue41e, R.drawable.emoji_ue40c,
			R.drawable.emoji_ue058, R.drawable.emoji_ue40e,
			R.drawable.emoji_ue407, R.drawable.emoji_ue10c,
			R.drawable.emoji_uebbb, };

	/**
	 * Every entry here also appears in emojiIds, in a different order. None of the factories below
	 * pass this array to the constructor.
	 */
	public static final int[] popularEmojiIds = {
			R.drawable.emoji_uebbc, R.drawable.emoji_1f60d, R.drawable.emoji_1f618,
			R.drawable.emoji_ue221, R.drawable.emoji_ue21c, R.drawable.emoji_ue21d,
			R.drawable.emoji_1f62b, R.drawable.emoji_1f613, R.drawable.emoji_1f612,
			R.drawable.emoji_1f62d, R.drawable.emoji_ue417, R.drawable.emoji_ue106,
			R.drawable.emoji_1f601, R.drawable.emoji_ue201, R.drawable.emoji_uebbb,
			R.drawable.emoji_1f60f, R.drawable.emoji_1f624, R.drawable.emoji_ue40e,
			R.drawable.emoji_1f605, R.drawable.emoji_1f602, R.drawable.emoji_ue40c,
			R.drawable.emoji_ue407, R.drawable.emoji_1f631, R.drawable.emoji_1f4a9,
			R.drawable.emoji_1f48a, R.drawable.emoji_ue058, R.drawable.emoji_ue10c,
			R.drawable.emoji_1f648, R.drawable.emoji_1f649, R.drawable.emoji_1f64a,
			R.drawable.emoji_ue41e, R.drawable.emoji_ue010, R.drawable.emoji_1f4e2,
			R.drawable.emoji_1f44d, R.drawable.emoji_1f44e, R.drawable.emoji_1f44f,
			R.drawable.emoji_1f64f, R.drawable.emoji_1f44c, R.drawable.emoji_1f448,
			R.drawable.emoji_2764, R.drawable.emoji_1f494 };

	/**
	 * Paired by index with the R.array.fan_gif_texts strings in forFanGifs, so reordering this
	 * array without the string array binds texts to the wrong drawables.
	 */
	public static final int[] fanGifIds = { R.drawable.fan_001,
			R.drawable.fan_002, R.drawable.fan_003, R.drawable.fan_004,
			R.drawable.fan_005, R.drawable.fan_006, R.drawable.fan_007,
			R.drawable.fan_008, R.drawable.fan_009, R.drawable.fan_010,
			R.drawable.fan_011, R.drawable.fan_012, R.drawable.fan_013,
			R.drawable.fan_014, R.drawable.fan_015, R.drawable.fan_016 };

	/**
	 * Paired by index with R.array.vip_gif_texts in both VIP factories. isVipGif also scans this
	 * array, so an id listed here is rendered as a GifSmileySpan rather than an EmojiSpan.
	 */
	public static final int[] vipGifIds = { R.drawable.gif_vip_001,
			R.drawable.gif_vip_002, R.drawable.gif_vip_003,
			R.drawable.gif_vip_004, R.drawable.gif_vip_005,
			R.drawable.gif_vip_006, R.drawable.gif_vip_007,
			R.drawable.gif_vip_008, R.drawable.gif_vip_009,
			R.drawable.gif_vip_010 };

	/**
	 * smileyIds repeats these entries in the same order, directly after its emoji entries.
	 */
	public static final int[] iconSmileyIds = { R.drawable.icon_biaoqing_wx,
			R.drawable.icon_biaoqing_pz, R.drawable.icon_biaoqing_se,
			R.drawable.icon_biaoqing_fd, R.drawable.icon_biaoqing_dy,
			R.drawable.icon_biaoqing_ll, R.drawable.icon_biaoqing_hx,
			R.drawable.icon_biaoqing_bz, R.drawable.icon_biaoqing_shui,
			R.drawable.icon_biaoqing_kl, R.drawable.icon_biaoqing_gg,
			R.drawable.icon_biaoqing_fn, R.drawable.icon_biaoqing_tp,
			R.drawable.icon_biaoqing_cy, R.drawable.icon_biaoqing_wq,
			R.drawable.icon_biaoqing_ng, R.drawable.icon_biaoqing_jk,
			R.drawable.icon_biaoqing_lh, R.drawable.icon_biaoqing_zk,
			R.drawable.icon_biaoqing_tu, R.drawable.icon_biaoqing_tx,
			R.drawable.icon_biaoqing_ka, R.drawable.icon_biaoqing_by,
			R.drawable.icon_biaoqing_am, R.drawable.icon_biaoqing_666,
			R.drawable.icon_biaoqing_zan, R.drawable.icon_biaoqing_jiong,
			R.drawable.icon_biaoqing_wl, R.drawable.icon_biaoqing_yw,
			R.drawable.icon_biaoqing_shuai, R.drawable.icon_biaoqing_kul,
			R.drawable.icon_biaoqing_qd, R.drawable.icon_biaoqing_zj,
			R.drawable.icon_biaoqing_yun, R.drawable.icon_biaoqing_kb,
			R.drawable.icon_biaoqing_gz, R.drawable.icon_biaoqing_qdl,
			R.drawable.icon_biaoqing_huaix, R.drawable.icon_biaoqing_yx,
			R.drawable.icon_biaoqing_qq, R.drawable.icon_biaoqing_hq,
			R.drawable.icon_biaoqing_bs, R.drawable.icon_biaoqing_xk,
			R.drawable.icon_biaoqing_doge, R.drawable.icon_biaoqing_zhenj,
			R.drawable.icon_biaoqing_xyx, R.drawable.icon_biaoqing_px,
			R.drawable.icon_biaoqing_bus, R.drawable.icon_biaoqing_qinqin,
			R.drawable.icon_biaoqing_hb, R.drawable.icon_biaoqing_pig,
			R.drawable.icon_biaoqing_flower, R.drawable.icon_biaoqing_hc,
			R.drawable.icon_biaoqing_zc, R.drawable.icon_biaoqing_love,
			R.drawable.icon_biaoqing_qiang, R.drawable.icon_biaoqing_gy,
			R.drawable.icon_biaoqing_aini,
			R.drawable.icon_biaoqing_victory, R.drawable.icon_biaoqing_hd,
			R.drawable.icon_biaoqing_guz, R.drawable.icon_biaoqing_logo,
			R.drawable.icon_biaoqing_qian,
			R.drawable.icon_biaoqing_fan,
			R.drawable.icon_biaoqing_dianzan, R.drawable.icon_biaoqing_fanbi };

	/**
	 * Paired by index with R.array.smiley_texts_version5 in forSmileys: the emoji ids take the
	 * first positions and the icon ids follow. That string array's order must follow this one,
	 * because entry i of the texts maps to entry i here.
	 */
	public static final int[] smileyIds = { R.drawable.emoji_1f600,
			R.drawable.emoji_1f601, R.drawable.emoji_1f602,
			R.drawable.emoji_1f605, R.drawable.emoji_1f606,
			R.drawable.emoji_1f607, R.drawable.emoji_1f609,
			R.drawable.emoji_1f60a, R.drawable.emoji_1f60b,
			R.drawable.emoji_1f60c, R.drawable.emoji_uebbc,
			R.drawable.emoji_1f60d, R.drawable.emoji_1f60e,
			R.drawable.emoji_1f60f, R.drawable.emoji_1f62e,
			R.drawable.emoji_1f612, R.drawable.emoji_1f613,
			R.drawable.emoji_1f615, R.drawable.emoji_1f616,
			R.drawable.emoji_1f618, R.drawable.emoji_1f61c,
			R.drawable.emoji_1f621, R.drawable.emoji_1f624,
			R.drawable.emoji_1f625, R.drawable.emoji_1f628,
			R.drawable.emoji_1f629, R.drawable.emoji_1f62d,
			R.drawable.emoji_1f631, R.drawable.emoji_1f633,
			R.drawable.emoji_1f634, R.drawable.emoji_1f635,
			R.drawable.emoji_1f636, R.drawable.emoji_1f637,
			R.drawable.emoji_261d, R.drawable.emoji_270a,
			R.drawable.emoji_270c, R.drawable.emoji_1f44c,
			R.drawable.emoji_1f44d, R.drawable.emoji_1f44e,
			R.drawable.emoji_1f44f, R.drawable.emoji_1f64f,
			R.drawable.emoji_2615, R.drawable.emoji_1f345,
			R.drawable.emoji_1f349, R.drawable.emoji_1f34e,
			R.drawable.emoji_1f352, R.drawable.emoji_1f370,
			R.drawable.emoji_1f379, R.drawable.emoji_1f382,
			R.drawable.emoji_2600, R.drawable.emoji_26a1,
			R.drawable.emoji_2764, R.drawable.emoji_1f339,
			R.drawable.emoji_1f48a, R.drawable.emoji_1f48b,
			R.drawable.emoji_1f494, R.drawable.emoji_1f434,
			R.drawable.emoji_1f435, R.drawable.emoji_1f436,
			R.drawable.emoji_1f437, R.drawable.emoji_1f414,
			R.drawable.emoji_1f43c, R.drawable.emoji_1f451,
			R.drawable.emoji_1f47b, R.drawable.emoji_1f47c,
			R.drawable.emoji_1f608, R.drawable.emoji_1f47f,
			R.drawable.emoji_ue21c, R.drawable.emoji_ue21d,
			R.drawable.emoji_ue221, R.drawable.emoji_1f62b,
			R.drawable.emoji_1f448, R.drawable.emoji_1f648,
			R.drawable.emoji_1f649, R.drawable.emoji_1f64a,
			R.drawable.emoji_1f4a9, R.drawable.emoji_1f4e2,
			R.drawable.emoji_ue106, R.drawable.emoji_ue417,
			R.drawable.emoji_ue010, R.drawable.emoji_ue201,
			R.drawable.emoji_ue41e, R.drawable.emoji_ue40c,
			R.drawable.emoji_ue058, R.drawable.emoji_ue40e,
			R.drawable.emoji_ue407, R.drawable.emoji_ue10c,
			R.drawable.emoji_uebbb,

			/** icon表情 */
			R.drawable.icon_biaoqing_wx, R.drawable.icon_biaoqing_pz,
			R.drawable.icon_biaoqing_se, R.drawable.icon_biaoqing_fd,
			R.drawable.icon_biaoqing_dy, R.drawable.icon_biaoqing_ll,
			R.drawable.icon_biaoqing_hx, R.drawable.icon_biaoqing_bz,
			R.drawable.icon_biaoqing_shui, R.drawable.icon_biaoqing_kl,
			R.drawable.icon_biaoqing_gg, R.drawable.icon_biaoqing_fn,
			R.drawable.icon_biaoqing_tp, R.drawable.icon_biaoqing_cy,
			R.drawable.icon_biaoqing_wq, R.drawable.icon_biaoqing_ng,
			R.drawable.icon_biaoqing_jk, R.drawable.icon_biaoqing_lh,
			R.drawable.icon_biaoqing_zk, R.drawable.icon_biaoqing_tu,
			R.drawable.icon_biaoqing_tx, R.drawable.icon_biaoqing_ka,
			R.drawable.icon_biaoqing_by, R.drawable.icon_biaoqing_am,
			R.drawable.icon_biaoqing_666, R.drawable.icon_biaoqing_zan,
			R.drawable.icon_biaoqing_jiong, R.drawable.icon_biaoqing_wl,
			R.drawable.icon_biaoqing_yw, R.drawable.icon_biaoqing_shuai,
			R.drawable.icon_biaoqing_kul, R.drawable.icon_biaoqing_qd,
			R.drawable.icon_biaoqing_zj, R.drawable.icon_biaoqing_yun,
			R.drawable.icon_biaoqing_kb, R.drawable.icon_biaoqing_gz,
			R.drawable.icon_biaoqing_qdl, R.drawable.icon_biaoqing_huaix,
			R.drawable.icon_biaoqing_yx, R.drawable.icon_biaoqing_qq, 
			R.drawable.icon_biaoqing_hq,
			R.drawable.icon_biaoqing_bs, R.drawable.icon_biaoqing_xk, 
			R.drawable.icon_biaoqing_doge,
			R.drawable.icon_biaoqing_zhenj, R.drawable.icon_biaoqing_xyx, 
			R.drawable.icon_biaoqing_px,
			R.drawable.icon_biaoqing_bus, R.drawable.icon_biaoqing_qinqin, 
			R.drawable.icon_biaoqing_hb,
			R.drawable.icon_biaoqing_pig, R.drawable.icon_biaoqing_flower, 
			R.drawable.icon_biaoqing_hc,
			R.drawable.icon_biaoqing_zc, R.drawable.icon_biaoqing_love, 
			R.drawable.icon_biaoqing_qiang,
			R.drawable.icon_biaoqing_gy, R.drawable.icon_biaoqing_aini, 
			R.drawable.icon_biaoqing_victory,
			R.drawable.icon_biaoqing_hd, R.drawable.icon_biaoqing_guz, 
			R.drawable.icon_biaoqing_logo,
			R.drawable.icon_biaoqing_qian, R.drawable.icon_biaoqing_fan,
			R.drawable.icon_biaoqing_dianzan,
			R.drawable.icon_biaoqing_fanbi };

	/**
	 * Lazily filled by forSmileys and kept for the process; any later Context passed in is ignored
	 * once set.
	 */
	public static SmileyTable smileyTable;
	public static SmileyTable fanGifTable;
	/**
	 * Filled by forVipGifs. forCachedVipGifs fills vipGifTable instead, so the two VIP factories
	 * hold separate tables built from the same arrays.
	 */
	public static SmileyTable cachedVipGifTable;
	public static SmileyTable vipGifTable;

	/**
	 * 字符串到resource Id的映射表
	 */
	public HashMap<String, Integer> textToId;
	/**
	 * Holds every text of this table. Final, so the set of matchable smileys is fixed once the
	 * constructor returns.
	 */
	public final AbstractMessageParser.TrieNode dictionary;

	/**
	 * This table supplies only smileys to the parser; domain suffixes, acronyms and schemes all
	 * come back null.
	 */
	@Override
	public AbstractMessageParser.TrieNode getDomainSuffixes() {
		return null;
	}

	@Override
	public AbstractMessageParser.TrieNode getAcronyms() {
		return null;
	}

	/**
	 * The trie the parser matches smiley text against. Its contents are the same texts used as
	 * keys in textToId.
	 */
	@Override
	public AbstractMessageParser.TrieNode getSmileys() {
		return this.dictionary;
	}

	@Override
	public Set<String> getSchemes() {
		return null;
	}

	/**
	 * VIP动画表情
	 */
	public static SmileyTable forCachedVipGifs(Context context) {
		// A null Context gives null and does not touch the cache, so a later call with a real
		// Context still builds the table.
		if (context == null) {
			return null;
		}
		// The first successful call builds vipGifTable; every later call returns that instance.
		// SmileyParser uses this factory for MODE_VIP_GIF.
		if (vipGifTable == null) {
			Resources resources = context.getResources();
			vipGifTable = new SmileyTable(resources
					.getStringArray(R.array.vip_gif_texts), vipGifIds);
		}
		return vipGifTable;
	}

	/**
	 * 普通表情
	 */
	public static SmileyTable forSmileys(Context context) {
		if (context == null) {
			return null;
		}
		// Built once from R.array.smiley_texts_version5 and smileyIds; later calls skip the
		// resource lookup.
		if (smileyTable == null) {
			Resources resources = context.getResources();
			smileyTable = new SmileyTable(resources
					.getStringArray(R.array.smiley_texts_version5), smileyIds);
		}
		return smileyTable;
	}

	/**
	 * 动画表情
	 */
	public static SmileyTable forFanGifs(Context context) {
		if (context == null) {
			return null;
		}
		// Built once from R.array.fan_gif_texts and fanGifIds on the first non-null Context.
		if (fanGifTable == null) {
			Resources resources = context.getResources();
			fanGifTable = new SmileyTable(resources
					.getStringArray(R.array.fan_gif_texts), fanGifIds);
		}

		return fanGifTable;
	}

	/**
	 * VIP动画表情
	 */
	public static SmileyTable forVipGifs(Context context) {
		if (context == null) {
			return null;
		}
		// Uses the same arrays as forCachedVipGifs but caches into cachedVipGifTable, so the
		// returned object differs from that method's even though the mappings are equal.
		if (cachedVipGifTable == null) {
			Resources resources = context.getResources();
			cachedVipGifTable = new SmileyTable(resources
					.getStringArray(R.array.vip_gif_texts), vipGifIds);
		}

		return cachedVipGifTable;
	}

	/**
	 * 构建指定文本与资源Id的表情表
	 * 
	 * @param values
	 *            表情文本
	 * @param ids
	 *            对应的资源Id
	 */
	public SmileyTable(String[] values, int[] ids) {
		this.textToId = new HashMap<String, Integer>();
		this.dictionary = new AbstractMessageParser.TrieNode();

		// The loop runs over values, so ids must have at least as many entries as values or ids[i]
		// throws ArrayIndexOutOfBoundsException; extra ids are ignored. For example, three texts
		// with four ids map only the first three ids.
		for (int i = 0; i < values.length; i++) {
			// Each text also goes into the trie so the parser can find it inside a longer message.
			AbstractMessageParser.TrieNode.addToTrie(this.dictionary, values[i], "");
			// A text repeated in values keeps the id of its last occurrence, because put
			// overwrites the earlier mapping.
			this.textToId.put(values[i], ids[i]);
		}
	}

	/**
	 * Exact, case-sensitive lookup of the whole text. Returns -1 for unknown text, which both
	 * callers in SmileyParser test for.
	 */
	public int getResourceId(String smileyText) {
		Integer res = this.textToId.get(smileyText);
		return res == null ? -1 : res;
	}

	/**
	 * Linear scan over vipGifIds, independent of which table produced the id. A fan gif id
	 * therefore returns false and gets an EmojiSpan.
	 */
	public static boolean isVipGif(int resId) {

		for (int i = 0; i < vipGifIds.length; i++) {
			if (resId == vipGifIds[i]) {
				return true;
			}
		}

		return false;
	}
}
