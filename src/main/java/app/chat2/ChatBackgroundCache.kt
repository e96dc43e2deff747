/*
 * Keeps one process-wide cache of the chat user configuration and of medal and level bitmaps. The
 * configuration is parsed lazily from a JSON string in PrefsStore into chatConfig; once set, it is
 * reused and never re-read. Bubble backgrounds and common image URLs are looked up by string id in
 * that config. Bitmaps are fetched with Glide inside launchDelayed blocks and stored as soft
 * references keyed by medal type or level. When no config can be read, CheckStoreService is
 * started with ACTION_CHECK_CHAT_BG, and the single instance comes from obtain(), whose
 * construction starts both bitmap loads.
 */
package app.chat2

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import androidx.annotation.ColorInt
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sohu.qianfan.base.BaseApplication
import com.sohu.qianfan.bean.ChatBgBean
import com.sohu.qianfan.bean.ChatUserConfigData
import com.sohu.qianfan.im.ui.MessageItemBgView
import com.sohu.qianfan.service.CheckStoreService
import com.sohu.qianfansdk.live.light.util.launchDelayed
import app.widget.DebugLogHelper
import app.prefs.PrefsStore
import java.lang.ref.SoftReference

/**
 * Caches the chat configuration (bubble backgrounds, commons) and the medal and level bitmaps,
 * which are loaded in background coroutines.
 */
class ChatBackgroundCache private constructor() {

    /**
     * Soft references let the garbage collector drop bitmaps under memory pressure. Every read and
     * write of these arrays is done inside synchronized on the array itself, because writes come
     * from the launchDelayed blocks.
     */
    private var medalBitmaps = SparseArray<SoftReference<Bitmap>>()
    private var levelBitmaps = SparseArray<SoftReference<Bitmap>>()

    /**
     * Stays null until the stored JSON parses; an empty string or a parse failure leaves it null,
     * so the next call tries again.
     */
    private var chatConfig: ChatUserConfigData? = null

    /**
     * Runs once, from obtain(); if no config is stored yet, each loader only starts
     * CheckStoreService.
     */
    init {
        loadMedalBitmaps()
        loadLevelBitmaps()
    }

    fun getMedalBitmap(medalType: Int): Bitmap? {
        // A miss means the bitmap was either never loaded or its soft reference was cleared.
        var bitmap = synchronized(medalBitmaps) { medalBitmaps[medalType]?.get() }
        if (bitmap == null) {
            // The reload queues every medal whose entry is missing, not only this one, and does
            // not wait, so this call still returns null and a later call can find the bitmap.
            loadMedalBitmaps()
        }
        return bitmap
    }

    fun getLevelBitmap(level: Int): Bitmap? {
        // Same pattern as getMedalBitmap, keyed by level.
        var bitmap = synchronized(levelBitmaps) { levelBitmaps[level]?.get() }
        if (bitmap == null) {
            loadLevelBitmaps()
        }
        return bitmap
    }

