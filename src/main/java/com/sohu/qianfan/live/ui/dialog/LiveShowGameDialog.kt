/*
 * Shows a bottom-anchored dialog with a four-column grid of game entries, each opening a game web
 * page when tapped. onContentReady picks the entries from SwitchConfig flags and stores their
 * display strings in gameItemList. The adapter reads that list, and onBindViewHolder compares each
 * entry with the same string resources to choose its icon, label and click action. A click runs
 * one GameActions opener, then dismisses the dialog. Every opener gets a uid or returns, builds
 * the common parameters, checks the user level against the MoreSwitch limit, leaves landscape,
 * then opens a preset web view or shows a toast.
 */
package com.sohu.qianfan.live.ui.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseGravityDialog
import com.sohu.qianfan.base.preference.MoreSwitch
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity
import com.sohu.qianfan.preference.QFPreference

import app.util.UserPrefs
import app.util.ToastUtils
import app.util2.ResourceUtils
import app.runtime.DeviceInfo
import app.runtime.SwitchConfig
import app.live2.OrientationManager
import app.live2.RoomInfoManager
import app.live.control.LiveStatisticManager

import kotlin.jvm.JvmStatic

/**
 * gameItemList is filled before the adapter is attached at the end of onContentReady, so
 * getItemCount never reads it uninitialised.
 */
class LiveShowGameDialog(context: Context?) : BaseGravityDialog(context, R.style.NonTranslucentDialog) {

    private lateinit var gameList: RecyclerView
    private lateinit var inflater: LayoutInflater

    /**
     * Holds the localized display string of each enabled game in a fixed order: digger, turntable,
     * blind box, alchemy, monster, store. These strings also act as the keys that onBindViewHolder
     * matches on.
     */
    private lateinit var gameItemList: MutableList<String>

    private lateinit var layoutManager: GridLayoutManager

    override fun onContentReady(view: View?) {
        // A fresh list is built on every content setup, so the entries reflect the switch values
        // at that moment. Switches changed later only affect the icon and page chosen at bind and
        // click time.
        gameItemList = mutableListOf()
        gameItemList.clear()
        if (SwitchConfig.waBaoMore) {
            gameItemList.add(ResourceUtils.getString2(R.string.live_game_item_diggerbox))
        }
        if (SwitchConfig.luckyDraw2) {
            gameItemList.add(ResourceUtils.getString2(R.string.live_game_item_turntable))
        }
        if (SwitchConfig.blindBox) {
            gameItemList.add(ResourceUtils.getString2(R.string.live_game_item_manghe))
        }
        if (SwitchConfig.alchemyRoom) {
            gameItemList.add(ResourceUtils.getString2(R.string.live_game_item_alchemy))
        }
        if (SwitchConfig.monsterGame) {
            gameItemList.add(ResourceUtils.getString2(R.string.live_game_item_monster))
        }
        if (SwitchConfig.storeGame) {
            gameItemList.add(ResourceUtils.getString2(R.string.live_game_item_store_game))
        }
        // Cells fill row by row: with all six switches on, the first row shows four entries and
        // the second row two.
        layoutManager = GridLayoutManager(context, 4)
        layoutManager.orientation = RecyclerView.VERTICAL
        gameList = findViewById(R.id.rv_live_game)
        // Without an item animator, rebinding a cell swaps its content with no default change
        // animation.
        gameList.itemAnimator = null
        gameList.layoutManager = layoutManager
        // The adapter is an inner class reading gameItemList directly, so it is attached last,
        // once the list is complete.
        gameList.adapter = LiveShowGameAdapter()
    }

    override fun getBackgroundRes(): Int {
        return R.drawable.shape_ffffff_10_top_half_corner
    }

    override fun getLayoutRes(context: Context?): Int {
        return R.layout.dialog_live_game
    }

    override fun getDefaultGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Wraps one grid cell. Only textView gets a click listener, so the icon and label drawn on it
     * form the tappable area.
     */
    inner class GameViewHolder : RecyclerView.ViewHolder {

        var textView: TextView

        var rootView: View

        constructor(view: View) : super(view) {
            // The item view is inflated without a parent and so has no layout params of its own.
            // These make it fill its grid cell's width and size its height to its content.
            view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            textView = view.findViewById(R.id.tv_item_live_game)
            rootView = view
        }
    }

