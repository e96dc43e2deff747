/*
 * Shows a dialog that pages through a list of recommended anchors, where each page is a blank
 * fragment that can host one child fragment. The companion's show loads the list first and creates
 * the dialog only on success, passing in the anchors and callback. Once the view exists, initViews
 * wires an AnchorPagerAdapter to a non-swiping pager and sets up the close, send and change
 * buttons. Each page change runs selectPage, which releases the neighbouring pages' children and
 * registers the callback so that it receives the page fragment once that page reports it is
 * created.
 */
package com.sohu.qianfansdk.live.noviceguide

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import res.R
import app.log.qf.Logger
import app.stat.StatReporter
import app.util.UserPrefs
import app.util2.DebounceGuard
import com.google.gson.JsonObject
import com.sohu.qianfansdk.live.noviceguide.data.Anchor
import com.sohu.qianfansdk.live.noviceguide.data.AnchorRecList
import com.sohu.qianfansdk.live.widget.NoSwipeViewPager
import androidx.fragment.app.FragmentPagerAdapter
import app.net.ResponseCallback
import java.lang.ref.SoftReference

class NoviceAnchorRecDialog : DialogFragment() {

    /**
     * onAnchorSelected is called by the send button with the anchor on the current page;
     * onFragmentCreated receives a page fragment after its onActivityCreated has run.
     */
    interface AnchorCallback {
        fun onAnchorSelected(anchor: Anchor)
        fun onFragmentCreated(fragment: ShortVideoBlankFragment)
    }

    /**
     * Page fragment for one anchor; idle is false while a child is loaded through
     * loadChildFragment and becomes true again after removeChildFragment.
     */
    class ShortVideoBlankFragment : Fragment() {
        companion object Factory {
            const val ARG_INDEX = "sv_index"
            const val ARG_URL = "sv_url"

            /**
             * Putting the values in the arguments lets them survive re-creation; onCreate reads
             * the index back to build the child's tag.
             */
            fun newInstance(index: Int, url: String): ShortVideoBlankFragment {
                val fragment = ShortVideoBlankFragment()
                val args = Bundle()
                args.putInt(ARG_INDEX, index)
                args.putString(ARG_URL, url)
                fragment.arguments = args
                return fragment
            }
        }

        /**
         * The child tag is this prefix plus the page index, so page 3 uses "short_video3" and each
         * page's child is looked up separately.
         */
        private val tagPrefix = "short_video"
        private var index = 0
        private var destroyed = false;
        var idle = true;
        /**
         * Holds callbacks registered before the fragment is created; onActivityCreated runs them
         * and then empties the list.
         */
        var pendingCallbacks = ArrayList<AnchorCallback>();

        /**
         * The adapter calls this when it returns a cached page that is not current, so that page
         * does not report itself to the callback.
         */
        fun clearPendingCallbacks() {
            pendingCallbacks.clear();
        }

        var created = false;
        /**
         * Runs the callback at once if the fragment is already created, otherwise queues it;
         * registering the same callback twice makes it fire twice.
         */
        fun whenCreated(onCreatedCallBack: AnchorCallback) {
            if (created) {
                onCreatedCallBack.onFragmentCreated(this);
            } else {
                pendingCallbacks.add(onCreatedCallBack)
            }

        }

        /**
         * created is not reset here, so a whenCreated call after the view is destroyed still runs
         * immediately.
         */
        override fun onDestroyView() {
            destroyed = true;
            pendingCallbacks.clear();
            super.onDestroyView()
        }

        /**
         * created is set before the queue is drained, so callbacks that call whenCreated again run
         * directly instead of being queued.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            created = true;
            if (pendingCallbacks.size > 0) {
                for (one in pendingCallbacks) {
                    one.onFragmentCreated(this)
                }
                pendingCallbacks.clear()
            }
        }

        /**
         * Does nothing while idle, because no child has been loaded.
         */
        fun releaseFragment() {
            if (!idle) {
                removeChildFragment(false)
            }
        }

