/*
 * Adds one fragment, found again by TAG, over the activity's content; it holds a box button that
 * starts hidden. Each room check clears the held box, queries URL_CHECK with the room id, and
 * shows the button only when the answer matches the room still being watched and carries a box id.
 * A tap hides the button and passes the box id and room to the presenter. openSucc then shows the
 * returned message and checks again while times is above zero.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.live.module.gameroom.contract.TreasureBoxContract;
import com.sohu.qianfan.live.module.gameroom.model.Treasure;
import com.sohu.qianfan.live.module.gameroom.presenter.TreasureBoxPresenter;

import java.util.TreeMap;

import app.log.qf.Logger;
import app.net.HttpRequest;
import app.net.ResponseCallback;

/**
 * The room's treasure box for watching: when the room goes live, asks the server whether a box is
 * waiting for this viewer in the room (TreasureBoxPresenter.URL_CHECK); a waiting box shows as a
 * button over the room, and a tap claims it through the presenter. After a claim the box shows
 * again while openings are left (Treasure.times).
 */
public class TreasureBoxFragment extends Fragment implements TreasureBoxContract.View {

    public static final String TAG = "TreasureBoxFragment";

    private static final String KEY_ROOM = "room_id";

    private TreasureBoxContract.Presenter presenter;
    private String roomId;
    private Treasure treasure;
    private TextView boxView;

    /**
     * Opens the box watch for this room, or restarts the open one with the new room.
     */
    public static void startWatchTask(Activity activity, String roomId) {
        // A finishing activity or an empty room id adds nothing and leaves any running check as it
        // is.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(roomId)) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        // Reusing the fragment found under TAG keeps one box button per activity; a room change
        // only reruns the check.
        Fragment current = manager.findFragmentByTag(TAG);
        if (current instanceof TreasureBoxFragment) {
            ((TreasureBoxFragment) current).checkBox(roomId);
            return;
        }
        TreasureBoxFragment fragment = new TreasureBoxFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ROOM, roomId);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, instead of throwing.
        manager.beginTransaction().add(android.R.id.content, fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void setPresenter(TreasureBoxContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The button sits at the end edge, vertically centered. Its padding values are raw pixels,
        // not dp.
        FrameLayout root = new FrameLayout(inflater.getContext());
        boxView = new TextView(inflater.getContext());
        boxView.setText("宝箱");
        boxView.setTextColor(Color.WHITE);
        boxView.setBackgroundColor(0xCCE0A020);
        boxView.setPadding(24, 16, 24, 16);
        boxView.setVisibility(View.GONE);
        boxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until a box is held and a presenter has been set. Hiding the
                // button first stops a second tap on the same box.
                if (treasure != null && presenter != null) {
                    boxView.setVisibility(View.GONE);
                    presenter.takeBox(treasure.userBoxId, roomId);
                }
            }
        });
        root.addView(boxView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, after boxView exists, and is given this fragment as its
        // view.
        new TreasureBoxPresenter(this);
        Bundle args = getArguments();
        if (args != null) {
            // The first check uses the room from the arguments. Later rooms arrive through
            // startWatchTask.
            checkBox(args.getString(KEY_ROOM));
        }
    }

    private void checkBox(final String roomId) {
        // Clearing treasure and hiding the button before the request means a tap during the wait
        // claims nothing from the previous room.
        this.roomId = roomId;
        treasure = null;
        if (boxView != null) {
            boxView.setVisibility(View.GONE);
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomid", roomId);
        HttpRequest.get(TreasureBoxPresenter.URL_CHECK, params).enqueue(new ResponseCallback<Treasure>() {
            @Override
            public void onSuccess(@NonNull Treasure data) throws Exception {
                // Answers are matched to the room still being watched. If startWatchTask moved to
                // room B before room A's answer arrived, room A's box is dropped.
                if (roomId.equals(TreasureBoxFragment.this.roomId)) {
                    showBox(data);
                }
            }

            @Override
            public void onError(int status, @NonNull String errMsg) throws Exception {
                // A failed check only logs, and the button stays hidden until the next check.
                Logger.error(TAG, "get box status:" + status + " errMsg:" + errMsg);
            }
        });
    }

    private void showBox(Treasure data) {
        // A box is waiting only when the server filled in its id (-1 marks none).
        if (data == null || data.userBoxId < 0 || boxView == null) {
            return;
        }
        treasure = data;
        boxView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openSucc(Treasure treasure) {
        if (!TextUtils.isEmpty(treasure.message)) {
            ToastUtil.show(treasure.message);
        }
        this.treasure = null;
        // The fragment checks again only while openings are left and it is still attached. With
        // times 0, the button stays hidden.
        if (treasure.times > 0 && isAdded()) {
            checkBox(roomId);
        }
    }
}
