/*
 * Shows a list of integer bet amounts as tappable rows and reports the tapped amount to a
 * registered listener. The constructor copies the given amounts into a private list in reverse
 * order, and every later step works on that reversed list. onCreateViewHolder inflates a row whose
 * holder attaches the click handler, and onBindViewHolder writes the amount into the row's text
 * view. The click handler and onBindViewHolder both index the same list by row position, so the
 * reported amount matches the number shown. Attaching a row to the window also records an exposure
 * event.
 */
package com.valsaro.qfsdkgame.pkanswer.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

import res.R;
import com.sohu.qianfan.actionhook.ExposureTracker;

public class BetCountListAdapter extends RecyclerView.Adapter {
  private Context context;
  private List<Integer> betCounts;
  private BetCountClickListener listener;

  /**
   * With input [10, 50, 100] the stored list is [100, 50, 10], so row 0 shows 100; null or empty
   * input leaves the list empty and getItemCount returns 0.
   */
  public BetCountListAdapter(Context context, List<Integer> betCountObjects) {
    this.context = context;
    this.betCounts = new ArrayList<>();
    if (betCountObjects != null) {
      int count = betCountObjects.size();
      if (count > 0) {
        // store the counts in reverse order
        for (int i = count - 1; i >= 0; i--) {
          this.betCounts.add(betCountObjects.get(i));
        }
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Passing false for attachToRoot leaves adding the row to the RecyclerView, which the adapter
    // contract requires.
    View convertView = inflater.inflate(R.layout.qfsdk_pk_item_add_bet_count, parent, false);
    BetCountViewHolder viewHolder = new BetCountViewHolder(convertView);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int betCount = betCounts.get(position);

    BetCountViewHolder countViewHolder = (BetCountViewHolder) holder;
    // Appending "" turns the int into a String; passing the bare int to setText would make
    // TextView treat it as a string resource id.
    countViewHolder.countText.setText(betCount + "");
  }

  @Override
  public int getItemCount() {
    return betCounts.size();
  }

  /**
   * Only one listener is kept; a later call replaces the earlier one, and passing null turns off
   * click reporting.
   */
  public void setOnBetCountClickListener(BetCountClickListener listener) {
    this.listener = listener;
  }

  public interface BetCountClickListener {
    void onBetCountClick(int betCount);
  }

  private class BetCountViewHolder extends RecyclerView.ViewHolder {
    TextView countText;

    public BetCountViewHolder(View itemView) {
      super(itemView);
      countText = (TextView) itemView.findViewById(R.id.tv_item_count_num);
      // The handler is set once per holder and looks up the position at click time, so a recycled
      // holder reports the amount of the row it currently shows.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The enter and exit trace calls bracket the handler body, so the exit call must stay
          // last.
          NBSEventTraceEngine.onClickEventEnter(view, this);
          if (listener != null) {
            listener.onBetCountClick(betCounts.get(getAdapterPosition()));
          }
          NBSEventTraceEngine.onClickEventExit();
        }
      });
    }
  }
  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    // The holder's current adapter position goes with the row view, so each exposure is tied to
    // the bet amount shown at that position.
    ExposureTracker.track(this.getClass().getName(),7,holder.itemView,holder.getAdapterPosition());
  }

}