        /**
         * idle is set to false first, so it stays false even if fm is null, the tag already exists
         * or the transaction throws. The tag check means repeated calls add the child only once,
         * and errors are logged and not rethrown.
         */
        fun loadChildFragment(fm: FragmentManager?, fragment: Fragment) {
            idle = false;
            fm?.apply {
                try {
                    if (findFragmentByTag(tagPrefix + index) == null) {
                        beginTransaction().apply {
                            add(R.id.fl_novice_blank_video, fragment, tagPrefix + index)
                            attach(fragment)
                            commit()
                        }
                    }
                } catch (e: Throwable) {
                    Logger.error("xx", "loadLiveRoomError：", e)
                }
            }
        }

        /**
         * With keepFragment true, the method returns before idle is touched. The removal uses
         * commitAllowingStateLoss, so it can run after state is saved; because the commit is
         * asynchronous, the lookup right after it can still find the fragment.
         */
        fun removeChildFragment(keepFragment: Boolean) {
            if (keepFragment) {
                return;
            }
            val fm = childFragmentManager
            val tag = tagPrefix + index
            fm.findFragmentByTag(tag)?.apply {
                fm.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
            }

            if (fm.findFragmentByTag(tag) != null) {
                Logger.info("xx", "ssss")
            }
            idle = true;
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The arguments must have been set through newInstance, or this throws.
            val arg = arguments!!
            index = arg.getInt(ARG_INDEX)
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            destroyed = false;
            return inflater.inflate(R.layout.qfsdk_novice_blank_video, container, false)
        }

    }

    /**
     * show sets anchors and callback before the dialog is shown; initialPosition is the page
     * selected first.
     */
    var anchors = listOf<Anchor>()
    var initialPosition = 0
    var adapter: AnchorPagerAdapter? = null

    var callback: AnchorCallback? = null

    /**
     * Keeps pages in SoftReferences keyed by position, so getItem returns the same instance until
     * the garbage collector clears it and then builds a new one.
     */
    class AnchorPagerAdapter(
        fm: FragmentManager,
        private val anchors: List<Anchor>,
        private val pager: ViewPager,
        private val callback: AnchorCallback?
    ) : FragmentPagerAdapter(fm) {
        private val fragments = SparseArray<SoftReference<Fragment>>()

        /**
         * On a cache hit for a page that is not current, its queued callbacks are cleared. On a
         * miss, the callback is registered only when the position is current: with the current
         * item at 2, a new fragment for 3 gets no callback and a new fragment for 2 gets one.
         */
        override fun getItem(position: Int): Fragment {
            val softReference = fragments[position]
            val cached = softReference?.get()
            if (cached != null) {
                if (pager.currentItem != position && cached is ShortVideoBlankFragment) {
                    cached.clearPendingCallbacks();
                }
                return cached
            } else {
                val fragment = ShortVideoBlankFragment.newInstance(position, anchors[position].url)
                val sr = SoftReference<Fragment>(fragment)
                fragments.put(position, sr)
                if (position == pager.currentItem) {
                    callback?.let {
                        fragment.whenCreated(it)
                    }
                }
                return fragment
            }
        }

        /**
         * SparseArray returns null for keys it lacks, so at index 0 the lookup at -1 is skipped. A
         * cleared reference returns null from get, which fails the type check.
         */
        fun releaseNeighbors(currentIndex: Int) {
            fragments[currentIndex - 1]?.apply {
                val fragment = this.get()
                if (fragment is ShortVideoBlankFragment) {
                    fragment.releaseFragment()
                }
            }
            fragments[currentIndex + 1]?.apply {
                val fragment = this.get()
                if (fragment is ShortVideoBlankFragment) {
                    fragment.releaseFragment()
                }
            }
        }

        override fun getCount(): Int {
            return anchors.size
        }

    }