    inner class LiveShowGameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The inflater field is refreshed from the dialog's context on each call and is used
            // only here.
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val vi = inflater.inflate(R.layout.item_live_game, null)
            return GameViewHolder(vi)
        }

        /**
         * Zero when every switch was off, which leaves the grid empty.
         */
        override fun getItemCount(): Int {
            return gameItemList.size
        }

        /**
         * Because entries are matched by display string, two game resources with identical text
         * would both bind through the first branch that matches. A new game must be added both in
         * onContentReady and here, under the same resource.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as GameViewHolder
            val gameItem = gameItemList[position]
            // Each branch sets the top compound drawable, the label and a click listener,
            // overwriting whatever a recycled holder carried from another position.
            if (gameItem == ResourceUtils.getString2(R.string.live_game_item_diggerbox)) {
                // The icon follows the active digger version; the plain icon is used only when the digger switch is off
                val wawaDrawableId = if (SwitchConfig.wabaoV3) {
                    R.drawable.ic_game_digger_v3
                } else if (SwitchConfig.wabaoV2) {
                    // With wabaoV3 off and wabaoV2 on, the v2 icon is chosen. openShovel uses the
                    // same precedence for its page, so icon and page stay paired.
                    R.drawable.ic_game_digger_v2
                } else if (SwitchConfig.waBaoMore) {
                    // The item only exists if waBaoMore was on when the list was built, so this v3
                    // icon is the usual result when neither version switch is set.
                    R.drawable.ic_game_digger_v3
                } else {
                    R.drawable.icon_game_digger
                }
                // Only the top slot gets a drawable; the zeros clear the left, right and bottom
                // ones.
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    wawaDrawableId, 0, 0
                )
                viewHolder.textView.setText(R.string.live_game_item_diggerbox)
                // The treasure-box statistic is reported before the opener runs, so it is sent
                // even when the opener returns early for a missing uid or shows the level toast.
                viewHolder.textView.setOnClickListener {
                    LiveStatisticManager.getInstance().reportTreasureBox()
                    GameActions.openShovel(context)
                    // Dismiss runs after the opener returns, whatever its outcome, so the dialog
                    // also closes when the opener only showed a toast or stopped at the uid check.
                    dismiss()
                }
            } else if (gameItem == ResourceUtils.getString2(R.string.live_game_item_turntable)) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.icon_game_big_zp, 0, 0
                )
                viewHolder.textView.setText(R.string.live_game_item_turntable)
                viewHolder.textView.setOnClickListener {
                    GameActions.openLuckDraw(context)
                    dismiss()
                }
            } else if (gameItem == ResourceUtils.getString2(R.string.live_game_item_manghe)) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.icon_game_manghe, 0, 0
                )
                viewHolder.textView.setText(R.string.live_game_item_manghe)
                viewHolder.textView.setOnClickListener {
                    GameActions.openBlindBox(context)
                    dismiss()
                }
            } else if (gameItem == ResourceUtils.getString2(R.string.live_game_item_alchemy)) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.icon_game_alchemy, 0, 0
                )
                viewHolder.textView.setText(R.string.live_game_item_alchemy)
                viewHolder.textView.setOnClickListener {

                    GameActions.openAlchemy(context)
                    dismiss()
                }
            } else if (gameItem == ResourceUtils.getString2(R.string.live_game_item_monster)) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.icon_game_monster, 0, 0
                )
                viewHolder.textView.setText(R.string.live_game_item_monster)
                viewHolder.textView.setOnClickListener {

                    GameActions.openMonster(context)
                    dismiss()
                }
            } else if (gameItem == ResourceUtils.getString2(R.string.live_game_item_store_game)) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.icon_game_store, 0, 0
                )
                viewHolder.textView.setText(R.string.live_game_item_store_game)
                viewHolder.textView.setOnClickListener {
                    GameActions.openSurpriseStore(context)
                    dismiss()
                }
            }
        }
    }

    // Opens the game pages for logged-in users that reach the configured level limit
    companion object GameActions {
        /**
         * Builds a new map on every call, so each opener gets its own. It holds the current values
         * for useruid, anchoruid, roomid and var, read at call time.
         */
        @JvmStatic
        fun getCommonParams(): HashMap<String, String> {
            val hashMap = hashMapOf<String, String>()
            hashMap.put("useruid", RoomInfoManager.getInstance().uid2)
            hashMap.put("anchoruid", RoomInfoManager.getInstance().anchorUid)
            hashMap.put("roomid", RoomInfoManager.getInstance().roomId2)
            hashMap.put("var", DeviceInfo.getInstance().getVar())
            return hashMap
        }

        @JvmStatic
        fun openAlchemy(context: Context) {
            // An empty uid from getUidOrLogin ends the call with no page and no toast. The
            // parameters are built only after a uid is present.
            if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) return
            val hashMap = getCommonParams()
            val moreSwitch = QFPreference.get(MoreSwitch::class.java) as MoreSwitch
            val levelLimits = moreSwitch.levelLimits
            // A level at or above the limit passes. With a limit of 10, level 10 opens the page
            // while level 9 gets the toast.
            if (UserPrefs.getLevel() >= levelLimits) {
                val orientationManager = OrientationManager.getInstance()
                // Landscape is switched back before the page opens. The cast requires the passed
                // context to be an Activity; any other non-null context makes the cast throw.
                if (orientationManager.isLandscape) {
                    orientationManager.toggleOrientation(context as Activity?)
                }
                // The page receives the common parameter map. The final argument is the same value
                // in every opener.
                QFWebViewActivity.openPresetWebView(
                    context,
                    "https://h5.example/feh5/vu/special/alchemy.html",
                    hashMap,
                    3
                )
            } else {
                // Shown to users below the limit; every opener uses the same fixed text.
                ToastUtils.showToastDefault("功能内测中，敬请期待～")
            }
        }

        /**
         * Follows the same uid gate, level check and orientation handling as openAlchemy; only the
         * page opened differs.
         */
        @JvmStatic
        fun openMonster(context: Context) {
            if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) return
            val hashMap = getCommonParams()
            val moreSwitch = QFPreference.get(MoreSwitch::class.java) as MoreSwitch
            val levelLimits = moreSwitch.levelLimits
            if (UserPrefs.getLevel() >= levelLimits) {
                val orientationManager = OrientationManager.getInstance()
                if (orientationManager.isLandscape) {
                    orientationManager.toggleOrientation(context as Activity?)
                }
                QFWebViewActivity.openPresetWebView(
                    context,
                    "https://h5.example/feh5/vu/special/monster.html#/",
                    hashMap,
                    3
                )
            } else {
                ToastUtils.showToastDefault("功能内测中，敬请期待～")
            }
        }

        /**
         * Same sequence as the other openers, with its own blind box page as the destination.
         */
        @JvmStatic
        fun openBlindBox(context: Context) {
            if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) return
            val hashMap = getCommonParams()
            val moreSwitch =
                QFPreference.get(MoreSwitch::class.java) as MoreSwitch
            val levelLimits = moreSwitch.levelLimits
            if (UserPrefs.getLevel() >= levelLimits) {
                val orientationManager = OrientationManager.getInstance()
                if (orientationManager.isLandscape) {
                    orientationManager.toggleOrientation(context as Activity?)
                }
                QFWebViewActivity.openPresetWebView(
                    context,
                    "https://h5.example/feh5/vu/special/blind_box.html#/live",
                    hashMap,
                    3
                )
            } else {
                ToastUtils.showToastDefault("功能内测中，敬请期待～")
            }
        }

        /**
         * Same gate and level sequence, differing only in the store page it opens.
         */
        @JvmStatic
        fun openSurpriseStore(context: Context) {
            if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) return
            val hashMap = getCommonParams()
            val moreSwitch = QFPreference.get(
                MoreSwitch::class.java
            ) as MoreSwitch
            val levelLimits = moreSwitch.levelLimits
            if (UserPrefs.getLevel() >= levelLimits) {
                val orientationManager = OrientationManager.getInstance()
                if (orientationManager.isLandscape) {
                    orientationManager.toggleOrientation(context as Activity?)
                }
                QFWebViewActivity.openPresetWebView(
                    context,
                    "https://h5.example/feh5/vu/special/surprise_store.html#/h5/main",
                    hashMap,
                    3
                )
            } else {
                ToastUtils.showToastDefault("功能内测中，敬请期待～")
            }
        }

        /**
         * Unlike the other openers, this one picks its page from the digger version switches at
         * click time, and wabaoV3 takes precedence over wabaoV2.
         */
        @JvmStatic
        fun openShovel(context: Context) {
            if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) return
            val hashMap = getCommonParams()
            val moreSwitch = QFPreference.get(MoreSwitch::class.java) as MoreSwitch
            val levelLimits = moreSwitch.levelLimits
            if (UserPrefs.getLevel() >= levelLimits) {
                val orientationManager = OrientationManager.getInstance()
                if (orientationManager.isLandscape) {
                    orientationManager.toggleOrientation(context as Activity?)
                }
                if (SwitchConfig.wabaoV3) {
                    QFWebViewActivity.openPresetWebView(
                        context,
                        "https://h5.example/feh5/vu/special/shovel.html#/live",
                        hashMap,
                        3
                    )
                } else if (SwitchConfig.wabaoV2) {
                    // Reached only when wabaoV3 is off and wabaoV2 is on. This is the one case
                    // that opens a different digger page.
                    QFWebViewActivity.openPresetWebView(
                        context,
                        "https://h5.example/feh5/vu/special/2020/wabao_live.html#/",
                        hashMap,
                        3
                    )
                } else {
                    // When neither version switch is on, the same page as in the wabaoV3 branch
                    // opens.
                    QFWebViewActivity.openPresetWebView(
                        context,
                        "https://h5.example/feh5/vu/special/shovel.html#/live",
                        hashMap,
                        3
                    )
                }
            } else {
                ToastUtils.showToastDefault("功能内测中，敬请期待～")
            }
        }

        /**
         * Same sequence as the other openers, ending at the turntable page or the level toast.
         */
        @JvmStatic
        fun openLuckDraw(context: Context) {
            if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) return
            val hashMap = getCommonParams()
            val moreSwitch = QFPreference.get(MoreSwitch::class.java) as MoreSwitch
            val levelLimits = moreSwitch.levelLimits
            if (UserPrefs.getLevel() >= levelLimits) {
                val orientationManager = OrientationManager.getInstance()
                if (orientationManager.isLandscape) {
                    orientationManager.toggleOrientation(context as Activity?)
                }
                QFWebViewActivity.openPresetWebView(
                    context,
                    "https://h5.example/feh5/vu/special/luck_draw.html#/main",
                    hashMap,
                    3
                )
            } else {
                ToastUtils.showToastDefault("功能内测中，敬请期待～")
            }
        }
    }
}
