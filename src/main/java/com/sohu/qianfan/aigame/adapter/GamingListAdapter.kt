/*
 * Binds each GameRoom to a row showing its name, a room number label, a nested list of user
 * avatars and a background picked by the room type. Each bind gives the row's inner RecyclerView
 * its own UserHeadListAdapter filled with that room's users. Avatars load through ConfigHolder,
 * with a default header drawable while loading.
 */
package com.sohu.qianfan.aigame.adapter

import android.view.View
import app.image.ConfigHolder
import app.recycler.OffsetItemDecoration
import app.util2.DensityUtil
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R
import com.sohu.qianfan.aigame.bean.GameRoom
import com.sohu.qianfan.aigame.bean.UserIng
import de.hdodenhof.circleimageview.CircleImageView

class GamingListAdapter : BaseQuickAdapter<GameRoom, BaseViewHolder>(R.layout.item_gaming_list) {

    override fun convert(helper: BaseViewHolder, room: GameRoom?) {
        helper.setText(R.id.room_type_tv, room?.name)
            .setText(R.id.room_id_tv, "房间号：${room?.roomId}")
        helper.getView<RecyclerView>(R.id.userRecyclerView)?.apply {
            // A new inner adapter on every bind, so a recycled row never keeps the previous room's
            // users.
            val headAdapter = UserHeadListAdapter()
            adapter = headAdapter
            headAdapter.setNewData(room?.users)
            // Without this check each rebind of a recycled row would stack another 15dp offset.
            if (itemDecorationCount == 0) {
                addItemDecoration(OffsetItemDecoration(DensityUtil.dp2px(15f)))
            }
        }
        helper.getView<View>(R.id.container_rl).apply {
            // Type 0 and 1 have their own drawables; any other value, such as 2, or a null room,
            // gets gaming_ai_story_ic.
            when (room?.type) {
                0 -> setBackgroundResource(R.drawable.painter_normol_ic)
                1 -> setBackgroundResource(R.drawable.painter_empty_ic)
                else -> setBackgroundResource(R.drawable.gaming_ai_story_ic)
            }
        }
    }


    inner class UserHeadListAdapter :
            BaseQuickAdapter<UserIng, BaseViewHolder>(R.layout.item_gaming_user_avatar) {
        override fun convert(helper: BaseViewHolder, userIng: UserIng?) {
            val headView = helper.getView<CircleImageView>(R.id.user_head_iv)
            ConfigHolder.getFreshConfig()
                .setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(userIng?.avatar, headView)
        }
    }
}