    /**
     * Starting at -1 means the first real page selection always differs from it.
     */
    private var currentPosition = -1
    private fun initViews() {
        val fm = childFragmentManager
        val anchors = anchors
        adapter = AnchorPagerAdapter(
            fm,
            anchors,
            requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor),
            callback
        )
        requireView().findViewById<ImageButton>(R.id.home_recommend_close).setOnClickListener {
            dismiss()
        }
        // A click rejected by DebounceGuard with 800 is ignored. The bounds check stops an empty
        // list or a stale index from throwing; the stat carries the roomId, and the dialog closes
        // only when the user is logged in.
        requireView().findViewById<ImageButton>(R.id.home_recommend_send).setOnClickListener { v ->
            if (DebounceGuard.isDebounced(v, 800)) {
                return@setOnClickListener;
            }
            val position =
                requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor).currentItem
            if (this@NoviceAnchorRecDialog.anchors.isNotEmpty()
                && position < this@NoviceAnchorRecDialog.anchors.size
            ) {
                val json = JsonObject();
                json.addProperty("roomId", this@NoviceAnchorRecDialog.anchors[requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor).currentItem].roomid)
                StatReporter.report(100082, 100, json.toString());
                callback?.onAnchorSelected(this@NoviceAnchorRecDialog.anchors[requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor).currentItem])
                if (UserPrefs.isLoggedIn()) {
                    dismissAllowingStateLoss()
                }
            }
        }
        // Moves to the next anchor and wraps around: with 3 anchors, 0 goes to 1, 1 to 2 and 2 to
        // 0. With an empty list the size minus one is -1, so the pager is set to 0.
        requireView().findViewById<TextView>(R.id.home_recommend_change).setOnClickListener {
            val position =
                requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor).currentItem
            if (position < this@NoviceAnchorRecDialog.anchors.size - 1) {
                requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor)
                    .setCurrentItem(position + 1, false)
            } else {
                requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor)
                    .setCurrentItem(0, false)
            }
        }
        // The initial page is set before the listener is added, so it does not pass through
        // onPageSelected; its callback comes from the adapter's getItem instead.
        requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor).adapter = adapter
        requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor).setCurrentItem(initialPosition, false)
        requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // Reads the pager's current item instead of the given position, and skips the work
            // when that page is already current.
            override fun onPageSelected(position: Int) {
                val i = requireView().findViewById<NoSwipeViewPager>(R.id.home_recommned_anchor).currentItem
                if (currentPosition != i) {
                    selectPage(i)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * getItem may create the page and register the callback itself, and whenCreated is then called
     * again for the same fragment.
     */
    private fun selectPage(index: Int) {
        adapter?.apply {
            releaseNeighbors(index)
            val fragment = getItem(index)
            if (fragment is ShortVideoBlankFragment) {
                callback?.apply {
                    fragment.whenCreated(this)
                }
            }
        }
        currentPosition = index
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews needs requireView, so it can only run once the view exists.
        initViews()
        StatReporter.report(100081, 100, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.qfsdk_novice_anchor_rec, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The window feature has to be requested before the dialog content is set.
        dialog?.apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        super.onActivityCreated(savedInstanceState)
        // After super has set up the dialog, its window is made full screen and transparent, with
        // half dimming and top gravity.
        dialog?.apply {
            val window = window
            window?.apply {
                setDimAmount(0.5f)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(Gravity.TOP);
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                );
            }
        }
    }

    /**
     * On success this clicks the send button, which reports the currently shown anchor to the
     * callback; on error or failure the dialog is dismissed. requireView throws if the view is
     * already gone.
     */
    fun requestAnchors() {
        NoviceApi.loadRecommendAnchors(object : ResponseCallback<AnchorRecList>() {

            override fun onSuccess(result: AnchorRecList) {
                requireView().findViewById<ImageButton>(R.id.home_recommend_send).performClick()
            }

            override fun onErrorOrFail() {
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * True once the recommended anchors are loaded.
     */
    fun isAnchorsReady(): Boolean = anchors.isNotEmpty()

    /**
     * Behaves like tapping the change button, including the wrap back to the first anchor.
     */
    fun changeAnchor() {
        requireView().findViewById<TextView>(R.id.home_recommend_change).performClick()
    }

    companion object {

        /**
         * The dialog is created only after a successful load; onErrorOrFail is not overridden
         * here. The list passed in may still be empty.
         */
        fun show(fragmentManager: FragmentManager, callback: AnchorCallback) {
            NoviceApi.loadRecommendAnchors(object : ResponseCallback<AnchorRecList>() {
                override fun onSuccess(result: AnchorRecList) {
                    NoviceAnchorRecDialog().apply {
                        this.anchors = result.list
                        this.callback = callback
                        show(fragmentManager, TAG)
                    }
                }
            })
        }

        /**
         * Used as the fragment tag when the dialog is shown.
         */
        const val TAG = "HomeGuideDialog"

    }
}
