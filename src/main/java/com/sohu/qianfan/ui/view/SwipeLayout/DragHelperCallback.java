/*
 * Drives SwipeLayout drag gestures through ViewDragHelper. It picks which children may be grabbed
 * and clamps each proposed position so the surface stays within dragDistance of the padding origin
 * along the configured edge. It also keeps the surface and the current bottom view moving
 * together. Every position change is reported back through onLayoutChanged, onSwipeMoved,
 * invalidate and refreshState. On release, the layout settles the swipe using the open state
 * recorded when the drag was captured.
 */
package com.sohu.qianfan.ui.view.SwipeLayout;

import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class DragHelperCallback extends ViewDragHelper.Callback {
	final SwipeLayout layout;
	/**
	 * Records whether the layout was closed at the last successful capture. It is handed to
	 * processHandRelease so release handling knows how this drag began.
	 */
	boolean wasClosed = true;

	DragHelperCallback(SwipeLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		// Only the surface or one of the bottom views can be captured; any other child refuses the
		// drag.
		boolean result = (child == layout.getSurfaceView() || layout.getBottomViews().contains(
				child));
		// Updated only when capture succeeds, so a refused capture leaves the previous value.
		if (result) {
			wasClosed = (layout.getOpenStatus() == SwipeLayout.OpenStatus.Close);
		}
		return result;
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		// Both axes report the same range; the clamps below pin the axis that does not match the
		// drag edge.
		return layout.dragDistance;
	}

	@Override
	public int getViewVerticalDragRange(View child) {
		return layout.dragDistance;
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		int result = left;
		// Surface example: with paddingLeft 0 and dragDistance 200, a Left edge keeps left in [0,
		// 200] and a Right edge keeps it in [-200, 0]. Top and Bottom edges pin it at paddingLeft.
		if (child == layout.getSurfaceView()) {
			switch (layout.dragEdge) {
				case Top:
				case Bottom:
					result = layout.getPaddingLeft();
					break;
				case Left:
					if (left < layout.getPaddingLeft()) {
						result = layout.getPaddingLeft();
					} else if (left > layout.getPaddingLeft() + layout.dragDistance) {
						result = layout.getPaddingLeft() + layout.dragDistance;
					}
					break;
				case Right:
					if (left > layout.getPaddingLeft()) {
						result = layout.getPaddingLeft();
					} else if (left < layout.getPaddingLeft() - layout.dragDistance) {
						result = layout.getPaddingLeft() - layout.dragDistance;
					}
					break;
			}
		} else if (layout.getCurrentBottomView() == child) {

			// A bottom view is limited only in PullOut mode: with a Left edge it cannot pass
			// paddingLeft, and with a Right edge it cannot go left of measuredWidth -
			// dragDistance. In other modes the proposed left passes through.
			switch (layout.dragEdge) {
				case Top:
				case Bottom:
					result = layout.getPaddingLeft();
					break;
				case Left:
					if (layout.showMode == SwipeLayout.ShowMode.PullOut && left > layout.getPaddingLeft()) {
						result = layout.getPaddingLeft();
					}
					break;
				case Right:
					if (layout.showMode == SwipeLayout.ShowMode.PullOut
							&& left < layout.getMeasuredWidth() - layout.dragDistance) {
						result = layout.getMeasuredWidth() - layout.dragDistance;
					}
					break;
			}
		}
		return result;
	}

	@Override
	public int clampViewPositionVertical(View child, int top, int dy) {
		int result = top;
		if (child == layout.getSurfaceView()) {
			// Vertical surface bounds mirror the horizontal ones: Top allows [paddingTop,
			// paddingTop + dragDistance] and Bottom allows [paddingTop - dragDistance,
			// paddingTop].
			switch (layout.dragEdge) {
				case Top:
					if (top < layout.getPaddingTop()) {
						result = layout.getPaddingTop();
					} else if (top > layout.getPaddingTop() + layout.dragDistance) {
						result = layout.getPaddingTop() + layout.dragDistance;
					}
					break;
				case Bottom:
					if (top < layout.getPaddingTop() - layout.dragDistance) {
						result = layout.getPaddingTop() - layout.dragDistance;
					} else if (top > layout.getPaddingTop()) {
						result = layout.getPaddingTop();
					}
					break;
				case Left:
				case Right:
					result = layout.getPaddingTop();
					break;
			}
		} else {
			View surfaceView = layout.getSurfaceView();
			// A missing surface is treated as sitting at top 0.
			int surfaceViewTop = surfaceView == null ? 0 : surfaceView.getTop();
			switch (layout.dragEdge) {
				case Top:
					if (layout.showMode == SwipeLayout.ShowMode.PullOut) {
						if (top > layout.getPaddingTop()) {
							result = layout.getPaddingTop();
						}
					} else {
						// Outside PullOut, the bound is tested against where the surface would
						// land (its top plus dy), not the bottom view's own proposed top. Inside
						// the bounds, the proposed top passes through unchanged.
						if (surfaceViewTop + dy < layout.getPaddingTop()) {
							result = layout.getPaddingTop();
						} else if (surfaceViewTop + dy > layout.getPaddingTop()
								+ layout.dragDistance) {
							result = layout.getPaddingTop() + layout.dragDistance;
						}
					}
					break;
				case Bottom:
					if (layout.showMode == SwipeLayout.ShowMode.PullOut) {
						if (top < layout.getMeasuredHeight() - layout.dragDistance) {
							result = layout.getMeasuredHeight() - layout.dragDistance;
						}
					} else {
						if (surfaceViewTop + dy >= layout.getPaddingTop()) {
							result = layout.getPaddingTop();
						} else if (surfaceViewTop + dy <= layout.getPaddingTop()
								- layout.dragDistance) {
							result = layout.getPaddingTop() - layout.dragDistance;
						}
					}
					break;

				case Right:
				case Left:
					result = layout.getPaddingTop();
					break;
			}
		}
		return result;
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		View surfaceView = layout.getSurfaceView();
		if (surfaceView == null)
			return;
		View currentBottomView = layout.getCurrentBottomView();
		// When the surface itself was dragged, ViewDragHelper has already moved it, so these are
		// its new bounds. When a bottom view was dragged, they are read before the surface is
		// moved below.
		int evLeft = surfaceView.getLeft(), evRight = surfaceView.getRight(), evTop = surfaceView
				.getTop(), evBottom = surfaceView.getBottom();

		if (changedView == surfaceView) {
			// In PullOut mode the bottom view follows the surface by the same delta along the drag
			// axis.
			if (layout.showMode == SwipeLayout.ShowMode.PullOut && currentBottomView != null) {
				if (layout.dragEdge != SwipeLayout.DragEdge.Left && layout.dragEdge != SwipeLayout.DragEdge.Right) {
					currentBottomView.offsetTopAndBottom(dy);
				} else {
					currentBottomView.offsetLeftAndRight(dx);
				}
			}
		} else if (layout.getBottomViews().contains(changedView)) {
			if (layout.showMode == SwipeLayout.ShowMode.PullOut) {
				// Dragging a bottom view in PullOut mode carries the surface by both deltas.
				surfaceView.offsetLeftAndRight(dx);
				surfaceView.offsetTopAndBottom(dy);
			} else {
				// Otherwise the bottom view is snapped back to its computed rect so it stays put,
				// and its delta is applied to the surface. Example: Left edge, paddingLeft 0,
				// surface left 10 and dx -30 give newLeft -20, which is clamped to 0.
				Rect rect = layout.computeBottomRect(layout.dragEdge);
				if (currentBottomView != null) {
					currentBottomView.layout(rect.left, rect.top, rect.right, rect.bottom);
				}
				int newLeft = surfaceView.getLeft() + dx, newTop = surfaceView.getTop() + dy;
				if (layout.dragEdge == SwipeLayout.DragEdge.Left && newLeft < layout.getPaddingLeft()) {
					newLeft = layout.getPaddingLeft();
				} else if (layout.dragEdge == SwipeLayout.DragEdge.Right && newLeft > layout.getPaddingLeft()) {
					newLeft = layout.getPaddingLeft();
				} else if (layout.dragEdge == SwipeLayout.DragEdge.Top && newTop < layout.getPaddingTop()) {
					newTop = layout.getPaddingTop();
				} else if (layout.dragEdge == SwipeLayout.DragEdge.Bottom && newTop > layout.getPaddingTop()) {
					newTop = layout.getPaddingTop();
				}
				// The surface is sized to the layout's full measured width and height, not reduced
				// by padding.
				surfaceView.layout(newLeft, newTop, newLeft + layout.getMeasuredWidth(), newTop
						+ layout.getMeasuredHeight());
			}
		}

		layout.onLayoutChanged(evLeft, evTop, evRight, evBottom);
		layout.onSwipeMoved(evLeft, evTop, dx, dy);

		layout.invalidate();
		layout.refreshState();
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		// Release handling runs before listeners hear of it, so they see the state
		// processHandRelease has started.
		super.onViewReleased(releasedChild, xvel, yvel);
		layout.processHandRelease(xvel, yvel, wasClosed);
		for (SwipeLayout.SwipeListener l : layout.listeners) {
			l.onHandRelease(layout, xvel, yvel);
		}

		layout.invalidate();
	}
}
