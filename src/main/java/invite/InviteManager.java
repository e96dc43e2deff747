package invite;

import android.content.Context;

import linkvideo.LinkVideoManager;

/**
 * The link invitations of the publish room: releasing them ends the link the room is in.
 */
public class InviteManager {

    private static final InviteManager instance = new InviteManager();

    public static InviteManager getInstance() {
        return instance;
    }

    /**
     * Ends the link and goes back to the room's own publishing.
     */
    public void release(Context context) {
        LinkVideoManager.getInstance().stopLinkVideo();
    }
}
