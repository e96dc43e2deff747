/*
 * Hosts a multiplayer room for a drawing, describing and voting game. It enters the room through
 * the view model and opens a chat socket, then keeps an eight-slot player grid, a status line with
 * a countdown, a chat list and a set of tagged dialog fragments up to date. Two live-data streams
 * drive the screen: roomInfoLiveData delivers full room snapshots, and imLiveData delivers socket
 * events keyed by a numeric type. Both write the shared fields gameId, userStatus, roomStatus,
 * word and votedUid, which the adapters and the status text then read. Keyboard height flows from
 * a listener through indexLiveData to move the message list. onCreate must inflate the layout
 * before setupViews and observeModel, because the lazy adapters touch the synthetic views.
 */
package com.sohu.qianfansdk.drawguise

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.base.util.launchAfterDelay
import com.sohu.qianfansdk.live.light.util.launchTask
import com.sohu.qianfansdk.drawguise.data.GameResult
import com.sohu.qianfansdk.drawguise.data.Player
import com.sohu.qianfansdk.drawguise.dialog.ChatInputDialog
import com.sohu.qianfansdk.drawguise.dialog.DescInputDialog
import com.sohu.qianfansdk.drawguise.dialog.GenerateWorkDialog
import com.sohu.qianfansdk.drawguise.dialog.ShowKnockOutDialog
import com.sohu.qianfansdk.drawguise.dialog.ShowTipsDialog
import com.sohu.qianfansdk.drawguise.dialog.ShowWorksDialog
import com.sohu.qianfansdk.drawguise.dialog.VotingResultsDialog
import com.sohu.qianfansdk.drawguise.ws.WSManager
import com.sohu.qianfanwidget.StrokeTextView
import app.util.LogUploader
import app.util.ToastUtils
import app.util.UrlPlayer
import app.util.UserPrefs
import app.util.load
import app.util2.DebounceGuard
import app.util2.DensityUtil
import app.util2.StatusBarUtils
import app.keyboard.KeyboardListener
import app.keyboard.KeyboardObserverManager
import dradevel.DrawGuiseSocketListener
import dradevel.DrawGuiseViewModel
import com.sohu.qianfan.R
import kotlinx.android.synthetic.main.qfsdk_drawguise_room_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DrawGuiseActivity : AppCompatActivity() {
    /**
     * Identifies this screen's log session in the LogUploader start, log and stop calls.
     */
    private val tag = 230

    /**
     * Obtained through ViewModelProviders with this activity as owner, so the same instance
     * survives configuration changes.
     */
    private val viewModel: DrawGuiseViewModel by lazy { ViewModelProviders.of(this).get(DrawGuiseViewModel::class.java) }
    /**
     * Assigned only inside the connectChat callback; before that, chat sends and releaseSocket are
     * skipped by the safe calls.
     */
    private var wsManager: WSManager? = null
    /**
     * Read lazily from the extra that start puts in the intent; it is null if the extra is absent.
     */
    private val roomId by lazy { intent?.getStringExtra("roomId") }
    private val player by lazy { UrlPlayer() }

    private val chatInputDialog by lazy {
        // Built once and reused; every send goes to the socket manager, so nothing is sent before
        // the connection callback has run.
        ChatInputDialog { content, callback -> wsManager?.sendChat(content, callback) }
    }

    private var gameId = 0      //游戏id
    /**
     * Compared with 1 for a playing user throughout: countdown, vote buttons and status text. It
     * becomes 2 when this user is voted out and 0 on a forced kick.
     */
    private var userStatus = 0  //用户状态
    /**
     * Read by buildPlayerSlots, updateStatus and the vote-number lists, which are shown only at 4;
     * finish asks for confirmation only while it is above 0.
     */
    private var roomStatus = 0  //房间状态
    /**
     * Empty means this user has not voted this round; once it holds a uid, PlayerAdapter disables
     * every vote button.
     */
    private var votedUid = ""   //已投票用户id
    private var word = ""       //我的词
    /**
     * Cancelled by dismissDialogs, so a pending description prompt cannot open after the phase has
     * changed.
     */
    private var voteJob: Job? = null    //延迟弹出描述输入框

    /**
     * 软键盘高度，变化时通知消息列表调整位置
     */
    private var selectedCount = 0
        set(value) {
            field = value
            // postValue lets the keyboard callbacks set this from any thread; the indexLiveData
            // observer then repositions the message list.
            viewModel.indexLiveData.postValue(value)
        }

    /**
     * Registered in onCreate and unregistered in onDestroy. Show stores the full height and hide
     * stores 0.
     */
    private val eventListener: KeyboardListener = object : KeyboardListener {
        override fun onKeyboardShow(height: Int) {
            selectedCount = height
        }

        override fun onKeyboardHide(height: Int) {
            selectedCount = 0
        }

        override fun onKeyboardHeightChange(
            delta: Int
        ) {
            // Deltas arriving while the stored height is 0 are dropped, so only a show event can
            // move the value away from 0.
            if (selectedCount == 0) {
                return
            }
            selectedCount += delta
        }

        override fun onWindowSizeChange(height: Int) {

        }
    }

    private val playerAdapter by lazy {
        PlayerAdapter().apply {
            // The lazy block reads the synthetic list_player, so this adapter must not be touched
            // before setContentView.
            onAttachedToRecyclerView(list_player)
        }
    }

    private val messageAdapter by lazy {
        MessageAdapter().apply {
            onAttachedToRecyclerView(list_message)
        }
    }

    /**
     * A single instance shared by every vote-number grid that PlayerAdapter binds.
     */
    private val spacingDecoration = SpacingDecoration()

    private var countDownJob: Job? = null
    /**
     * Decremented once per second by the job in startCountDown and passed to updateStatus.
     */
    private var countDown = 0

    /**
     * 填充空位
     */
    private fun List<Int?>.padToSpanCount(spanCount: Int = 5): List<Int?> {
        // Splits the list into rows of spanCount and centres each row with nulls, putting the odd
        // extra null on the right. Example with spanCount 5 and seven items: the first row is
        // full; the second holds 2 items, leaving a remainder of 3, so it gets 1 null on the left
        // and 2 on the right, for 10 entries in all. An empty list gives an empty result.
        val result = mutableListOf<Int?>()
        var i = 0
        while (i < size) {
            val rowList: List<Int?> = subList(i, kotlin.math.min(i + spanCount, size))
            val remainder = spanCount - rowList.size
            val leftEmptyCount: Int = remainder / 2
            val rightEmptyCount: Int = remainder - leftEmptyCount
            for (j in 0 until leftEmptyCount) {
                result.add(null)
            }
            result.addAll(rowList)
            for (j in 0 until rightEmptyCount) {
                result.add(null)
            }
            i += spanCount
        }
        return result
    }

    /**
     * 关闭所有弹窗
     */
    private fun dismissDialogs() {
        // Cancels the delayed description prompt first, then dismisses each listed dialog that is
        // attached. dismissAllowingStateLoss lets this run even after state has been saved. The
        // chat and works dialogs are not in this list.
        voteJob?.cancel()
        (supportFragmentManager.findFragmentByTag("ShowTipsDialog") as? ShowTipsDialog)?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        (supportFragmentManager.findFragmentByTag("DescInputDialog") as? DescInputDialog)?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        (supportFragmentManager.findFragmentByTag("GenerateWorkDialog") as? GenerateWorkDialog)?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        (supportFragmentManager.findFragmentByTag("VotingResultsDialog") as? VotingResultsDialog)?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        (supportFragmentManager.findFragmentByTag("ShowKnockOutDialog") as? ShowKnockOutDialog)?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
    }

    /**
     * 展示游戏结算结果
     */
    private fun showGameResult(result: GameResult, timeLeft: Int) {
        // Status 1 or 2 shows the voting results; 3 and 0 show a continue message; 4 shows the
        // result message with the time left. After that, dismissDialogs runs and
        // startCountDown(-1) redraws the status text with no number.
        when (result.status) {
            1, 2 -> {
                VotingResultsDialog.newInstance(timeLeft, result).show(supportFragmentManager, "VotingResultsDialog")
            }
            3 -> {
                ShowTipsDialog("玩家中还存在伪装者，游戏继续").show(supportFragmentManager, "ShowTipsDialog")
            }
            4 -> {
                // Returns the room to the waiting state, so updateStatus and the slot reset follow
                // the roomStatus 0 rules.
                roomStatus = 0
                ShowTipsDialog(result.message, null, timeLeft, null, null, "确定", null).show(supportFragmentManager, "ShowTipsDialog")
            }
            0 -> {
                ShowTipsDialog("无人淘汰，游戏继续").show(supportFragmentManager, "ShowTipsDialog")
            }
        }
        dismissDialogs()
        startCountDown(-1)
    }

    /**
     * Only a playing user in a running room gets a confirmation dialog, and choosing leave there
     * calls exitGame before the real finish. Any other nonzero userStatus exits the game directly.
     * Status 0 only stops logging and finishes.
     */
    override fun finish() {
        when {
            userStatus == 1 && roomStatus > 0 -> {
                ShowTipsDialog(
                    "离开房间将自动退出对局，是否离开？",
                    "中途离开多次将限制开始游戏。",
                    0,
                    "离开", {
                        viewModel.exitGame()
                        LogUploader.stop(tag)
                        super.finish()
                    },
                    "取消"
                ).show(supportFragmentManager, "ShowTipsDialog")
            }
            userStatus > 0 -> {
                viewModel.exitGame()
                LogUploader.stop(tag)
                super.finish()
            }
            else -> {
                LogUploader.stop(tag)
                super.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on while the room is open.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        LogUploader.start(tag, roomId, true)
        setContentView(R.layout.qfsdk_drawguise_room_activity)
        setupImmersive()
        setupViews()
        observeModel()
        // Keyboard changes reach eventListener until onDestroy unregisters it.
        KeyboardObserverManager.getInstance().register(this, eventListener)
    }

    /**
     * 沉浸式
     */
    private fun setupImmersive() {
        StatusBarUtils.clearStatusBarColor(this)
        StatusBarUtils.setImmersiveMode(this, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the socket, if it was ever created, then the music player and the keyboard
        // listener.
        wsManager?.releaseSocket()
        player.release()
        KeyboardObserverManager.getInstance().unregister(this, eventListener)
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume with true as the second argument; the first enterRoom call comes
        // earlier, from observeModel during onCreate.
        viewModel.enterRoom(roomId, true)
        player.resume()
    }

    private fun observeModel() {
        viewModel.enterRoom(roomId)
        viewModel.connectChat(roomId) {
            // The socket listener writes into the same view model, so socket events come back
            // through imLiveData.
            wsManager = WSManager(tag, it, DrawGuiseSocketListener(viewModel))
        }
        // Each snapshot closes open dialogs and rebuilds the fields, then reopens the dialog that
        // matches the current phase.
        viewModel.roomInfoLiveData.observe(this) {
            if (it == null) {
                return@observe
            }
            val musicId = it.config.musicId
            if (!musicId.isNullOrEmpty()) {
                playSong(musicId)
            }
            tv_type?.apply {
                text = if (it.roomType == 1) "空白词版" else "普通版"
                val lp = layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    // The margin depends on the label: 35dp for the blank-word version and 42dp
                    // for the normal one.
                    lp.rightMargin = DensityUtil.dpToPx(if (it.roomType == 1) 35F else 42F)
                }
            }
            dismissDialogs()
            gameId = it.gameId
            userStatus = it.userStatus
            word = it.word
            val status = it.status
            // roomStatus is set before the status text and the player slots are built, because
            // buildPlayerSlots resets players only when roomStatus is 0.
            roomStatus = status
            // Status 0 or 3 starts a countdown from timeLeft; any other status only redraws the
            // text with no number.
            if (status != 0 && status != 3) {
                updateStatus()
            } else {
                startCountDown(it.timeLeft)
            }
            it.players?.let { players ->
                playerAdapter.setNewData(buildPlayerSlots(players))
            }
            // Dialogs for a work reopen only for a playing user while the room status is 1, 2, 5
            // or 6. Work status 1 reopens drawing, 0 reopens description input if time remains,
            // and 2 previews non-empty images.
            it.works?.takeIf { _ ->
                it.status in arrayOf(1, 2, 5, 6) && userStatus == 1
            }?.let { w ->
                when (w.status) {
                    1 -> {
                        //作画时间
                        GenerateWorkDialog.newInstance(gameId).show(supportFragmentManager, "GenerateWorkDialog")
                    }
                    0 -> {
                        if (it.wordTimeLeft > 0) {
                            //描述时间
                            DescInputDialog.newInstance(it.wordTimeLeft, gameId).show(supportFragmentManager, "DescInputDialog")
                        }
                    }
                    2 -> {
                        //预览结果
                        if (w.imgs.isNotEmpty()) {
                            GenerateWorkDialog.newInstance(gameId, it.timeLeft, w.imgs).show(supportFragmentManager, "GenerateWorkDialog")
                        }
                    }
                }
            }
            // Vote dialogs reopen only when the snapshot's room status is 4; the game result only
            // at 10.
            it.voteResult?.takeIf { _ -> it.status == 4 }?.let { voteResult ->
                when (voteResult.status) {
                    1, 2 -> {
                        //淘汰
                        ShowKnockOutDialog.newInstance(
                            voteResult.outNo, voteResult.status
                        ).show(supportFragmentManager, "ShowKnockOutDialog")
                    }
                    0, 3, 4 -> {
                        //投票失败-友好提醒
                        ShowTipsDialog(voteResult.message).show(supportFragmentManager, "ShowTipsDialog")
                    }
                }
            }
            it.gameResult?.takeIf { _ -> it.status == 10 }?.let { result ->
                showGameResult(result, it.timeLeft)
            }
        }
        viewModel.imLiveData.observe(this) {
            if (it == null) {
                return@observe
            }
            // The event's status replaces roomStatus only when present; otherwise the previous
            // value is kept.
            roomStatus = it.status?.toInt() ?: roomStatus
            when (it.type) {
                1 -> {
                    //开局
                    roomStatus = 0
                    gameId = it.gameId?.toInt() ?: gameId
                    userStatus = viewModel.roomInfoLiveData.value?.userStatus ?: 0
                    dismissDialogs()
                    startCountDown(it.timeLeft)
                }
                2 -> {
                    //描述词组回调
                    if (userStatus == it.userStatus && userStatus == 1) {
                        word = it.word
                        dismissDialogs()
                        startCountDown(-1)
                        // Applies only when the event's status and this user's status are both 1.
                        // The prompt waits 3000 ms, and withContext moves the dialog onto the main
                        // thread whatever thread the delayed block runs on.
                        voteJob = launchAfterDelay(3000) {
                            withContext(Dispatchers.Main) {
                                DescInputDialog.newInstance(it.wordTimeLeft, gameId).show(supportFragmentManager, "DescInputDialog")
                            }
                        }
                    }
                }
                4 -> {
                    //开始游戏
                    startCountDown(it.timeLeft)
                }
                5 -> {
                    //投票回调
                    it.voteResult?.let { voteResult ->
                        votedUid = ""
                        if (UserPrefs.getUserId() == voteResult.outUid) {
                            userStatus = 2  //被淘汰用户变旁观者
                        }
                        when (voteResult.status) {
                            1, 2 -> {
                                //淘汰
                                ShowKnockOutDialog.newInstance(
                                    voteResult.outNo, voteResult.status
                                ).show(supportFragmentManager, "ShowKnockOutDialog")
                            }
                            0, 3, 4 -> {
                                //投票失败-友好提醒
                                ShowTipsDialog(voteResult.message).show(supportFragmentManager, "ShowTipsDialog")
                            }
                        }
                    }
                }
                6 -> {
                    //作画回调
                    it.imgs?.takeIf { imgs -> imgs.isNotEmpty() }?.let { imgs ->
                        val dialog = supportFragmentManager.findFragmentByTag("GenerateWorkDialog") as? GenerateWorkDialog
                        // If the drawing dialog is already attached, its images are updated in
                        // place; otherwise a new dialog is created with them.
                        if (dialog != null && dialog.isAdded) {
                            dialog.showImages(imgs, it.timeLeft)
                        } else {
                            //没有弹框
                            GenerateWorkDialog.newInstance(gameId, it.timeLeft, imgs).show(supportFragmentManager, "GenerateWorkDialog")
                        }
                    }
                }
                10 -> {
                    //游戏结束回调
                    it.gameResult?.let { result ->
                        showGameResult(result, it.timeLeft)
                    }
                }
                11 -> {
                    //强制踢出房间
                    userStatus = 0
                    finish()
                    ToastUtils.showToastDefault(it.message)
                }
                13 -> {
                    //近义词回调
                    (supportFragmentManager.findFragmentByTag("DescInputDialog") as? DescInputDialog)?.showPromptWords(it.promptWords)
                }
            }
            //更新房间内玩家
            it.players?.let { players ->
                playerAdapter.setNewData(buildPlayerSlots(players))
            }
        }
        viewModel.chatMessageLiveData.observe(this) {
            messageAdapter.addData(it)
            // Each message is appended, then the list scrolls to the last item.
            list_message?.scrollToPosition(messageAdapter.itemCount - 1)
        }
        viewModel.indexLiveData.observe(this) {
            list_message?.apply {
                (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    // While the keyboard is open, the top constraint is unset (-1) and the bottom
                    // margin grows by the height: 800 px gives 15dp plus 800 px. At 0 the list is
                    // anchored below list_player again.
                    topToBottom = if (it > 0) -1 else R.id.list_player
                    bottomMargin = DensityUtil.dpToPx(15F) + it
                }
                scrollToPosition(messageAdapter.itemCount - 1)
            }
            if (it <= 0) {
                // Once the keyboard height drops to 0 or below, the chat input dialog is dismissed
                // if it is attached.
                chatInputDialog.takeIf { d -> d.isAdded }?.dismiss()
            }
        }
    }

    private fun setupViews() {
        list_player?.setAdapter(playerAdapter)
        list_message?.setAdapter(messageAdapter)
        iv_close?.setOnClickListener { finish() }
        iv_input?.setOnClickListener {
            when {
                // When DebounceGuard reports the view as debounced for 800, the tap does nothing.
                DebounceGuard.isDebounced(it, 800) -> {}
                else -> {
                    chatInputDialog.show(supportFragmentManager, "ChatInputDialog")
                }
            }
        }
    }

    /**
     * 构建房间里的玩家位置，有玩家的有位置，没玩家的填空
     */
    private fun buildPlayerSlots(players: List<Player>?): List<Player> {
        // Always returns eight slots in the order 1, 5, 2, 6, 3, 7, 4, 8, so even positions carry
        // numbers 1–4 and odd positions 5–8. Missing numbers become an empty Player(no). For
        // duplicate numbers, firstOrNull keeps the first. While roomStatus is 0, found players
        // have reset called on the passed-in objects.
        return mutableListOf<Player>().also { result ->
            for (i in 1 until 5) {  //一到四号位置
                val left = players?.firstOrNull { it.no == i }?.apply {
                    if (roomStatus == 0) reset()
                } ?: Player(i)
                result.add(left)
                val right = players?.firstOrNull { it.no == i + 4 }?.apply {
                    if (roomStatus == 0) reset()
                } ?: Player(i + 4)
                result.add(right)
            }
        }
    }

    private fun playSong(musicId: String) {
        // If songLiveData already holds a song, it plays only when nothing is playing; otherwise
        // the URL is fetched and played in the callback.
        val song = viewModel.songLiveData.value
        if (song != null) {
            if (!player.isPlaying()) {
                player.play(song.getPlayUrl(roomId))
            }
        } else {
            viewModel.getBgmUrl(musicId, roomId) {
                player.play(it.getPlayUrl(roomId))
            }
        }
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown(timeLeft: Int) {
        // Cancels any running countdown and redraws at once. Only a playing user with a positive
        // timeLeft gets a ticking job. Example: timeLeft 3 shows "(3s)", then 2, 1, and from 0 on
        // shows no number.
        countDownJob?.cancel()
        updateStatus(timeLeft)
        if (timeLeft <= 0 || userStatus != 1) {
            return
        }
        countDown = timeLeft
        countDownJob = launchTask {
            for (i in 0..timeLeft) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    updateStatus(--countDown)
                }
            }
        }
    }

    /**
     * 倒计时状态显示
     */
    private fun updateStatus(timeLeft: Int = 0) {
        // Spectators always see the spectating label. In a running room, the word is prefixed when
        // known and seconds appear only if positive: word "cat" with 5 gives "我的词语:cat (5s)". A
        // waiting room shows the auto-start countdown or the waiting text.
        tv_status?.apply {
            text = when {
                userStatus != 1 -> {
                    "围观中"
                }
                roomStatus != 0 -> {
                    String.format(if (word.isEmpty()) "%s" else "我的词语:" + word + " %s", if (timeLeft > 0) "(${timeLeft}s)" else "")
                }
                timeLeft > 0 -> {
                    "${timeLeft}s后自动开始"
                }
                else -> {
                    "等待玩家加入"
                }
            }
        }
        LogUploader.log(tag, roomId, "updateStatus -> $timeLeft status:$roomStatus title:${tv_status?.text}")
    }

    inner class PlayerAdapter : BaseQuickAdapter<Player, BaseViewHolder>(R.layout.qfsdk_drawguise_item_player) {
        override fun convert(helper: BaseViewHolder, item: Player) {
            // Odd adapter positions are mirrored, flipping the badge, picture and identity label
            // to the other side of the avatar.
            val reverse = helper.adapterPosition % 2 != 0
            // A slot with an empty uid is treated as empty; its nickname is hidden but keeps its
            // space.
            val empty = item.uid.isEmpty()
            helper.getView<TextView>(R.id.tv_no).apply {
                text = item.no.toString()
                setBackgroundResource(if (item.uid == UserPrefs.getUserId()) R.mipmap.qfsdk_drawguise_bg_no_mine else R.mipmap.qfsdk_drawguise_bg_no)
                (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    startToStart = if (reverse) -1 else R.id.iv_avatar
                    endToEnd = if (reverse) R.id.iv_avatar else -1
                }
            }
            helper.getView<ImageView>(R.id.iv_avatar).apply {
                load(item.avatar, 0)
                // The layout params are replaced on each bind with a 55dp square pinned to the
                // parent start, or to the parent end when mirrored (0 being the parent id).
                layoutParams = ConstraintLayout.LayoutParams(DensityUtil.dpToPx(55F), DensityUtil.dpToPx(55F)).apply {
                    startToStart = if (reverse) -1 else 0
                    endToEnd = if (reverse) 0 else -1
                }
            }
            helper.getView<TextView>(R.id.tv_nickname).apply {
                text = item.nickName
                visibility = if (empty) View.INVISIBLE else View.VISIBLE
            }
            helper.getView<View>(R.id.btn_vote).apply {
                // Shown only on other players' slots flagged isVote 1 while this user is playing.
                // Once a vote is recorded, every button is disabled and drawn at half alpha.
                visibility = if (item.isVote == 1 && item.uid != UserPrefs.getUserId() && userStatus == 1) View.VISIBLE else View.GONE
                isEnabled = votedUid.isEmpty()
                alpha = if (isEnabled) 1f else 0.5f
                setOnClickListener {
                    when {
                        DebounceGuard.isDebounced(it, 800) -> {}
                        votedUid.isEmpty() -> {
                            // votedUid is set and the whole list redrawn only when vote invokes
                            // its callback.
                            viewModel.vote(gameId, item.uid) {
                                votedUid = item.uid
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            helper.getView<ImageView>(R.id.iv_picture).apply {
                load(item.works, 0)
                visibility = if (!item.works.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
                setOnClickListener {
                    when {
                        DebounceGuard.isDebounced(it, 800) -> {}
                        else -> {
                            item.works?.takeIf { w -> w.isNotEmpty() }?.let { works ->
                                ShowWorksDialog.newInstance(item.nickName, works).show(supportFragmentManager, "ShowWorksDialog")
                            }
                        }
                    }
                }
                (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    startToEnd = if (reverse) -1 else R.id.iv_avatar
                    endToStart = if (!reverse) -1 else R.id.iv_avatar
                    leftMargin = if (reverse) 0 else DensityUtil.dpToPx(10F)
                    rightMargin = if (reverse) DensityUtil.dpToPx(10F) else 0
                }
            }
            // Marks the slot this user voted for, but only if that slot has a work.
            helper.setVisible(R.id.iv_vote_selected, !item.works.isNullOrEmpty() && votedUid == item.uid)
            helper.setVisible(R.id.tv_tips, item.isVote == 1 && item.works.isNullOrEmpty())
            helper.setVisible(R.id.iv_out, item.isOut == 1)
            helper.getView<StrokeTextView>(R.id.tv_identity)?.apply {
                // outStatus 1 gives the civilian label with a green stroke; any other value,
                // including null, gives the impostor label.
                val civilian = item.outStatus?.toInt() == 1
                setStrokeColor((if (civilian) 0xFF05674C else 0xFF7E1A1A).toInt())
                visibility = if (item.isOut == 1) View.VISIBLE else View.GONE
                text = if (civilian) "平民" else "伪装者"
                setBackgroundResource(
                    when (item.outStatus?.toInt()) {
                        1 -> R.drawable.qfsdk_drawguise_bg_civilian
                        else -> R.drawable.qfsdk_drawguise_bg_impostor
                    }
                )
                setPadding(if (reverse) 0 else DensityUtil.dpToPx(12F), 0, if (reverse) DensityUtil.dpToPx(12F) else 0, 0)
                (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    startToStart = if (reverse) -1 else R.id.tv_no
                    endToEnd = if (!reverse) -1 else R.id.tv_no
                }
            }
            helper.getView<RecyclerView>(R.id.rv_vote_nos)?.let { voteNosView ->
                voteNosView.addItemDecoration(spacingDecoration)
                // A new adapter with centred vote numbers is built on every bind; the grid is
                // visible only while roomStatus is 4.
                val voteNoAdapter = VoteNoAdapter(item.voteNos.padToSpanCount())
                voteNoAdapter.onAttachedToRecyclerView(voteNosView)
                voteNosView.setAdapter(voteNoAdapter)
                voteNosView.visibility = if (roomStatus == 4) View.VISIBLE else View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return super.onCreateViewHolder(parent, viewType).also {
                // Holders are kept out of the recycled pool, so one slot's views are not handed to
                // another position.
                it.setIsRecyclable(false)
            }
        }
    }

    inner class MessageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.qfsdk_drawguise_item_message) {
        override fun convert(helper: BaseViewHolder, item: String) {
            (helper.itemView as TextView).text = item
        }
    }

    inner class VoteNoAdapter(data: List<Int?>) : BaseQuickAdapter<Int?, BaseViewHolder>(R.layout.qfsdk_drawguise_item_vote_no, data) {
        override fun convert(helper: BaseViewHolder, item: Int?) {
            helper.itemView.apply {
                // Null padding from padToSpanCount is bound as a GONE view; non-null numbers
                // require the item view to be a TextView.
                when (item) {
                    null -> {
                        visibility = View.GONE
                    }
                    else -> {
                        visibility = View.VISIBLE
                        (this as TextView).text = item.toString()
                    }
                }
            }
        }
    }

    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Pulls grid cells together: each row after the first moves up 2dp, and column c moves
            // left 2dp times c. With span 5, position 7 is column 2 in the second row, so it gets
            // top −2dp and left −4dp. The cast requires a GridLayoutManager.
            val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
            val position = parent.getChildAdapterPosition(view)
            val column = position % spanCount
            if (position >= spanCount) {
                outRect.top = -DensityUtil.dpToPx(2F)
            }
            if (column > 0) {
                outRect.left = -DensityUtil.dpToPx(2F) * column
            }
        }
    }

    companion object {
        fun start(context: Context?, roomId: String, autoJoin: Boolean) {
            // Puts the roomId and autoJoin extras in the intent; a null context means nothing is
            // started.
            context?.startActivity(Intent(context, DrawGuiseActivity::class.java).apply {
                putExtra("roomId", roomId)
                putExtra("autoJoin", autoJoin)
            })
        }
    }

}
