/*
 * Maps PK status messages, each carrying a JSON payload, onto a cover layout created lazily inside
 * the given container. Status 1 and start-type messages create or refresh the cover, later
 * statuses update power, countdown, result, punishment and contribution on it, and other end types
 * hide it. Most updates are skipped until the cover exists, and the cover is only inflated while
 * the room controller reports living. PK state flags are also written to the shared room
 * controller.
 */
package app.live.pk;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.pk.PKCoverLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.live2.RoomInfoManager;

public class PkMessageHandler {
    public ViewGroup container;
    public PKCoverLayout coverLayout;
    public int coverHeight;
    public int coverTopMargin;

    public PkMessageHandler(ViewGroup container, int coverHeight, int coverTopMargin) {
        this.container = container;
        this.coverHeight = coverHeight;
        this.coverTopMargin = coverTopMargin;
    }

    /**
     * Status codes not listed here are ignored; missing numeric fields read as 0 through optInt
     * unless a default is given.
     */
    public void onPkMessage(int status, JSONObject inner) {
        switch (status) {
            case 1:
                showCover(true);
                break;
            case 2:
                if (coverLayout != null) {
                    int current = inner.optInt("currentPower");
                    int toCurrent = inner.optInt("toCurrentPower");
                    coverLayout.updatePower(current, toCurrent);
                }
                break;
            case 4:
                int type = inner.optInt("type");
                switch (type) {
                    case 1:
                        showCover(true);
                        break;
                    case 2:
                        getLiveManager().setPkStatus(2);
                        if (coverLayout != null) {
                            // Only an explicit showPunish of 0 passes true; a missing field
                            // defaults to 1 and passes false, and a missing countDown defaults to
                            // 180.
                            int showPunish = inner.optInt("showPunish", 1);
                            coverLayout.updateTimeLayout(showPunish == 0);
                            int countDown = inner.optInt("countDown", 180);
                            coverLayout.startCountDown(countDown);
                            int endType = inner.optInt("endType");
                            String win = inner.optString("win");
                            // With a winner id and endType other than 2, the result is 1 when the
                            // winner equals the anchor uid and 2 otherwise; with no winner or
                            // endType 2 the cover shows result 0 and status 5.
                            if (!TextUtils.isEmpty(win) && endType != 2) {
                                String punish = inner.optString("punish");
                                int result = TextUtils.equals(getLiveManager().getAnchorUid(), win) ? 1 : 2;
                                coverLayout.setResult(result);
                                JSONArray titles = inner.optJSONArray("titles");
                                // Two or more titles are shown as a programme list with the
                                // punishment; zero or one title falls back to the plain punishment
                                // status.
                                if (titles != null && titles.length() > 1) {
                                    List<String> s = new ArrayList<>();
                                    for (int i = 0; i < titles.length(); i ++) {
                                        s.add(titles.optString(i));
                                    }
                                    coverLayout.showProgramme(s, punish);
                                } else {
                                    coverLayout.showStatus(2, punish);
                                }
                            } else {
                                coverLayout.setResult(0);
                                coverLayout.setStatus(5);
                            }
                        }
                        break;
                    default:
                        getLiveManager().setPkStatus(3);
                        showCover(false);
                        break;
                }
                break;
            case 5:
                if (coverLayout != null) {
                    coverLayout.setStatus(4);
                }
                break;
            case 6:
                if (coverLayout != null) {
                    String str = inner.optString("punish");
                    coverLayout.showStatus(2, str);
                }
                break;
            case 7:
                if (coverLayout != null) {
                    coverLayout.updateContribute(inner);
                }
                break;

        }
    }

    public final void showCover(boolean show) {
        if (show) {
            // The PK flag is set even when the room is not living and no cover is shown.
            getLiveManager().setIfPK(1);
            if (!getLiveManager().isLiving()) {
                return;
            }
            if (coverLayout == null) {
                coverLayout = (PKCoverLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_pk_cover, null);
                // Inserted at index 0 so it sits beneath the container's existing children; the
                // cast requires the container to hand out RelativeLayout params, on which the
                // height and top margin are then set.
                container.addView(coverLayout, 0);
                RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
                mLp.height = coverHeight;
                mLp.setMargins(0, coverTopMargin, 0, 0);
            }
            coverLayout.loadPkInfo();
        } else {
            // Hiding keeps the instance, so a later show reuses it instead of inflating again.
            if (coverLayout != null) {
                coverLayout.setVisibility(View.GONE);
            }
        }
    }

    public final RoomInfoManager getLiveManager() {
        return RoomInfoManager.getInstance();
    }
}
