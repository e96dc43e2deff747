/*
 * Draws subtitle bitmaps on top of the child views, placed over the area occupied by the
 * VideoEditPreView child, and lets the user pick a subtitle by touch. updateViewPortRect works out
 * that area from the child's bounds and rotation. dispatchDraw scales each subtitle's fractional
 * location into it, reusing decoded bitmaps from a cache keyed by file path. Three sources are
 * drawn: the committed list, the editing list and a single editing subtitle; the last two only
 * after enableEditing. The selected subtitle gets a border and an edit icon, whose bounds
 * onTouchEvent later hit-tests before it searches the subtitles for a tap.
 */
package com.sohu.qianliyanlib.videoedit.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sneagle.scaleview.ScaleFrameLayout;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.videoedit.data.entities.SubtitleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import com.sohu.qianfan.R;

/**
 * 显示字幕的FrameLayout
 */

@NBSInstrumented
public class SubtitlePreView extends ScaleFrameLayout {
    /**
     * Found lazily by updateViewPortRect as the first VideoEditPreView child, then kept for every
     * later call.
     */
    private VideoEditPreView videoView;
    // 需要显示的字幕 会渲染到视频上去的字幕
    private List<SubtitleData> subtitles;
    /**
     * Drawn and touchable only while editable is true, but still returned by
     * getCurrentVisibleSubtitle and kept in the bitmap cache regardless.
     */
    private List<SubtitleData> editingSubtitles; // 编辑区间正在编辑的字幕

    private Paint borderPaint;

    /**
     * Stays all zero until a video child is found; drawing and hit-testing are skipped while its
     * right or bottom edge is 0.
     */
    private Rect viewPortRect; // 真正的要显示的Rect 根据视频的实际大小来的
    private Paint bitmapPaint;

    /**
     * Reused by every draw pass, so its values are only meaningful right after they are computed.
     */
    private RectF tmpLocation = new RectF(); // 用于计算字幕最终展示位置的中间变量 用于避免频繁的创建销毁对象

    /**
     * Keyed by SubtitleData.bitmapPath, so subtitles sharing a path share one decoded bitmap;
     * created on first draw and trimmed by pruneBitmapCache.
     */
    private HashMap<String, Bitmap> bitmapCache;

    private static final String TAG = "SubtitlePreView";

    /**
     * The border and edit icon appear only when this equals an entry of the lists drawn in the
     * current pass.
     */
    private SubtitleData selectedSubtitleData; // 点击选中的字幕

    private Drawable editIcon; // 编辑按钮
    /**
     * Set during drawing and reset to null when no selection is drawn, which also turns off the
     * edit-button tap test in onTouchEvent.
     */
    private Rect editButtonRect;
    private CheckSubtitleListener checkSubtitleListener;

    private SubtitleData editingSubtitleData; // 正在编辑的字幕
    /**
     * While false, touches go straight to the superclass and neither editing source is drawn;
     * nothing here sets it back to false.
     */
    private boolean editable = false;

    public void enableEditing() {
        editable = true;
    }

    public SubtitlePreView(Context context) {
        this(context, null);
    }

