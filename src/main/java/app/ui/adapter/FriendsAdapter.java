/*
 * Binds a list of friend records to recycled list rows, each showing an avatar, a name with an
 * optional mask name, a section letter header, an optional checkbox and an ID line with a level
 * icon. Row options are switched by setSwipeOptions, setSelectMode and setSectionEnabled, each of
 * which stores its state and calls notifyDataSetChanged so the next getView pass applies it.
 * Sections are keyed by the char code of each bean's sortLetter, not by an index into getSections.
 * Swipe-open tracking is delegated to a SwipeItemManager created in the constructor in Multiple
 * mode, and getView hands every bound row to it.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import com.sohu.qianfan.ui.view.SwipeLayout.utils.Attributes;

import app.image.ConfigHolder;
import ui.DrawableCache;
import swipe.manager.SwipeItemManager;
import swipe.controller.SwipeController;
import swipe.controller.SwipeOpenTracker;

import java.util.List;

public class FriendsAdapter extends BaseAdapter implements SectionIndexer, SwipeController, SwipeOpenTracker {

    public boolean showCheckbox;
    public boolean swipeEnabled;
    public boolean sectionEnabled;
    public View.OnClickListener noteClickListener;
    public View.OnClickListener deleteClickListener;
    public List selectedFriends;
    public Context context;
    public List<FriendsBean> friends;
    public View.OnClickListener surfaceClickListener;
    public SwipeItemManager swipeHelper;

    public FriendsAdapter(Context context, List<FriendsBean> friends, View.OnClickListener clickListener) {
        this.context = context;
        this.friends = friends;
        this.surfaceClickListener = clickListener;
        swipeHelper = new SwipeItemManager(this);
        swipeHelper.setMode(Attributes.Mode.Multiple);
    }

    /**
     * Takes the first character of the trimmed nickname, upper-cased; A to Z is returned as is and
     * anything else becomes "#". E.g. " bob" gives "B" and "3x" gives "#". A blank nickname makes
     * substring throw StringIndexOutOfBoundsException, and null throws NullPointerException.
     */
    public final String toSortLetter(String nickname) {
        String c = nickname.trim().substring(0, 1).toUpperCase();
        if (c.matches("[A-Z]")) {
            return c;
        } else {
            return "#";
        }
    }

    /**
     * Section numbers here are char codes: section 67 finds the first row whose upper-cased
     * sortLetter starts with 'C'. The scan is linear over all rows and returns -1 when sections
     * are off or nothing matches; getView calls it once per bound row.
     */
    @Override
    public int getPositionForSection(int i) {
        if (!sectionEnabled) return -1;
        for (int pos = 0; pos < getCount(); pos++) {
            String s = friends.get(pos).sortLetter;
            if (!TextUtils.isEmpty(s)) {
                char firstChar = s.toUpperCase().charAt(0);
                if (firstChar == i) {
                    return pos;
                }
            }
        }
        return -1;
    }


    /**
     * Returns the first char of the row's sortLetter as its int code, e.g. "B" gives 66, or -1
     * when sections are off or the letter is null or empty.
     */
    @Override
    public int getSectionForPosition(int i) {
        if (!sectionEnabled) return -1;
        String s = friends.get(i).sortLetter;
        if (TextUtils.isEmpty(s)) return -1;
        return s.charAt(0);
    }


    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    /**
     * Ids are row positions, so the same friend gets a different id once the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        final FriendsBean bean = friends.get(position);

        // A new row is inflated once and its child views cached in a ViewHolder kept as the view's
        // tag; recycled rows reuse that holder, which is why most settings below are written in
        // both branches of their condition.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_friends, null);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.catalogView = convertView.findViewById(R.id.catalog);
            holder.choiceView = convertView.findViewById(R.id.iv_choice);
            holder.avatarView = convertView.findViewById(R.id.iv_avatar);
            holder.swipeLayout = convertView.findViewById(R.id.swipe_layout);
            holder.noteView = convertView.findViewById(R.id.tv_note);
            holder.deleteView = convertView.findViewById(R.id.tv_delete);
            holder.fanHaoView = convertView.findViewById(R.id.tv_fan_hao);
            holder.levelView = convertView.findViewById(R.id.iv_level_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int sortSection = getSectionForPosition(position);

        // A URL avatar is loaded through the fresh image config with a default-header error image;
        // without a URL, a nonzero drawable resource id is set directly.
        if (!TextUtils.isEmpty(bean.avatar)) {

            ConfigHolder
                    .getFreshConfig()
                    .setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(bean.avatar, holder.avatarView);
        } else if (bean.res != 0) {
            holder.avatarView.setImageResource(bean.res);
        }

        // The header shows only on the first row of its letter: if rows 3 and 4 both start with
        // 'C', getPositionForSection(67) returns 3, so only row 3 shows it. With sections off both
        // calls return -1, which never equals a position, so every header is hidden.
        if (position == getPositionForSection(sortSection)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(bean.sortLetter);
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        // The nickname is followed by the mask name in full-width parentheses; either part is
        // skipped when empty, so the title may end up blank.
        StringBuffer title = new StringBuffer("");
        if (!TextUtils.isEmpty(bean.nickname)) {
            title.append(bean.nickname);
        }
        if (!TextUtils.isEmpty(bean.maskName)) {
            title.append(String.format("（%s）", bean.maskName));
        }

        holder.titleView.setText(title);

        if (!showCheckbox) {
            holder.choiceView.setVisibility(View.GONE);
        } else {
            holder.choiceView.setVisibility(View.VISIBLE);
            // Status 0 shows the checkbox disabled and any other value enables it; the selected
            // state comes from contains on selectedFriends, so it depends on how FriendsBean
            // implements equals.
            if (bean.status == 0) {
                holder.choiceView.setEnabled(false);
            } else {
                holder.choiceView.setEnabled(true);
            }
            if (selectedFriends != null && selectedFriends.contains(bean)) {
                holder.choiceView.setSelected(true);
            } else {
                holder.choiceView.setSelected(false);
            }
        }

        // The ID text and level icon appear together only when unid is non-empty; the icon is
        // fetched from the DrawableCache singleton by level.
        if (!TextUtils.isEmpty(bean.unid)) {
            holder.levelView.setVisibility(View.VISIBLE);
            holder.fanHaoView.setVisibility(View.VISIBLE);
            holder.fanHaoView.setText("帆号:" + bean.unid);
            holder.levelView.setImageDrawable(DrawableCache.getInstance().getLevelIcon(bean.level));
        } else {
            holder.fanHaoView.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.GONE);
        }

        // Every bind, new or recycled, passes the row and its current position to the swipe
        // manager.
        swipeHelper.bindView(convertView, position);

        // Right swipe is allowed only when swiping is on and the bean is not local.
        if (swipeEnabled && !bean.isLocal) {
            holder.swipeLayout.setRightSwipeEnabled(true);
        } else {
            holder.swipeLayout.setRightSwipeEnabled(false);
        }
        // Each listener receives the row position as its view's tag so one shared listener can
        // tell which row was tapped; the tag is rewritten on every bind because recycled views
        // move to new positions.
        if (swipeEnabled) {
            if (deleteClickListener != null) {
                holder.deleteView.setTag(position);
                holder.deleteView.setOnClickListener(deleteClickListener);
            }

            if (noteClickListener != null) {
                holder.noteView.setTag(position);
                holder.noteView.setOnClickListener(noteClickListener);
            }
        }
        if (surfaceClickListener != null) {
            holder.swipeLayout.getSurfaceView().setTag(position);
            holder.swipeLayout.getSurfaceView().setOnClickListener(surfaceClickListener);
        }

        return convertView;
    }

    /**
     * Stores the swipe flag and both action listeners together, then refreshes so all visible rows
     * are rebound with them.
     */
    public void setSwipeOptions(boolean swipeEnabled
            , View.OnClickListener noteClickListener
            , View.OnClickListener deleteClickListener) {
        this.swipeEnabled = swipeEnabled;
        this.noteClickListener = noteClickListener;
        this.deleteClickListener = deleteClickListener;
        notifyDataSetChanged();
    }

    /**
     * The selected list is stored by reference, so later changes to it appear after the next
     * refresh; a null list shows every checkbox unselected.
     */
    public void setSelectMode(boolean showCheckbox, List selectedFriends) {
        this.showCheckbox = showCheckbox;
        this.selectedFriends = selectedFriends;
        notifyDataSetChanged();
    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
        notifyDataSetChanged();
    }

    /**
     * The list is not copied; getCount and getView read this reference directly.
     */
    public void setFriends(List<FriendsBean> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    /**
     * This and the other swipe controller and tracker methods forward to swipeHelper, so
     * open-state answers reflect the rows registered in getView.
     */
    @Override
    public void setOpenPosition(int position) {
        swipeHelper.setOpenPosition(position);
    }

    @Override
    public void closeAll() {

    }

    @Override
    public List<Integer> getOpenPositions() {
        return swipeHelper.getOpenPositions();
    }

    /**
     * Returns the resource id of each row's SwipeLayout for every position; the argument is not
     * used.
     */
    @Override
    public int getPositionOf(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public void refreshLayouts() {
        swipeHelper.refreshLayouts();
    }

    @Override
    public Attributes.Mode getMode() {
        return swipeHelper.getMode();
    }

    @Override
    public void removeItem(int position) {
        swipeHelper.removeItem(position);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeHelper.isOpen(position);
    }

    @Override
    public List<SwipeLayout> getOpenItems() {
        return swipeHelper.getOpenItems();
    }

    @Override
    public void addItem(SwipeLayout swipeLayout) {
        swipeHelper.addItem(swipeLayout);
    }

    @Override
    public void removeLayout(SwipeLayout swipeLayout) {
        swipeHelper.removeLayout(swipeLayout);
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeHelper.setMode(mode);
    }

    /**
     * Holds a row's child views after one findViewById pass so rebinding avoids repeated lookups.
     */
    public static final class ViewHolder {

        public TextView catalogView;

        public TextView titleView;

        public ImageView choiceView;

        public ImageView avatarView;

        public SwipeLayout swipeLayout;

        public TextView noteView;

        public TextView deleteView;

        public TextView fanHaoView;

        public ImageView levelView;
    }
}
