/*
 * Passes a tap on a sign-in row to the holder's OnItemClickListener, if one was given when the
 * holder was built.
 */
package app.adapter;

import android.view.View;

class SignInItemClickListener implements View.OnClickListener {
    final SignInRewardAdapter.SignInViewHolder holder;
    final SignInRewardAdapter adapter;

    SignInItemClickListener(SignInRewardAdapter.SignInViewHolder holder, SignInRewardAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            // getAdapterPosition is read at tap time, so the position reflects any change made
            // since the row was bound.
            holder.listener.onItemClick(v, holder.getAdapterPosition());
        }
    }
}
