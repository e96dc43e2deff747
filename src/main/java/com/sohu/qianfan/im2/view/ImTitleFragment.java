/*
 * A toolbar fragment whose look and click behaviour are driven by one integer mode. refreshTitle
 * resets the toolbar to a plain title with no right-hand controls, then applies the settings for
 * the current mode. In modes 1 and 3 it shows a two-tab header instead of the plain title. onClick
 * reads the same mode to choose between opening the lazily built IMMenuPopupWindow, switching the
 * tab fragments supplied through setFragments, or passing a new fragment and a "tab" bundle to
 * toolbarListener. setMode may be called before the view exists: refreshTitle then does nothing,
 * and bindViews applies the stored mode once the views are found.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.im.data.ImDataManager;
import app.util.UserPrefs;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.GroupMemberBean;
import com.sohu.qianfan.im2.view.bean.MsgCheckBean;

public class ImTitleFragment extends IMBaseFragment implements View.OnClickListener {
    public View rootView;
    public ImageView leftIcon, rightIcon;
    public TextView rightText;
    public TextView titleText, tabOneText, tabTwoText;

    public LinearLayout twoTabLayout;
    public Context context;
    /**
     * Defaults to 1, the two-tab layout with tab one selected, so a fragment that is never given a
     * mode opens in that state.
     */
    public int mode = 1;
    public IMMenuPopupWindow menuPopup;

    /**
     * Indexed by tab number minus one, so tab 1 is element 0. selectTab(int) does nothing unless
     * this holds at least two entries.
     */
    public IMBaseFragment[] fragments;

    public String TAG = "ImTitleFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.im_common_toolbar, container, false);
        context = getContext();
        // bindViews applies the stored mode, so a mode set before the view existed still takes
        // effect here.
        bindViews(rootView);
        return rootView;
    }

    public final void bindViews(View rootView) {
        leftIcon = rootView.findViewById(R.id.iv_left_toolbar);
        titleText = rootView.findViewById(R.id.tv_title_toolbar);
        rightIcon = rootView.findViewById(R.id.iv_right_toolbar);

        rightText = rootView.findViewById(R.id.tv_right_toolbar);
        twoTabLayout = rootView.findViewById(R.id.ll_two_tab_title);
        tabOneText = rootView.findViewById(R.id.tv_title_one);
        tabTwoText = rootView.findViewById(R.id.tv_title_two);

        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        tabOneText.setOnClickListener(this);
        tabTwoText.setOnClickListener(this);

        // Reapplies any mode stored before the views existed, because refreshTitle returned early
        // while rootView was null.
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
        refreshTitle();
    }

    /**
     * The right icon and right text are hidden and the single title shown first, so no control is
     * left over from the previous mode. Modes with no case, such as 13 to 15, keep only that reset
     * state and leave the title text unchanged.
     */
    public final void refreshTitle() {
        if (rootView == null) {
            return;
        }
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        showSingleTitle();

        String title = "聊天";
        switch (mode) {
            case 1:
                selectTab(true);
                rightIcon.setImageResource(R.drawable.icon_add);
                rightIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                // The title priority is friend, then group member, then message check. If all of
                // them are null, or the manager is missing, the default title stays. For example,
                // with no current friend but a current member, the member's userName is shown.
                if (ImDataManager.getInstance() != null) {
                    FriendsBean currentFriend = ImDataManager.getInstance().getCurrentFriend();
                    GroupMemberBean currentMember = ImDataManager.getInstance().getCurrentMember();
                    MsgCheckBean currentMsgCheck = ImDataManager.getInstance().getCurrentMsgCheck();
                    if (currentFriend != null) {
                        title = currentFriend.nickname;
                    } else if (currentMember != null) {
                        title = currentMember.userName;
                    } else if (currentMsgCheck != null) {
                        title = currentMsgCheck.nickname;
                    }
                }
                titleText.setText(title);
                break;
            case 3:
                selectTab(false);
                rightIcon.setImageResource(R.drawable.icon_add);
                rightIcon.setVisibility(View.VISIBLE);
                break;
            // The braces give this case its own scope, so case 11 can declare its own bean
            // variable.
            case 4: {
                GroupInfoBean bean = null;
                if (ImDataManager.getInstance() != null) {
                    bean = ImDataManager.getInstance().getCurrentGroup();
                }
                if (bean != null) {
                    title = bean.name;
                }
                titleText.setText(title);
                rightIcon.setImageResource(R.drawable.set_up);
                rightIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 5:
                titleText.setText("创建群聊");
                break;
            case 6:
                titleText.setText("修改群昵称");
                break;
            case 7:
                titleText.setText("好友邀请");
                rightText.setText("粉丝");
                rightText.setVisibility(View.VISIBLE);
                break;
            case 8:
                titleText.setText("粉丝邀请");
                rightText.setText("好友");
                rightText.setVisibility(View.VISIBLE);
                break;
            case 9:
                titleText.setText("踢出成员");
                break;
            case 10:
                titleText.setText("群设置");
                break;
            case 11: {
                String currentUserId = UserPrefs.getUserId();
                GroupInfoBean bean = null;
                if (ImDataManager.getInstance() != null) {
                    bean = ImDataManager.getInstance().getCurrentGroup();
                }
                if (bean != null) {
                    // Only the group owner gets the extra icon. TextUtils.equals also treats two
                    // null ids as equal.
                    if (TextUtils.equals(bean.ownerId, currentUserId)) {
                        rightIcon.setImageResource(R.drawable.more2);
                        rightIcon.setVisibility(View.VISIBLE);
                    }
                }
                titleText.setText("全部成员");
                break;
            }
            case 12:
                titleText.setText("群聊");
                break;
            case 16:
                titleText.setText("验证信息");
                break;
            case 17:
                titleText.setText("修改备注");
                break;
            case 18:
                titleText.setText("新的好友");
                rightText.setText("清空");
                rightText.setVisibility(View.VISIBLE);
                break;
            case 19:
                titleText.setText("陌生人消息");
                rightText.setText("忽略未读");
                rightText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the two-tab header and colours the chosen tab with the theme colour and the other tab
     * white. It only changes the look; the fragments are switched by selectTab(int).
     */
    @Override
    public void selectTab(boolean tabOne) {
        twoTabLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        if (tabOne) {
            tabOneText.setTextColor(context.getResources().getColor(R.color.app_theme));
            tabTwoText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tabOneText.setTextColor(context.getResources().getColor(R.color.white));
            tabTwoText.setTextColor(context.getResources().getColor(R.color.app_theme));
        }
    }

    /**
     * tab is 1-based and must lie between 1 and fragments.length, because it is used as tab - 1 to
     * index the array. For tab 2, any added fragments[0] is hidden. fragments[1] is then shown if
     * it is already added; otherwise it is handed to toolbarListener with tab=3, which matches the
     * mode that shows tab two.
     */
    public final void selectTab(int tab) {
        if (!(fragments != null && fragments.length > 1)) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Hides every other fragment for which isAdded() holds before the selected one is shown.
            if (i != tab - 1 && fragments[i] != null && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[tab - 1] != null && fragments[tab - 1].isAdded()) {
            transaction.show(fragments[tab - 1]);
        } else {
            Bundle bundle = new Bundle();
            // Tab 1 maps to mode 1 and tab 2 to mode 3, the two modes that call
            // selectTab(boolean). Any other tab number passes an empty bundle.
            if (tab == 1) {
                bundle.putInt("tab", 1);
            } else if (tab == 2) {
                bundle.putInt("tab", 3);
            }
            toolbarListener.onViewCreated(fragments[tab - 1], bundle);
        }
        // Unlike commit, this does not throw if the activity has already saved its state, but the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_one:
                selectTab(1);
                // The colours are set here because selectTab(int) only swaps fragments and never
                // touches the header text.
                tabOneText.setTextColor(context.getResources().getColor(R.color.app_theme));
                tabTwoText.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.tv_title_two:
                selectTab(2);
                tabTwoText.setTextColor(context.getResources().getColor(R.color.app_theme));
                tabOneText.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.iv_left_toolbar:
                toolbarListener.onCreated(null);
                break;
            case R.id.iv_right_toolbar:
                // A single popup is created on first use and reused afterwards. Mode 11 selects
                // popup mode 1 and modes 1 and 3 select popup mode 0, so the same window serves
                // both item sets.
                if (mode == 1 || mode == 3 || mode == 11) {
                    if (menuPopup == null) {
                        setupMenuPopup();
                    }
                    if (mode == 11) {
                        menuPopup.setMode(1);
                    } else {
                        menuPopup.setMode(0);
                    }
                    menuPopup.showAtAnchor(rootView);
                } else if (mode == 4) {
                    GroupInfoBean bean = ImDataManager.getInstance().getCurrentGroup();
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", 10);
                    // The current group is passed as a Parcelable, so GroupSettingFragment
                    // receives it through its arguments rather than looking it up.
                    bundle.putParcelable("groupinfo", bean);
                    toolbarListener.onViewCreated(new GroupSettingFragment(), bundle);
                }
                break;
            case R.id.tv_right_toolbar:
                // Modes 7 and 8 swap into each other: the right text calls onCreated(null) first,
                // then opens a FriendsListFragment with the opposite tab number.
                if (mode == 7) {
                    toolbarListener.onCreated(null);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", 8);
                    toolbarListener.onViewCreated(new FriendsListFragment(), bundle);
                } else if (mode == 8) {
                    toolbarListener.onCreated(null);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", 7);
                    toolbarListener.onViewCreated(new FriendsListFragment(), bundle);
                } else if (mode == 18 || mode == 19) {
                    toolbarListener.onCreated(null);
                }
                break;
        }
    }


    /**
     * Both listeners read the mode through getMode when an item is clicked, not when the popup is
     * built, so a popup created in mode 1 still acts correctly after a later switch to mode 11. In
     * any other mode a click does nothing and the popup stays open.
     */
    public final void setupMenuPopup() {
        menuPopup = new IMMenuPopupWindow(context);
        menuPopup.setFirstClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMode(ImTitleFragment.this) == 1 || getMode(ImTitleFragment.this) == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", 5);
                    // Menu modes 1 and 3: the first item opens ImInputEditFragment with tab 5; in
                    // mode 11 it opens a FriendsListFragment with tab 7.
                    toolbarListener.onViewCreated(new ImInputEditFragment(), bundle);
                    getMenuPopup(ImTitleFragment.this).dismiss();
                } else if (getMode(ImTitleFragment.this) == 11) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", 7);
                    toolbarListener.onViewCreated(new FriendsListFragment(), bundle);
                    getMenuPopup(ImTitleFragment.this).dismiss();
                }

            }
        });
        menuPopup.setSecondClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMode(ImTitleFragment.this) == 1 || getMode(ImTitleFragment.this) == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", 15);
                    // The second item opens AddFriendFragment with tab 15 in modes 1 and 3, and
                    // GroupListFragment with tab 9 in mode 11.
                    toolbarListener.onViewCreated(new AddFriendFragment(), bundle);
                    getMenuPopup(ImTitleFragment.this).dismiss();
                } else if (getMode(ImTitleFragment.this) == 11) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", 9);
                    toolbarListener.onViewCreated(new GroupListFragment(), bundle);
                    getMenuPopup(ImTitleFragment.this).dismiss();

                }

            }
        });
    }

    /**
     * Call only after onCreateView, because titleText is null until bindViews has run. A later
     * refreshTitle in a mode that sets its own title replaces this text.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Part of the reset in refreshTitle; selectTab(boolean) reverses it for the tab modes.
     */
    private void showSingleTitle() {
        twoTabLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Static accessors that let the anonymous popup listeners read the fragment's current state
     * when a click happens.
     */
    public static int getMode(ImTitleFragment f) {
        return f.mode;
    }

    public static IMMenuPopupWindow getMenuPopup(ImTitleFragment f) {
        return f.menuPopup;
    }

    public void setFragments(IMBaseFragment[] fragments) {
        this.fragments = fragments;
    }
}
