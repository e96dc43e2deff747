/*
 * Finds which child of a RecyclerView covers the list's on-screen center line, horizontally or
 * vertically, returning either the child view or its adapter position. Each finder walks the
 * attached children in layout order and stops at the first one that the matching
 * isHorizontallyCentered or isVerticallyCentered test accepts. Positions and centers are compared
 * in screen coordinates from getLocationOnScreen.
 */
package ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CenterChildFinder {
    public static View findCenterViewHorizontal(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        // With no attached children this returns null at once.
        if (childCount <= 0) {
            return null;
        }
        View view;
        for (int i = 0; i < childCount; i++) {
            view = recyclerView.getChildAt(i);
            if (isHorizontallyCentered(recyclerView, view)) {
                return view;
            }
        }
        return null;
    }

    public static int findCenterPositionHorizontal(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount <= 0) {
            // With no children this returns 0, and with no centered child it returns the child
            // count, not an adapter position.
            return childCount;
        }
        View view;
        for (int i = 0; i < childCount; i++) {
            view = recyclerView.getChildAt(i);
            if (isHorizontallyCentered(recyclerView, view)) {
                return recyclerView.getChildAdapterPosition(view);
            }
        }
        return childCount;
    }

    public static View findCenterViewVertical(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount <= 0) {
            return null;
        }
        View view;
        for (int i = 0; i < childCount; i++) {
            view = recyclerView.getChildAt(i);
            if (isVerticallyCentered(recyclerView, view)) {
                return view;
            }
        }
        return null;
    }

    public static int findCenterPositionVertical(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount <= 0) {
            return childCount;
        }
        View view;
        for (int i = 0; i < childCount; i++) {
            view = recyclerView.getChildAt(i);
            if (isVerticallyCentered(recyclerView, view)) {
                return recyclerView.getChildAdapterPosition(view);
            }
        }
        return childCount;
    }

    public static boolean isHorizontallyCentered(RecyclerView recyclerView, View view) {
        int childCount = recyclerView.getChildCount();
        int[] parentXY = new int[2];
        int[] viewXY = new int[2];
        recyclerView.getLocationOnScreen(parentXY);
        // Example: a list at screen x 0 that is 1080 wide has its center at 540; a child at x 500
        // that is 200 wide spans 500 to 700 and matches.
        int parentCenter = parentXY[0] + recyclerView.getWidth() / 2;
        if (childCount > 0) {
            view.getLocationOnScreen(viewXY);
            // Both edges are inclusive, so two neighbors that meet exactly at the center both
            // match, and the finders take the earlier one.
            if (viewXY[0] <= parentCenter && viewXY[0] + view.getWidth() >= parentCenter) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVerticallyCentered(RecyclerView recyclerView, View view) {
        int childCount = recyclerView.getChildCount();
        int[] parentXY = new int[2];
        int[] viewXY = new int[2];
        recyclerView.getLocationOnScreen(parentXY);
        // Same test on the y axis, using the list's top edge and height.
        int parentCenter = parentXY[1] + recyclerView.getHeight() / 2;
        if (childCount > 0) {
            view.getLocationOnScreen(viewXY);
            if (viewXY[1] <= parentCenter && viewXY[1] + view.getHeight() >= parentCenter) {
                return true;
            }
        }
        return false;
    }
}
