package cover;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.utils.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

import java.util.TreeMap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.view.FavorLayout;

import chat.ChatMessageHelper;

/**
 * The portrait cover of the older phone live room (PhoneLiveActivity.getOverlayFragment): the
 * star animation layer, the user card and the chat target of the input.
 */
public class LiveShareHelper extends ChatListener {

    /** Where the sunshine stars the viewer sends fly up. */
    public FavorLayout starAnimLayout;
    private ChatMessageHelper.ChatMessage chatMessage;
    private String privateTarget;

    public static LiveShareHelper newInstance() {
        return new LiveShareHelper();
    }

    @Override
    protected void onCoverCreated(FrameLayout root) {
        starAnimLayout = new FavorLayout(root.getContext());
        root.addView(starAnimLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A result of a screen the cover started (PhoneLiveActivity hands on request 134). */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /** The "more" button: the room's share panel. */
    public void showMoreMenu() {
        if (activity != null) {
            activity.showShareDialog(true);
        }
    }

    /** A chat line went out: the panels over the chat close so the line shows. */
    public void onChatSent() {
        dismissPopups();
    }

    /** The input's target; null goes back to the public chat. */
    public void setChatMessage(ChatMessageHelper.ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
        if (chatMessage == null) {
            privateTarget = null;
        }
    }

    public ChatMessageHelper.ChatMessage getChatMessage() {
        return chatMessage;
    }

    /** The name of the user the input whispers to. */
    public void setPrivateTarget(String name) {
        privateTarget = name;
    }

    public String getPrivateTarget() {
        return privateTarget;
    }

    /** The panels over the video close (the more menu hides them with itself). */
    public void dismissOverlay() {
        dismissPopups();
    }

    /** The viewer follows the room's anchor. */
    public void follow() {
        sendFollow(true);
    }

    /** Follows the anchor, or stops following when the viewer already does. */
    public void toggleFollow() {
        if (activity == null) {
            return;
        }
        sendFollow(!activity.getRoomInfo().isFocusAnchor());
    }

    /** A logged-in viewer's follow or unfollow; a 200 answer updates the room's follow state. */
    private void sendFollow(final boolean follow) {
        if (activity == null || TextUtils.isEmpty(activity.getUserIdOrShowLogin())) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", activity.getRoomInfo().getUserId());
        params.put("anchorId", activity.getRoomInfo().getAnchorUid());
        Response.Listener<String> done = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int status = -1;
                try {
                    status = new JSONObject(response).optInt("status", -1);
                } catch (Exception e) {
                    status = -1;
                }
                if (status == 200) {
                    activity.getRoomInfo().setFocusAnchor(follow ? "1" : "0");
                } else {
                    ToastUtils.show(activity, R.string.net_error);
                }
            }
        };
        Response.ErrorListener failed = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(activity, R.string.net_error);
            }
        };
        if (follow) {
            ApiRequest.follow(done, failed, params);
        } else {
            ApiRequest.unfollow(done, failed, params);
        }
    }
}
