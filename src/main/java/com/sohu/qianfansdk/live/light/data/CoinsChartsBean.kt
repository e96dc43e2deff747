/*
 * Holds a coin ranking result. Its top entries are parsed by custom Gson deserializers bound
 * through @JsonAdapter. The top1 deserializer pulls a single name:coin pair out of the raw JSON
 * text. The top5 deserializer maps each object of an array into a LuckyUser.
 */
package com.sohu.qianfansdk.live.light.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

class CoinsChartsBean {
    var count: Int = 0
    var coinsResult: Int? = null

    @JsonAdapter(Top1JsonDeserializer::class)
    var top1: LuckyUser? = null

    @JsonAdapter(Top5JsonDeserializer::class)
    var top5: ArrayList<LuckyUser>? = null

    inner class Top1JsonDeserializer : JsonDeserializer<LuckyUser> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LuckyUser {
            val jsonString = json.toString()
            // This drops the first character and the last two. For example, {"ann":"12"} becomes
            // "ann":"12, then ` ann : 12` after the quote replacement, and it splits into " ann "
            // and " 12", so the surrounding spaces stay in name and coin.
            val substring = jsonString.substring(1, jsonString.length - 2)
            val replace = substring.replace('"', ' ')
            val split = replace.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
            // With fewer than two parts, an empty LuckyUser is returned instead of null.
            if (split.size > 1) {
                val user = LuckyUser()
                user.name = split[0]
                user.coin = split[1]
                return user
            }
            return LuckyUser()
        }
    }

    inner class Top5JsonDeserializer : JsonDeserializer<ArrayList<LuckyUser>> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ArrayList<LuckyUser> {

            val arrayList = ArrayList<LuckyUser>()
            // A null element yields an empty list. Elements that are not objects are skipped, and
            // an object missing userName or coin throws on asString.
            val jsonArray = json?.asJsonArray
            jsonArray?.forEach {
                if (it is JsonObject) {
                    val user = LuckyUser()
                    user.name = it["userName"].asString
                    user.coin = it["coin"].asString
                    arrayList.add(user)
                }
            }
            return arrayList
        }
    }
}
