/*
 * Supplies badge drawables for chat lines from bitmaps fetched with Glide, answering through a
 * callback that may run at once or only after a load finishes. Two configs are read from
 * PrefsStore as JSON: a list of common entries, whose appImg bitmaps are prefetched into
 * commonBitmaps, and per-anchor medal URL lists, whose bitmaps go into medalBitmaps as soft
 * references. The getters look in the bitmap maps first, then in the parsed lists, and start a
 * list's load when that list is still empty. When the stored JSON is empty or unreadable, a
 * CheckStoreService action is started instead.
 */
package app.chat.span

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.SparseArray
import app.gift.icon.IntimacyBadgeDrawable
import app.util2.ResourceUtils
import app.prefs.PrefsStore
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseApplication
import com.sohu.qianfan.bean.ChatUserConfigData
import com.sohu.qianfan.bean.Common
import com.sohu.qianfan.live.utils.CustemMedal
import com.sohu.qianfan.service.CheckStoreService
import java.lang.ref.SoftReference

object ChatBgCache {
    /**
     * Parsed medal lists, one CustemMedal per anchor key; its list holds URLs by medal index, with
     * "" where no URL was found.
     */
    private var medals: MutableList<CustemMedal> = mutableListOf()
    /**
     * Anchor key to bitmaps by medal index; soft references let the garbage collector drop them,
     * after which getMedalDrawable loads the URL from medals again.
     */
    private var medalBitmaps: MutableMap<String, SparseArray<SoftReference<Bitmap>>> = mutableMapOf()
    private var commonList: MutableList<Common> = mutableListOf()
    /**
     * Bitmaps are held strongly by id; only the first bitmap stored for an id is kept, and later
     * loads don't replace it.
     */
    private var commonBitmaps: MutableMap<Int, Bitmap> = mutableMapOf()


