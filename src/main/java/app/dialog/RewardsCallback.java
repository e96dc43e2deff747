/*
 * Receives the gift list for the sign-in grid, refills SignInDialog.rewards in place and then
 * starts the sign-in check. Any failure, including an empty list, only sets rewardsLoadFailed, so
 * the next requestSignIn retries the load.
 */
package app.dialog;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.SignInRewards;
import com.sohu.qianfan.bean.SignInRewardsMeta;
import com.sohu.qianfan.net.ApiRequest;

class RewardsCallback extends ApiRequest.ResultCallback<SignInRewardsMeta> {
    final SignInDialog owner;

    RewardsCallback(SignInDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(SignInRewardsMeta interestEntity) throws Exception {
        if (interestEntity != null && interestEntity.gifts != null && interestEntity.gifts.size() > 0) {
            owner.rewards.clear();
            owner.rewards.addAll(interestEntity.gifts);
            if (interestEntity.moreGift) {
                // This placeholder with giftType 1 stands for the extra gift. It is appended after
                // all real gifts, so it sits last, which is where isFinalRoundReached and
                // isLastGiftAvailable look for it.
                SignInRewards dummy = new SignInRewards();
                dummy.giftType = 1;
                owner.rewards.add(dummy);
            }
            owner.adapter.notifyDataSetChanged();
            owner.rewardsLoaded = true;
            // rewardsLoaded must be set before this call, or requestSignIn would go to its reload
            // branch instead of checking in.
            owner.requestSignIn(false);
        } else {
            owner.rewardsLoadFailed = true;
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        owner.rewardsLoadFailed = true;
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) throws Exception {
        owner.rewardsLoadFailed = true;
    }
}
