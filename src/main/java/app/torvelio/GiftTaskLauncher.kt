/*
 * Runs GifDatabase work through launchDelayed: syncData stores the gif plays queried with 0 on
 * RoomInfoManager, and sendGift updates a subject by name and gift id.
 */
package app.torvelio

import app.live2.RoomInfoManager
import com.sohu.qianfansdk.live.light.util.launchDelayed

object GiftTaskLauncher {
    fun syncData() {
        launchDelayed {
            RoomInfoManager.getInstance().gifPlayCache = GifDatabase.queryGifPlays(0)
        }
    }

    fun sendGift(name: String, giftId: Int) {
        launchDelayed {
            GifDatabase.updateSubject(name, giftId)
        }
    }
}
