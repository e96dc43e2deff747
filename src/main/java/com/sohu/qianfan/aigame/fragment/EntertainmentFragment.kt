/*
 * Drives the entertainment tab: it inflates its layout, then in onViewCreated shows or hides entry
 * tiles from runtime switches and wires their clicks. Two tiles join a draw game and then open
 * either login or the game room, a text entry opens the gaming list, and the AI tile opens a
 * full-window web page. Every view is fetched through an id-to-view cache that starts empty for
 * each view hierarchy, because it is cleared in onDestroyView.
 */
package com.sohu.qianfan.aigame.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.net.ResponseCallback
import app.runtime.SwitchConfig
import app.util.UserPrefs
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog
import com.google.gson.JsonObject
import com.sohu.qianfan.R
import com.sohu.qianfan.aigame.activity.GamingListActivity
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig
import com.sohu.qianfansdk.drawguise.DrawGuiseActivity
import dradevel.DrawGuiseApi

class EntertainmentFragment : Fragment() {

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Creates the map on first use, and on a miss searches the fragment's current root view. It
     * returns null when no view exists yet or after destruction. A missing id is stored as null,
     * which still counts as a miss, so the search repeats on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]

        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_entertainment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this the cache would keep returning views from the destroyed hierarchy after the
        // fragment builds a new one.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        (findCachedView(R.id.ai_game_ll) as? RelativeLayout)?.run {
            // The switch is read only here, once per view creation.
            visibility = if (SwitchConfig.aiStory) View.VISIBLE else View.GONE
        }

        (findCachedView(R.id.soul_common_ll) as? RelativeLayout)?.run {
            visibility = if (SwitchConfig.soulBrush) View.VISIBLE else View.GONE
        }

        (findCachedView(R.id.soul_empty_ll) as? RelativeLayout)?.run {
            visibility = if (SwitchConfig.soulBrush) View.VISIBLE else View.GONE
        }

        (findCachedView(R.id.soul_common_ll) as? RelativeLayout)?.run {
            setOnClickListener {
                // The common tile passes 0 and the empty tile passes 1 as the second argument, and
                // both use the default empty game id.
                startEnterRoom("", 0)
            }
        }

        (findCachedView(R.id.soul_empty_ll) as? RelativeLayout)?.run {
            setOnClickListener {
                startEnterRoom("", 1)
            }
        }


        (findCachedView(R.id.gaming_tv) as? TextView)?.run {
            setOnClickListener {
                GamingListActivity.start(requireContext())
            }
        }

        (findCachedView(R.id.ai_game_ll) as? RelativeLayout)?.run {
            setOnClickListener {
                // The backgroundColor is given as a color resource id, not as a resolved color
                // value.
                val config = QFWebViewConfig().apply {
                    immersive = true
                    showLoading = false
                    showHeader = false
                    enabled = false
                    cancelable = true
                    allowZoom = true
                    fullWindow = true
                    backgroundColor = R.color.transparent
                }
                activity?.let { QFWebViewActivity.openUrlWithConfig(it, chatUrl, config) }
            }
        }
    }

    private fun startEnterRoom(gameId: String = "", school: Int) {
        // The login check runs only after the join request succeeds, so the request is sent even
        // with no user id. Only onSuccess is overridden, and the room id is read from the "roomId"
        // field of the reply.
        DrawGuiseApi.instance.joinGame(gameId, school, object : ResponseCallback<JsonObject>() {
            override fun onSuccess(result: JsonObject) {
                val roomId = result.get("roomId").asString
                if (TextUtils.isEmpty(UserPrefs.getUserId())) {
                    LoginActivityDialog.startLoginActivity(requireContext())
                } else {
                    DrawGuiseActivity.start(requireContext(), roomId, true)
                }
            }
        })
    }


    private val chatUrl = "https://qf.56.com/feh5/ai-scene/index.html#/chat"
    /**
     * It stays null until the first findCachedView call creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null
}