    /**
     * With a cached bitmap the callback runs synchronously, using the px_28 and px_110 sizes.
     * Otherwise each entry of commonList with this id starts a Glide load that calls back when
     * ready. If commonList is empty, only loadCommons runs and the callback is not invoked on this
     * call; if no entry has the id, it is not invoked either.
     */
    fun getCommonDrawable(id: Int, title: String, callback: (result: Drawable) -> Unit) {
        val px28 = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_28)
        val px110 = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_110)
        val bitmap = commonBitmaps[id]
        if (bitmap != null) {
            val r = IntimacyBadgeDrawable(bitmap, title, px28, px110)
            callback.invoke(r)
        }else if(commonList.isNotEmpty()){
            commonList.forEach {
                if(id == it.id){
                    Glide.with(BaseApplication.getAppContext()).asBitmap().load(it.appImg).into(CommonImageTarget(id, callback, title, px28, px110))
                }
            }
        } else {
            loadCommons()
        }
    }

    /**
     * Resolution order: a live soft-referenced bitmap, then a Glide load of the URL at index id
     * for a medal whose uid equals anchorId, then a fallback IntimacyBadgeDrawable(id, title)
     * delivered synchronously. The fallback also covers the case where medals was empty and
     * loadMedals has just been started.
     */
    fun getMedalDrawable(anchorId: String, id: Int, title: String, callback: (result: Drawable) -> Unit) {
        val array = medalBitmaps[anchorId]
        if (array != null) {
            val reference = array[id]
            if (reference != null) {
                val bitmap = reference.get()
                if (bitmap != null) {
                    val r = IntimacyBadgeDrawable(bitmap, title)
                    callback.invoke(r)
                    return
                }
            }
        }
        var hasMedal = false
        if(medals.isNotEmpty()){
            medals.forEach {
                // The bound check and the emptiness check skip indexes with no URL, e.g. id 3 on a
                // list of size 3, or an entry stored as "".
                if(TextUtils.equals(anchorId, it.uid) && id < it.list.size && it.list.get(id).isNotEmpty()){
                    hasMedal = true
                    Glide.with(BaseApplication.getAppContext()).asBitmap().load(it.list.get(id)).into(MedalImageTarget(it, id, anchorId, callback, title))
                }
            }
        }else{
            loadMedals()
        }
        if(!hasMedal){
            val r = IntimacyBadgeDrawable(id, title)
            callback.invoke(r)
        }

    }

    /**
     * Expects a JSON object mapping anchor key to array, where element i is an object whose key is
     * i as a string, so index 1 reads obj["1"]. Anything else at a position stores "" to keep
     * later indexes aligned.
     */
    fun loadMedals(){
        val customMedalsJson = PrefsStore.get("qf_file_chat_bg", "qf_custom_medal", "") as String
        if(!TextUtils.isEmpty(customMedalsJson)){
            val element = JsonParser().parse(customMedalsJson)
            val jsonObject = element.asJsonObject
            val ids = jsonObject.keySet()
            ids.forEach {key ->
                val resources: MutableList<String> = mutableListOf()
                val jsonArray = jsonObject.getAsJsonArray(key)
                for (index in 0 .. jsonArray.size() - 1){
                    var resource: String? = null
                    val obj = jsonArray.get(index)
                    if(obj is JsonObject){
                        resource = obj[index.toString()]?.asString
                    }
                    resources.add(resource ?: "")
                    // Each URL is prefetched into medalBitmaps under the same key and index.
                    Glide.with(BaseApplication.getAppContext()).asBitmap().load(resource).into(MedalListImageTarget(key, jsonArray, index))
                }
                medals.add(CustemMedal(key, resources))
            }
        }else{
            CheckStoreService.startAction(BaseApplication.getAppContext(), "com.sohu.qianfan.ACTION_CHECK_CUSTOM_MEDAL")
        }
    }

    /**
     * A parse failure is handled like an empty string and starts the check action. On success
     * commonList is cleared and refilled, while commonBitmaps keeps the bitmaps already stored.
     */
    fun loadCommons(){
        val chatUserConfigJson = PrefsStore.get("qf_file_chat_bg", "qf_chat_bg_config", "") as String
        var chatUserConfig: ChatUserConfigData? = null
        if (!TextUtils.isEmpty(chatUserConfigJson)) {
            try {
                chatUserConfig = Gson().fromJson(chatUserConfigJson, object : TypeToken<ChatUserConfigData>() {}.type)
            } catch (e: Exception) {
                chatUserConfig = null
            }
        }
        if(chatUserConfig != null){
            commonList.clear()
            chatUserConfig.common.forEach {
                Glide.with(BaseApplication.getAppContext()).asBitmap().load(it.appImg).into(CommonCacheTarget(it))
                commonList.add(it)
            }
        }else{
            CheckStoreService.startAction(BaseApplication.getAppContext(), "com.sohu.qianfan.ACTION_CHECK_CHAT_BG")
        }
    }

    private class CommonImageTarget(val id: Int, val callback: (result: Drawable) -> Unit, val name: String, val px28: Int, val px110: Int) : SimpleTarget<Bitmap>(){
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Only the first bitmap per id is stored; the callback still receives this load's
            // bitmap.
            if(commonBitmaps[id] == null){
                commonBitmaps[id] = resource
            }
            val r = IntimacyBadgeDrawable(resource, name, px28, px110)
            callback.invoke(r)
        }
    }

    private class MedalListImageTarget(val key: String, val jsonArray: JsonArray,  val index: Int) :  SimpleTarget<Bitmap>(){
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            if(medalBitmaps[key] == null){
                // The array size is only the initial capacity; slots are set by index as loads
                // finish, in any order.
                val array = SparseArray<SoftReference<Bitmap>>(jsonArray.size())
                medalBitmaps[key] = array
            }
            val array = medalBitmaps[key]
            array?.let{
                it.put(index, SoftReference(resource))
            }
        }
    }

    private class MedalImageTarget(val medal: CustemMedal, val index: Int, val uid: String, val callback: (result: Drawable) -> Unit, val name: String) :  SimpleTarget<Bitmap>(){
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            if(medalBitmaps[uid] == null){
                val array = SparseArray<SoftReference<Bitmap>>(medal.list.size)
                medalBitmaps[uid] = array
            }
            val array = medalBitmaps[uid]
            array?.let {
                it.put(index, SoftReference(resource))
            }
            val drawable = IntimacyBadgeDrawable(resource, name)
            callback.invoke(drawable)
        }
    }

    /**
     * Prefetch only: fills commonBitmaps and calls nothing back.
     */
    private class CommonCacheTarget(val common: Common) :  SimpleTarget<Bitmap>(){
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            if(commonBitmaps[common.id] == null){
                commonBitmaps[common.id] = resource
            }
        }

    }
}