    /**
     * set bubble background
     */
    fun applyBubbleBackground(itemView: View, attachTag: String?, defaultBackground: Int) {
        // A null or empty tag falls through to the default background.
        if (!TextUtils.isEmpty(attachTag)) {
            val chatBackground = findChatBackground(attachTag!!)
            if (chatBackground != null && itemView is MessageItemBgView) {
                // Color.parseColor throws IllegalArgumentException for an unknown color string;
                // the catch keeps it from escaping, and the return below still skips the default
                // background.
                try {
                    itemView.setBubbleColors(
                        parseColorWithAlpha(chatBackground.appBgColor, chatBackground.appBgTranslucence),
                        parseColorWithAlpha(chatBackground.appBrLeftColor, chatBackground.appBrTranslucence),
                        parseColorWithAlpha(
                            chatBackground.appBrRightColor,
                            chatBackground.appBrTranslucence
                        )
                    )
                    // The icon is only replaced when appImg2 is non-empty; otherwise the view's
                    // current icon is left as it is.
                    if (!TextUtils.isEmpty(chatBackground.appImg2)) {
                        itemView.icon = chatBackground.appImg2!!
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
        }
        // Reached when there is no tag, no matching background, or the view is not a
        // MessageItemBgView.
        if (itemView is MessageItemBgView) {
            itemView.applyDefaultBackground(defaultBackground)
        } else {
            itemView.setBackgroundResource(defaultBackground)
        }
    }

    /**
     * find chat background from cache
     *
     * @param bgId chat background id
     */
    private fun findChatBackground(bgId: String): ChatBgBean? {
        if (chatConfig == null) {
            // The stored value is cast to String; the default "" means nothing has been stored
            // yet.
            val json = PrefsStore.get(FILE_CHAT_BG, KEY_CHAT_BG_CONFIG, "") as String
            if (!TextUtils.isEmpty(json)) {
                try {
                    chatConfig = Gson().fromJson(json, object : TypeToken<ChatUserConfigData>() {}.type)
                } catch (e: Exception) {
                }
            }
        }
        if (chatConfig != null) {
            for (chatBackground in chatConfig!!.chatBackground) {
                // The id is turned into a string so it can be compared with the tag, e.g. id 12
                // matches "12".
                if (TextUtils.equals("" + chatBackground.id, bgId)) {
                    // A matching entry that fails isRight() is skipped and the search goes on, so
                    // a later entry with the same id can still be returned.
                    if (chatBackground.isRight()) {
                        return chatBackground
                    }
                }
            }
        } else {
            // Started on every call made while no config is available.
            CheckStoreService.startAction(BaseApplication.getAppContext(), ACTION_CHECK_CHAT_BG)
        }
        return null
    }

    /**
     * 按透明度转换颜色
     */
    @ColorInt
    private fun parseColorWithAlpha(colorStr: String?, alpha: Int): Int {
        var color = Color.parseColor(colorStr)
        // Alpha is a percentage; outside 0..100 the parsed color keeps its own alpha. Example: 50
        // gives 50 * 255 / 100 = 127 with integer division, so "#FF0000" becomes 0x7FFF0000.
        if (alpha in 0..100) {
            color = Color.argb(alpha * 255 / 100, Color.red(color), Color.green(color), Color.blue(color))
        }
        return color
    }

    /**
     * find common url from cache
     *
     * attach is common id
     *
     * @param attach common id
     */
    fun findCommonImageUrl(attach: String): String? {
        if (chatConfig == null) {
            val json = PrefsStore.get(FILE_CHAT_BG, KEY_CHAT_BG_CONFIG, "") as String
            if (!TextUtils.isEmpty(json)) {
                try {
                    chatConfig = Gson().fromJson(json, object : TypeToken<ChatUserConfigData>() {}.type)
                } catch (e: Exception) {
                }
            }
        }
        // Unlike the other lookups, a missing config here starts no store check; the first common
        // whose id string equals attach wins.
        if (chatConfig != null) {
            for (common in chatConfig!!.common) {
                if (TextUtils.equals(common.id.toString(), attach)) {
                    return common.appImg
                }
            }
        }
        return null
    }

    private fun loadMedalBitmaps() {
        if (chatConfig == null) {
            val json = PrefsStore.get(FILE_CHAT_BG, KEY_CHAT_BG_CONFIG, "") as String
            DebugLogHelper.log("loadMedal2Cache-> $json")
            if (!TextUtils.isEmpty(json)) {
                try {
                    chatConfig = Gson().fromJson(json, object : TypeToken<ChatUserConfigData>() {}.type)
                } catch (e: Exception) {
                    DebugLogHelper.log("loadMedal2Cache exception-> ${e.message}")
                }
            }
        }
        if (chatConfig != null) {
            for (medal in chatConfig!!.userMedal) {
                // Only types without a live bitmap are queued, so repeated misses do not reload
                // bitmaps that are still held.
                if (synchronized(medalBitmaps) { medalBitmaps[medal.medalType]?.get() } == null) {
                    launchDelayed {
                        try {
                            // submit(...).get() blocks until Glide delivers the bitmap at its
                            // original size, or throws. A failure is swallowed and leaves the slot
                            // empty, so a later miss retries it.
                            val bitmap = Glide.with(BaseApplication.getAppContext())
                                .asBitmap()
                                .load(medal.appImg)
                                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get()
                            // A later load for the same type overwrites the earlier reference.
                            synchronized(medalBitmaps) { medalBitmaps.put(medal.medalType, SoftReference(bitmap)) }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        } else {
            CheckStoreService.startAction(BaseApplication.getAppContext(), ACTION_CHECK_CHAT_BG)
        }
    }

    private fun loadLevelBitmaps() {
        if (chatConfig == null) {
            val json = PrefsStore.get(FILE_CHAT_BG, KEY_CHAT_BG_CONFIG, "") as String
            if (!TextUtils.isEmpty(json)) {
                try {
                    chatConfig = Gson().fromJson(json, object : TypeToken<ChatUserConfigData>() {}.type)
                } catch (e: Exception) {
                }
            }
        }
        if (chatConfig != null) {
            for (level in chatConfig!!.userLevel) {
                // Same check as for medals, keyed by level instead of medal type.
                if (synchronized(levelBitmaps) { levelBitmaps[level.level]?.get() } == null) {
                    launchDelayed {
                        try {
                            val bitmap = Glide.with(BaseApplication.getAppContext())
                                .asBitmap()
                                .load(level.appImg)
                                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get()
                            // Stored under the lock so readers in getLevelBitmap never see the
                            // array mid-update.
                            synchronized(levelBitmaps) { levelBitmaps.put(level.level, SoftReference(bitmap)) }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        } else {
            CheckStoreService.startAction(BaseApplication.getAppContext(), ACTION_CHECK_CHAT_BG)
        }
    }

    companion object {
        private const val FILE_CHAT_BG = "qf_file_chat_bg"
        private const val KEY_CHAT_BG_CONFIG = "qf_chat_bg_config"
        private const val ACTION_CHECK_CHAT_BG = "com.sohu.qianfan.ACTION_CHECK_CHAT_BG"

        @Volatile
        var instance: ChatBackgroundCache? = null

        @JvmStatic
        fun obtain(): ChatBackgroundCache {
            // Double-checked locking: the unlocked check avoids taking the class lock once the
            // instance exists, and the second check under the lock keeps two threads from both
            // constructing it. @Volatile makes the assignment visible to other threads.
            if (instance == null) {
                synchronized(ChatBackgroundCache::class.java) {
                    if (instance == null) {
                        instance = ChatBackgroundCache()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun init() {
            // nothing
        }
    }
}