    public SubtitlePreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitlePreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ViewGroups skip onDraw by default; clearing this flag keeps the view on the normal
        // drawing path.
        setWillNotDraw(false);
        initPaints();
    }

    public void addSubtitleData(SubtitleData data) {
        if (subtitles == null) {
            subtitles = new ArrayList<>();
        }
        subtitles.add(data);
        invalidate();
    }

    public void setEditingSubtitleData(SubtitleData subtitleData) {
        if (subtitleData != null) {
            editingSubtitleData = subtitleData;
            invalidate();
        }
    }

    public void clearEditingSubtitleData() {
        this.editingSubtitleData = null;
        invalidate();
    }

    /**
     * Null or empty clears the current list; otherwise the items are copied into a list owned by
     * this view, so later changes to the caller's list are not seen.
     */
    public void setSubtitleDataList(List<SubtitleData> subtitleDataList) {
        if (subtitleDataList == null || subtitleDataList.size() == 0) {
            if (subtitles != null) {
                subtitles.clear();
                invalidate();
            }
            return;
        }
        if (subtitles == null) {
            subtitles = new ArrayList<>();
            subtitles.addAll(subtitleDataList);
            invalidate();
        } else if (isDifferent(subtitles, subtitleDataList)) {
            subtitles.clear();
            subtitles.addAll(subtitleDataList);
            invalidate();
        }

    }

    /**
     * Returns a fresh list, committed subtitles first and then editing ones, so callers may change
     * it without affecting this view.
     */
    public ArrayList<SubtitleData> getCurrentVisibleSubtitle() {
        ArrayList<SubtitleData> totalSubtitleDatas = new ArrayList<>();
        if (subtitles != null) {
            totalSubtitleDatas.addAll(subtitles);
        }
        if (editingSubtitles != null) {
            totalSubtitleDatas.addAll(editingSubtitles);
        }
        return totalSubtitleDatas;
    }

    public void setEditingSubtitleDataList(List<SubtitleData> subtitleDataList) {
        if (subtitleDataList == null || subtitleDataList.size() == 0) {
            if (editingSubtitles != null) {
                editingSubtitles.clear();
                invalidate();
            }
            return;
        }

        if (editingSubtitles == null) {
            editingSubtitles = new ArrayList<>();
            editingSubtitles.addAll(subtitleDataList);
            invalidate();
        } else if (isDifferent(editingSubtitles, subtitleDataList)) {
            editingSubtitles.clear();
            editingSubtitles.addAll(subtitleDataList);
            invalidate();
        }
    }

    /**
     * Order matters: the same items in a different order count as different.
     */
    private boolean isDifferent(List<SubtitleData> oldSubtitleList, List<SubtitleData> newSubtitleList) {
        if (oldSubtitleList == null || newSubtitleList == null) {
            return true;
        }
        if (oldSubtitleList.size() != newSubtitleList.size()) {
            return true;
        } else {
            int size = oldSubtitleList.size();
            for (int i = 0; i < size; i++) {
                // Relies on SubtitleData.equals, and assumes no null elements in the old list.
                if (!oldSubtitleList.get(i).equals(newSubtitleList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The border is a 3-pixel white outline; the icon is loaded once and repositioned on every
     * draw.
     */
    private void initPaints() {
        viewPortRect = new Rect();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setStyle(Paint.Style.STROKE);

        editIcon = getResources().getDrawable(R.drawable.bianji);
    }

    /**
     * Maps the video child onto this layout's coordinates; called at the start of every draw pass,
     * so it follows layout and rotation changes.
     */
    public void updateViewPortRect() {
        if (videoView == null) {
            // Only searches the children while no video view is known; if none is found,
            // viewPortRect is left unchanged.
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (getChildAt(i) instanceof VideoEditPreView) {
                    videoView = (VideoEditPreView) getChildAt(i);
                    break;
                }
            }
            if (videoView != null) {
                int videoViewLeft = videoView.getLeft();
                int videoViewTop = videoView.getTop();
                int videoViewRight = videoView.getRight();
                int videoViewBottom = videoView.getBottom();
                int videoRotation = (int) videoView.getRotation();
                // The rotation is cast to int and compared exactly, so only 90 and 270 swap axes;
                // any other value uses the unrotated bounds.
                if (videoRotation == 90 || videoRotation == 270) {
                    int widthCenter = (getRight() - getLeft()) / 2;
                    int heightCenter = (getBottom() - getTop()) / 2;

                    int videoViewHeight = (videoViewBottom - videoViewTop) / 2;
                    int videoViewWidth = (videoViewRight - videoViewLeft) / 2;

                    // A view rotated a quarter turn shows its height horizontally, so the half
                    // sizes swap around this layout's centre. Example: layout 1080x1920 and video
                    // view 1920x1080 turned 90 degrees give centres 540 and 960, half sizes 540
                    // and 960, and a rect of (0, 0, 1080, 1920).
                    viewPortRect.left = widthCenter - videoViewHeight;
                    viewPortRect.right = widthCenter + videoViewHeight;
                    viewPortRect.top = heightCenter - videoViewWidth;
                    viewPortRect.bottom = heightCenter + videoViewWidth;
                } else {
                    viewPortRect.set(videoViewLeft, videoViewTop, videoViewRight, videoViewBottom);
                }
            }
        } else {
            int videoViewLeft = videoView.getLeft();
            int videoViewTop = videoView.getTop();
            int videoViewRight = videoView.getRight();
            int videoViewBottom = videoView.getBottom();
            int videoRotation = (int) videoView.getRotation();
            if (videoRotation == 90 || videoRotation == 270) {
                int widthCenter = (getRight() - getLeft()) / 2;
                int heightCenter = (getBottom() - getTop()) / 2;

                int videoViewHeight = (videoViewBottom - videoViewTop) / 2;
                int videoViewWidth = (videoViewRight - videoViewLeft) / 2;

                viewPortRect.left = widthCenter - videoViewHeight;
                viewPortRect.right = widthCenter + videoViewHeight;
                viewPortRect.top = heightCenter - videoViewWidth;
                viewPortRect.bottom = heightCenter + videoViewWidth;
            } else {
                viewPortRect.set(videoViewLeft, videoViewTop, videoViewRight, videoViewBottom);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Emptying the map drops its bitmap references; a later draw decodes them again.
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    // Keeps only the bitmaps whose paths belong to subtitles that are currently set.
    private void pruneBitmapCache() {
        if (bitmapCache == null) {
            return;
        }
        // The single editing subtitle is added separately because getCurrentVisibleSubtitle does
        // not include it.
        HashSet<String> paths = new HashSet<>();
        for (SubtitleData data : getCurrentVisibleSubtitle()) {
            paths.add(data.bitmapPath);
        }
        if (editingSubtitleData != null) {
            paths.add(editingSubtitleData.bitmapPath);
        }
        // Removing from the key set also removes the matching map entries.
        bitmapCache.keySet().retainAll(paths);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children, including the video, are drawn first, so subtitles end up on top.
        super.dispatchDraw(canvas);
        // The rect and cache are refreshed before any subtitle is placed, so a pass draws against
        // the current layout and the current lists.
        updateViewPortRect();
        pruneBitmapCache();
        boolean containSelectedItem = false;
        // A zero right or bottom edge means no video area has been computed yet, so nothing is
        // drawn.
        if (subtitles != null && viewPortRect != null && viewPortRect.right != 0 && viewPortRect.bottom != 0) {
            int size = subtitles.size();
            for (int i = 0; i < size; i++) {
                SubtitleData subtitleData = subtitles.get(i);
                if (subtitleData.equals(selectedSubtitleData)) {
                    containSelectedItem = true;
                }
                RectF location = subtitleData.location;
                if (bitmapCache == null) {
                    bitmapCache = new HashMap<>(size);
                }
                // A path is decoded only once. If the decode gives null, the null is stored and
                // the path is not retried until pruning drops it.
                if (!bitmapCache.containsKey(subtitleData.bitmapPath)) {
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(subtitleData.bitmapPath);
                    bitmapCache.put(subtitleData.bitmapPath, bitmap);
                }
                Bitmap bitmap = bitmapCache.get(subtitleData.bitmapPath);
                // Null or recycled bitmaps are skipped without a placeholder.
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Location fields are fractions of the video area. Example: viewport (0, 100,
                    // 1080, 708) and location left 0.25, top 0.5 give left 0 + 1080 * 0.25 = 270
                    // and top 100 + 608 * 0.5 = 404.
                    tmpLocation.left = viewPortRect.left + viewPortRect.width() * location.left;
                    tmpLocation.top = viewPortRect.top + viewPortRect.height() * location.top;
                    tmpLocation.right = viewPortRect.left + viewPortRect.width() * location.right;
                    tmpLocation.bottom = viewPortRect.top + viewPortRect.height() * location.bottom;
                    canvas.drawBitmap(bitmap, null, tmpLocation, bitmapPaint);
                }
            }
        }

        // Drawn after the committed list, so editing subtitles appear above it where they overlap.
        if (editable && editingSubtitles != null && viewPortRect != null && viewPortRect.right != 0 && viewPortRect.bottom != 0) {
            int size = editingSubtitles.size();
            for (int i = 0; i < size; i++) {
                SubtitleData subtitleData = editingSubtitles.get(i);
                if (subtitleData.equals(selectedSubtitleData)) {
                    containSelectedItem = true;
                }
                RectF location = subtitleData.location;
                if (bitmapCache == null) {
                    bitmapCache = new HashMap<>(size);
                }
                if (!bitmapCache.containsKey(subtitleData.bitmapPath)) {
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(subtitleData.bitmapPath);
                    bitmapCache.put(subtitleData.bitmapPath, bitmap);
                }
                Bitmap bitmap = bitmapCache.get(subtitleData.bitmapPath);
                if (bitmap != null && !bitmap.isRecycled()) {
                    tmpLocation.left = viewPortRect.left + viewPortRect.width() * location.left;
                    tmpLocation.top = viewPortRect.top + viewPortRect.height() * location.top;
                    tmpLocation.right = viewPortRect.left + viewPortRect.width() * location.right;
                    tmpLocation.bottom = viewPortRect.top + viewPortRect.height() * location.bottom;
                    canvas.drawBitmap(bitmap, null, tmpLocation, bitmapPaint);
                }
            }
        }


        // Drawn last of the three sources, so it sits above all of them; it is never marked as
        // selected and gets no border.
        if (editable && editingSubtitleData != null && viewPortRect != null && viewPortRect.right != 0 && viewPortRect.bottom != 0) {
            RectF location = editingSubtitleData.location;
            if (bitmapCache == null) {
                bitmapCache = new HashMap<>();
            }
            if (!bitmapCache.containsKey(editingSubtitleData.bitmapPath)) {
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(editingSubtitleData.bitmapPath);
                bitmapCache.put(editingSubtitleData.bitmapPath, bitmap);
            }
            Bitmap bitmap = bitmapCache.get(editingSubtitleData.bitmapPath);
            if (bitmap != null && !bitmap.isRecycled()) {
                tmpLocation.left = viewPortRect.left + viewPortRect.width() * location.left;
                tmpLocation.top = viewPortRect.top + viewPortRect.height() * location.top;
                tmpLocation.right = viewPortRect.left + viewPortRect.width() * location.right;
                tmpLocation.bottom = viewPortRect.top + viewPortRect.height() * location.bottom;
                canvas.drawBitmap(bitmap, null, tmpLocation, bitmapPaint);
                Log.i(TAG, "dispatchDraw: viewPortRect " + viewPortRect.toShortString());
                Log.i(TAG, "dispatchDraw: tmpLocation " + tmpLocation.toShortString());
            }
        }

        // Only reached when the selection matched a drawn item, which also guarantees the viewport
        // check passed.
        if (containSelectedItem) {
            RectF location = selectedSubtitleData.location;
            tmpLocation.left = viewPortRect.left + viewPortRect.width() * location.left;
            tmpLocation.top = viewPortRect.top + viewPortRect.height() * location.top;
            tmpLocation.right = viewPortRect.left + viewPortRect.width() * location.right;
            tmpLocation.bottom = viewPortRect.top + viewPortRect.height() * location.bottom;
            canvas.drawRect(tmpLocation, borderPaint);

            if (editButtonRect == null) {
                editButtonRect = new Rect();
            }
            // The icon is centred on the top-right corner of the selection box. Example: icon
            // 48x48 and corner at (600, 300) give bounds (576, 276, 624, 324).
            int width = editIcon.getIntrinsicWidth();
            int height = editIcon.getIntrinsicHeight();

            editButtonRect.left = (int) (tmpLocation.right - width / 2);
            editButtonRect.top = (int) (tmpLocation.top - height / 2);
            editButtonRect.right = (int) (tmpLocation.right + width / 2);
            editButtonRect.bottom = (int) (tmpLocation.top + height / 2);
            editIcon.setBounds(editButtonRect);
            editIcon.draw(canvas);
        } else {
            // Clearing it means a tap cannot hit an edit button that was not drawn.
            editButtonRect = null;
        }

    }

    /**
     * Null is ignored; use clearSelectedSubtitleData to remove the selection.
     */
    public void setSelectedSubtitleData(SubtitleData subtitleData) {
        if (subtitleData != null) {
            this.selectedSubtitleData = subtitleData;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without editing, touch handling falls through to the layout's default behaviour.
        if (!editable) {
            return super.onTouchEvent(event);
        }
        if (!isEnabled()) {
            return false;
        }
        // Only ACTION_DOWN is handled; every other action goes to the superclass.
        final int action = MotionEventCompat.getActionMasked(event);

        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                LogUtil.log(TAG, "onTouchEvent x ? " + x);
                LogUtil.log(TAG, "onTouchEvent y ? " + y);

                // The edit button is tested first, so a tap on it is not treated as a tap on the
                // subtitle underneath.
                if (selectedSubtitleData != null && editButtonRect != null) {
                    Rect rect = new Rect();
                    // The hit area is widened by 5 pixels to the left, right and bottom, but not
                    // upward.
                    rect.left = editButtonRect.left - 5;
                    rect.top = editButtonRect.top;
                    rect.right = editButtonRect.right + 5;
                    rect.bottom = editButtonRect.bottom + 5;
                    if (rect.contains((int) x, (int) y)) {
                        LogUtil.log(TAG, "editButtonRect contains");
                        if (checkSubtitleListener != null) {
                            checkSubtitleListener.onEditButtonClick(selectedSubtitleData);
                        }
                        return true;
                    }
                }
                // Uses the viewport from the last draw pass. The first box in list order that
                // contains the tap wins, and committed subtitles are searched before editing ones.
                if (subtitles != null && viewPortRect != null && viewPortRect.right != 0 && viewPortRect.bottom != 0) {
                    int size = subtitles.size();
                    for (int i = 0; i < size; i++) {
                        SubtitleData subtitleData = subtitles.get(i);
                        RectF location = subtitleData.location;
                        RectF tmpLocation = new RectF();
                        tmpLocation.left = viewPortRect.left + viewPortRect.width() * location.left;
                        tmpLocation.top = viewPortRect.top + viewPortRect.height() * location.top;
                        tmpLocation.right = viewPortRect.left + viewPortRect.width() * location.right;
                        tmpLocation.bottom = viewPortRect.top + viewPortRect.height() * location.bottom;
                        LogUtil.log(TAG, "subtitleDataList index ? " + i);
                        LogUtil.log(TAG, "dispatchDraw: tmpLoca " + tmpLocation.toShortString() + " viewPortRect " + viewPortRect.toShortString());


                        // Coordinates are truncated to whole pixels before the containment test.
                        if (tmpLocation.contains((int) x, (int) y)) {
                            LogUtil.log(TAG, "contains");
                            selectedSubtitleData = subtitleData;
                            if (checkSubtitleListener != null) {
                                checkSubtitleListener.onSubtitleSelected(selectedSubtitleData);
                            }
                            invalidate();
                            return true;
                        }
                    }
                }
                // Only reached when no committed subtitle contains the tap.
                if (editingSubtitles != null && viewPortRect != null && viewPortRect.right != 0 && viewPortRect.bottom != 0) {
                    int size = editingSubtitles.size();
                    for (int i = 0; i < size; i++) {
                        SubtitleData subtitleData = editingSubtitles.get(i);
                        RectF location = subtitleData.location;
                        RectF tmpLocation = new RectF();
                        tmpLocation.left = viewPortRect.left + viewPortRect.width() * location.left;
                        tmpLocation.top = viewPortRect.top + viewPortRect.height() * location.top;
                        tmpLocation.right = viewPortRect.left + viewPortRect.width() * location.right;
                        tmpLocation.bottom = viewPortRect.top + viewPortRect.height() * location.bottom;
                        LogUtil.log(TAG, "subtitleDataListEditing index ? " + i);
                        Log.i(TAG, "dispatchDraw: tmpLoca " + tmpLocation.toShortString() + " viewPortRect " + viewPortRect.toShortString());


                        if (tmpLocation.contains((int) x, (int) y)) {
                            LogUtil.log(TAG, "contains");
                            selectedSubtitleData = subtitleData;
                            if (checkSubtitleListener != null) {
                                checkSubtitleListener.onSubtitleSelected(selectedSubtitleData);
                            }
                            invalidate();
                            return true;
                        }
                    }
                }
            }
        }
        // Reached when the tap hit nothing, which leaves the current selection in place.
        return super.onTouchEvent(event);
    }

    /**
     * Unlike the setter, this always redraws, which also removes the border and edit icon.
     */
    public void clearSelectedSubtitleData() {
        selectedSubtitleData = null;
        invalidate();
    }

    public void setCheckSubtitleListener(CheckSubtitleListener checkSubtitleListener) {
        this.checkSubtitleListener = checkSubtitleListener;
    }

    /**
     * onSubtitleSelected fires when a tap selects a subtitle; onEditButtonClick fires when the tap
     * lands on the edit icon of the current selection.
     */
    public interface CheckSubtitleListener {
        void onSubtitleSelected(SubtitleData subtitleData);

        void onEditButtonClick(SubtitleData subtitleData);
    }
}
