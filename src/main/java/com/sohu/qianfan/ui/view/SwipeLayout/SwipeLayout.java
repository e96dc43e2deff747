/*
 * Lets a row slide its last child, the surface, aside to reveal a bottom view under one edge;
 * earlier children are tied to edges by addDrag or, in onFinishInflate, by layout_gravity. Touches
 * go through onInterceptTouchEvent and onTouchEvent to checkCanDrag, which picks the gesture's
 * edge and then feeds a ViewDragHelper; processHandRelease settles a released surface open or
 * closed, and computeScroll drives the animated slides. onLayout places the surface by
 * getOpenStatus and the bottom views by computeBottomRect, and refreshState shows only the current
 * edge's view unless closed. dragDistance, the current bottom view's size along the drag axis, is
 * the open offset they all share.
 */
package com.sohu.qianfan.ui.view.SwipeLayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 可侧滑的列表项：最后一个子 View 是表面(surface)，其余子 View 是藏在某条边下的底层视图。
 * 拖动表面露出当前边(dragEdge)的底层视图；松手后按速度与位置打开或关闭。
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Ordinals index edgeSwipeEnabled and EnumMap iteration follows this order, so Left, Top,
     * Right, Bottom must stay in this sequence.
     */
    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    /**
     * LayDown: 底层视图固定在边上，表面从其上方移开；PullOut: 底层视图随表面一起被拉出。
     */
    public enum ShowMode {
        LayDown, PullOut
    }

    /**
     * Derived from the surface position in getOpenStatus: Close at the padding origin, Open
     * exactly dragDistance away on either axis, Middle anywhere else.
     */
    public enum OpenStatus {
        Open, Close, Middle
    }

    /**
     * Driven from onSwipeMoved: onStartOpen or onStartClose on the first move after a rest,
     * onUpdate on every move, onOpen or onClose on reaching either end.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * Built with a DragHelperCallback bound to this layout; both touch methods pass events to it.
     */
    final ViewDragHelper dragHelper;
    /**
     * Iterated over a copy in onSwipeMoved, so a listener may add or remove listeners from inside
     * a callback.
     */
    final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * Holds at most one bottom view per edge; its Left, Top, Right, Bottom iteration order decides
     * the fallback edge in onFinishInflate.
     */
    final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    /**
     * Per-edge switch indexed by DragEdge ordinal; checkCanDrag consults it only when choosing an
     * edge from the closed state.
     */
    final boolean[] edgeSwipeEnabled = {true, true, true, true};
    DragEdge dragEdge = DragEdge.Right;
    ShowMode showMode = ShowMode.PullOut;
    /**
     * Offset of the open surface: the current bottom view's measured width for Left/Right or
     * height for Top/Bottom, or 0 without one. It is recomputed in onLayout because measured sizes
     * are final only then.
     */
    int dragDistance;
    boolean swipeEnabled = true;

    private final int touchSlop;
    private boolean beingDragged;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with later raw positions in
     * checkCanDrag.
     */
    private float downX = -1, downY = -1;
    /**
     * Counts the moves since the surface last rested at Open or Close; the value 1 marks the move
     * that fires onStartOpen or onStartClose.
     */
    private int eventCounter;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragHelperCallback(this));
        // The distance in pixels a finger must travel before checkCanDrag chooses an edge.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        // Bottom view positions depend on showMode, so a new layout pass re-places them through
        // computeBottomRect.
        requestLayout();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public DragEdge getDragEdge() {
        return dragEdge;
    }

    /**
     * 把 child 设为 edge 边下的底层视图
     */
    public void addDrag(DragEdge edge, View child) {
        if (child == null) {
            return;
        }
        // Inserting at index 0 keeps the surface as the last child, which getSurfaceView relies
        // on; a view already inside is only re-mapped.
        if (child.getParent() != this) {
            addView(child, 0);
        }
        dragEdges.put(edge, child);
        // The first edge mapped becomes current; dragDistance may still be 0 before measuring and
        // is refreshed in onLayout. Later edges wait until checkCanDrag picks them.
        if (dragEdges.size() == 1) {
            setCurrentDragEdge(edge);
        }
        requestLayout();
    }

    public void addDragEdge(DragEdge edge, View child) {
        addDrag(edge, child);
    }

    public void setDragEdge(DragEdge edge, View child) {
        addDrag(edge, child);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        edgeSwipeEnabled[DragEdge.Left.ordinal()] = enabled;
    }

    public void setTopSwipeEnabled(boolean enabled) {
        edgeSwipeEnabled[DragEdge.Top.ordinal()] = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        edgeSwipeEnabled[DragEdge.Right.ordinal()] = enabled;
    }

    public void setBottomSwipeEnabled(boolean enabled) {
        edgeSwipeEnabled[DragEdge.Bottom.ordinal()] = enabled;
    }

    public View getSurfaceView() {
        // With no children there is no surface, and getOpenStatus and moveSurfaceTo treat the row
        // as closed or do nothing.
        if (getChildCount() == 0) {
            return null;
        }
        return getChildAt(getChildCount() - 1);
    }

    public List<View> getBottomViews() {
        // A new list each call, so callers cannot change the edge mapping through it.
        return new ArrayList<>(dragEdges.values());
    }

    public View getCurrentBottomView() {
        return dragEdges.get(dragEdge);
    }

    public OpenStatus getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return OpenStatus.Close;
        }
        int left = surface.getLeft(), top = surface.getTop();
        // Compared with the padding origin because computeSurfaceRect places a closed surface
        // there.
        if (left == getPaddingLeft() && top == getPaddingTop()) {
            return OpenStatus.Close;
        }
        // Example: with paddingLeft 0 and dragDistance 120, a surface left of -120 is Open for a
        // Right edge, and -60 is Middle.
        if (left == getPaddingLeft() - dragDistance || left == getPaddingLeft() + dragDistance
                || top == getPaddingTop() - dragDistance || top == getPaddingTop() + dragDistance) {
            return OpenStatus.Open;
        }
        return OpenStatus.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveSurfaceTo(computeSurfaceRect(true), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(computeSurfaceRect(false), smooth);
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean smooth) {
        // A surface in the Middle state is left where it is.
        if (getOpenStatus() == OpenStatus.Open) {
            close(smooth);
        } else if (getOpenStatus() == OpenStatus.Close) {
            open(smooth);
        }
    }

    /**
     * 表面被长按：交给本布局自己的长按监听
     */
    void dispatchSurfaceLongClick() {
        performLongClick();
    }

    private void setCurrentDragEdge(DragEdge edge) {
        // Each bottom view has its own size, so switching edge must also recompute dragDistance.
        dragEdge = edge;
        updateDragDistance();
    }

    private void updateDragDistance() {
        View bottom = getCurrentBottomView();
        if (bottom == null) {
            dragDistance = 0;
        } else if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right) {
            dragDistance = bottom.getMeasuredWidth();
        } else {
            dragDistance = bottom.getMeasuredHeight();
        }
    }

    private void moveSurfaceTo(Rect rect, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            // This only starts the helper's slide; the positions then advance frame by frame in
            // computeScroll.
            dragHelper.smoothSlideViewTo(surface, rect.left, rect.top);
        } else {
            int dx = rect.left - surface.getLeft(), dy = rect.top - surface.getTop();
            // The surface is placed first because computeBottomRect reads its new left and top in
            // PullOut mode.
            surface.layout(rect.left, rect.top, rect.right, rect.bottom);
            View bottom = getCurrentBottomView();
            if (bottom != null) {
                Rect b = computeBottomRect(dragEdge);
                bottom.layout(b.left, b.top, b.right, b.bottom);
            }
            // rect.left - dx is the surface's previous left, so listeners see the move start where
            // the surface was.
            onSwipeMoved(rect.left - dx, rect.top - dy, dx, dy);
            refreshState();
        }
        invalidate();
    }

    /**
     * 表面在关闭(open=false)或打开时的位置
     */
    Rect computeSurfaceRect(boolean open) {
        // Starts at the padding origin, the closed spot. Opening shifts it by dragDistance away
        // from the edge: for Right with dragDistance 120 and paddingLeft 0, the left becomes -120.
        int l = getPaddingLeft(), t = getPaddingTop();
        if (open) {
            switch (dragEdge) {
                case Left:
                    l += dragDistance;
                    break;
                case Right:
                    l -= dragDistance;
                    break;
                case Top:
                    t += dragDistance;
                    break;
                case Bottom:
                    t -= dragDistance;
                    break;
            }
        }
        // Width and height are the whole layout's measured size, not reduced by padding.
        return new Rect(l, t, l + getMeasuredWidth(), t + getMeasuredHeight());
    }

    /**
     * edge 边底层视图的位置：LayDown 时贴在边上，PullOut 时紧挨着表面的那条边
     */
    Rect computeBottomRect(DragEdge edge) {
        View bottom = dragEdges.get(edge);
        int bw = bottom == null ? 0 : bottom.getMeasuredWidth();
        int bh = bottom == null ? 0 : bottom.getMeasuredHeight();
        View surface = getSurfaceView();
        int sl = surface == null ? getPaddingLeft() : surface.getLeft();
        int st = surface == null ? getPaddingTop() : surface.getTop();
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int l, t;
        // PullOut example: Right edge, layout width 400, bottom width 120, surface left -120 gives
        // l = -120 + 400 = 280. The bottom view then fills 280..400 and follows the surface while
        // dragging.
        if (showMode == ShowMode.PullOut) {
            switch (edge) {
                case Left:
                    l = sl - bw;
                    t = getPaddingTop();
                    break;
                case Right:
                    l = sl + w;
                    t = getPaddingTop();
                    break;
                case Top:
                    l = getPaddingLeft();
                    t = st - bh;
                    break;
                default:
                    l = getPaddingLeft();
                    t = st + h;
                    break;
            }
        } else {
            // LayDown ignores the surface: a Right bottom view of width 120 in a 400-wide layout
            // with no padding always sits at 280..400, beneath the moving surface.
            switch (edge) {
                case Left:
                    l = getPaddingLeft();
                    t = getPaddingTop();
                    break;
                case Right:
                    l = w - getPaddingRight() - bw;
                    t = getPaddingTop();
                    break;
                case Top:
                    l = getPaddingLeft();
                    t = getPaddingTop();
                    break;
                default:
                    l = getPaddingLeft();
                    t = h - getPaddingBottom() - bh;
                    break;
            }
        }
        return new Rect(l, t, l + bw, t + bh);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 布局里没有用 addDrag 指定时，底层视图按 layout_gravity 归到各条边，缺省为右边
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (dragEdges.containsValue(child)) {
                continue;
            }
            int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
            // FrameLayout's unset gravity of -1 is treated as RIGHT. Other values are resolved
            // against the layout direction, so START and END become LEFT and RIGHT.
            int abs = gravity == -1 ? Gravity.RIGHT : Gravity.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));
            DragEdge edge = DragEdge.Right;
            // Horizontal LEFT wins; TOP or BOTTOM counts only without RIGHT, so top|right maps to
            // Right, top|left to Left, and bottom alone to Bottom.
            if ((abs & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                edge = DragEdge.Left;
            } else if ((abs & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP && (abs & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.RIGHT) {
                edge = DragEdge.Top;
            } else if ((abs & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM && (abs & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.RIGHT) {
                edge = DragEdge.Bottom;
            }
            // The first child found for an edge keeps it; a later child with the same edge stays
            // unmapped.
            if (!dragEdges.containsKey(edge)) {
                dragEdges.put(edge, child);
            }
        }
        // The default Right may have no view, so the first mapped edge in Left, Top, Right, Bottom
        // order is taken instead; onLayout then sizes dragDistance for it.
        if (!dragEdges.isEmpty() && !dragEdges.containsKey(dragEdge)) {
            dragEdge = dragEdges.keySet().iterator().next();
        }
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setOnClickListener(new SurfaceClickListener(this));
            surface.setOnLongClickListener(new SurfaceLongClickListener(this));
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Measured sizes are final here, so dragDistance is refreshed before getOpenStatus
        // compares offsets with it.
        updateDragDistance();
        OpenStatus status = getOpenStatus();
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // The status is read from the old surface position, so an Open row stays open across
        // layouts and a Middle row is placed closed.
        Rect s = computeSurfaceRect(status == OpenStatus.Open);
        surface.layout(s.left, s.top, s.right, s.bottom);
        // Every mapped bottom view is placed, not just the current one, so a later edge switch
        // finds its view already positioned.
        for (Map.Entry<DragEdge, View> e : dragEdges.entrySet()) {
            Rect b = computeBottomRect(e.getKey());
            e.getValue().layout(b.left, b.top, b.right, b.bottom);
        }
        refreshState();
    }

    /**
     * 表面离开了 (l,t,r,b) 原位置时，让当前底层视图显出来
     */
    void onLayoutChanged(int l, int t, int r, int b) {
        View bottom = getCurrentBottomView();
        View surface = getSurfaceView();
        if (bottom != null && surface != null
                && (surface.getLeft() != getPaddingLeft() || surface.getTop() != getPaddingTop())) {
            bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 表面从 (surfaceLeft, surfaceTop) 移动了 (dx, dy)：通知开始打开/关闭、位置更新与打开/关闭完成
     */
    void onSwipeMoved(int surfaceLeft, int surfaceTop, int dx, int dy) {
        boolean opening;
        // Opening means moving away from the closed spot: a Right edge opens as dx goes negative,
        // for example dx = -10.
        switch (dragEdge) {
            case Left:
                opening = dx > 0;
                break;
            case Right:
                opening = dx < 0;
                break;
            case Top:
                opening = dy > 0;
                break;
            default:
                opening = dy < 0;
                break;
        }
        OpenStatus status = getOpenStatus();
        // Without listeners eventCounter is left untouched.
        if (listeners.isEmpty()) {
            return;
        }
        eventCounter++;
        View surface = getSurfaceView();
        for (SwipeListener l : new ArrayList<>(listeners)) {
            // Only the first move after a rest sends a start event, so the direction is judged
            // from that move alone.
            if (eventCounter == 1) {
                if (opening) {
                    l.onStartOpen(this);
                } else {
                    l.onStartClose(this);
                }
            }
            // Offsets are relative to the padding origin; for example, -60 when a Right-edge
            // surface is halfway through a 120 drag.
            l.onUpdate(this, surface.getLeft() - getPaddingLeft(), surface.getTop() - getPaddingTop());
        }
        // Reaching either end resets eventCounter, so the next move starts a new sequence with a
        // fresh start event.
        if (status == OpenStatus.Close) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onClose(this);
            }
            eventCounter = 0;
        } else if (status == OpenStatus.Open) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onOpen(this);
            }
            eventCounter = 0;
        }
    }

    /**
     * 关闭时藏起全部底层视图；否则只显出当前边的底层视图
     */
    void refreshState() {
        OpenStatus status = getOpenStatus();
        for (Map.Entry<DragEdge, View> e : dragEdges.entrySet()) {
            // Bottom views are made INVISIBLE, not GONE, so FrameLayout still measures them and
            // dragDistance stays valid.
            boolean show = status != OpenStatus.Close && e.getKey() == dragEdge;
            e.getValue().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 松手：速度够大按方向打开/关闭；否则看拉出的比例，原先关着要过 1/4 才打开，原先开着要回到 3/4 以内才关闭
     */
    void processHandRelease(float xvel, float yvel, boolean wasClosed) {
        View surface = getSurfaceView();
        // Returns before dividing by dragDistance when there is nothing to open.
        if (surface == null || dragDistance <= 0) {
            return;
        }
        float minVel = dragHelper.getMinVelocity();
        // Example: Right edge, dragDistance 200, surface left -60, slow release gives a ratio of
        // 0.3. That opens a row that was closed (over 0.25) but closes one that was open (under
        // 0.75).
        float threshold = wasClosed ? 0.25f : 0.75f;
        float ratio;
        float vel;
        switch (dragEdge) {
            case Left:
                vel = xvel;
                ratio = (surface.getLeft() - getPaddingLeft()) / (float) dragDistance;
                break;
            case Right:
                // Signs are flipped for Right and Bottom so a positive vel always points toward
                // open; an xvel of -1000 on Right opens whenever minVel is below 1000.
                vel = -xvel;
                ratio = (getPaddingLeft() - surface.getLeft()) / (float) dragDistance;
                break;
            case Top:
                vel = yvel;
                ratio = (surface.getTop() - getPaddingTop()) / (float) dragDistance;
                break;
            default:
                vel = -yvel;
                ratio = (getPaddingTop() - surface.getTop()) / (float) dragDistance;
                break;
        }
        // A fling faster than the helper's minimum velocity is decided by direction alone, before
        // the ratio is looked at.
        if (vel > minVel) {
            open();
        } else if (vel < -minVel) {
            close();
        } else if (ratio > threshold) {
            open();
        } else {
            close();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the slide started by smoothSlideViewTo; without this loop, smooth open and
        // close would not move the surface.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            // With swiping off, children get every touch unhindered.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is always given to the helper so it has the gesture's start point if a
                // drag begins later.
                dragHelper.processTouchEvent(ev);
                // A surface already part way open is taken at once, so a touch can catch it
                // mid-slide.
                beingDragged = getOpenStatus() == OpenStatus.Middle;
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                checkCanDrag(ev);
                if (beingDragged) {
                    // Once dragging starts, ancestors may no longer intercept the rest of the
                    // gesture.
                    disallowParentIntercept();
                    dragHelper.processTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                dragHelper.processTouchEvent(ev);
                break;
            default:
                dragHelper.processTouchEvent(ev);
                break;
        }
        // Returning true steals the gesture from the children, which receive ACTION_CANCEL, and
        // later events go to onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragHelper.processTouchEvent(ev);
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                checkCanDrag(ev);
                if (beingDragged) {
                    disallowParentIntercept();
                    dragHelper.processTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                dragHelper.processTouchEvent(ev);
                break;
            default:
                dragHelper.processTouchEvent(ev);
                break;
        }
        // Claiming ACTION_DOWN keeps the rest of the gesture coming here even when nothing below
        // handles it.
        return super.onTouchEvent(ev) || beingDragged || action == MotionEvent.ACTION_DOWN;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 移动超过 touchSlop 后决定是否开始拖动：关闭状态下按手势方向选出要露出的边，那条边须有底层视图且允许滑动
     */
    private void checkCanDrag(MotionEvent ev) {
        if (beingDragged) {
            return;
        }
        OpenStatus status = getOpenStatus();
        if (status == OpenStatus.Middle) {
            beingDragged = true;
            return;
        }
        // Example: with touchSlop 16, dx -40 and dy 5 make a horizontal leftward swipe, which
        // chooses the Right edge when closed.
        float dx = ev.getRawX() - downX, dy = ev.getRawY() - downY;
        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
            return;
        }
        boolean horizontal = Math.abs(dx) > Math.abs(dy);
        if (status == OpenStatus.Close) {
            DragEdge edge = horizontal ? (dx > 0 ? DragEdge.Left : DragEdge.Right)
                    : (dy > 0 ? DragEdge.Top : DragEdge.Bottom);
            // When that edge has no bottom view or is switched off, no drag starts and the gesture
            // stays with the children.
            if (dragEdges.get(edge) == null || !edgeSwipeEnabled[edge.ordinal()]) {
                return;
            }
            setCurrentDragEdge(edge);
            beingDragged = true;
        } else {
            boolean edgeHorizontal = dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
            // When open, only movement along the current edge's axis drags, so a vertical swipe on
            // an open Right row does not.
            beingDragged = edgeHorizontal == horizontal;
        }
    }
}
