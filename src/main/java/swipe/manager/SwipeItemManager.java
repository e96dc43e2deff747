package swipe.manager;

import android.view.View;

import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeListenerAdapter;
import com.sohu.qianfan.ui.view.SwipeLayout.utils.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import swipe.controller.SwipeController;
import swipe.controller.SwipeOpenTracker;

/**
 * Keeps which rows of a list are swiped open, so a recycled row view shows the state of the
 * position it is bound to. In Single mode opening a row closes the others.
 */
public class SwipeItemManager implements SwipeController {

    private final SwipeOpenTracker tracker;
    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new LinkedHashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    /**
     * tracker gives the id of the SwipeLayout in each row: getPositionOf(position).
     */
    public SwipeItemManager(SwipeOpenTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Binds the row view of position: its SwipeLayout follows the open state of position from now
     * on. A row without the SwipeLayout id is left alone.
     */
    public void bindView(View rowView, int position) {
        View found = rowView.findViewById(tracker.getPositionOf(position));
        if (!(found instanceof SwipeLayout)) return;
        SwipeLayout layout = (SwipeLayout) found;
        PositionListener listener = (PositionListener) layout.getTag(tracker.getPositionOf(position));
        if (listener == null) {
            listener = new PositionListener(position);
            layout.addSwipeListener(listener);
            layout.setTag(tracker.getPositionOf(position), listener);
            shownLayouts.add(layout);
        } else {
            listener.position = position;
            shownLayouts.add(layout);
        }
        if (isOpen(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    @Override
    public void setOpenPosition(int position) {
        if (mode == Attributes.Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        tracker.closeAll();
    }

    /**
     * Closes every row.
     */
    @Override
    public void refreshLayouts() {
        openPositions.clear();
        for (SwipeLayout layout : shownLayouts) {
            layout.close();
        }
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        openPositions.clear();
        shownLayouts.clear();
    }

    /**
     * Closes the row of position.
     */
    @Override
    public void removeItem(int position) {
        openPositions.remove(position);
        tracker.closeAll();
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    /**
     * The row layouts that are open now.
     */
    @Override
    public List<SwipeLayout> getOpenItems() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout layout : shownLayouts) {
            if (layout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
                open.add(layout);
            }
        }
        return open;
    }

    /**
     * Closes every row layout but the given one.
     */
    @Override
    public void addItem(SwipeLayout swipeLayout) {
        for (SwipeLayout layout : shownLayouts) {
            if (layout != swipeLayout) {
                layout.close();
            }
        }
    }

    @Override
    public void removeLayout(SwipeLayout swipeLayout) {
        shownLayouts.remove(swipeLayout);
    }

    @Override
    public List<Integer> getOpenPositions() {
        return new ArrayList<>(openPositions);
    }

    /**
     * Follows one row layout; position changes when the view is bound again.
     */
    private class PositionListener extends SwipeListenerAdapter {
        int position;

        PositionListener(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                addItem(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }
}
