/*
 * Loads the car mall: it fetches groups of vehicles, flattens them into one list and shows them in
 * a sticky-header grid with an optional banner row. The network callbacks never touch views
 * directly. They post a success or empty message to a main-looper handler, which builds the
 * adapter, requests banners and switches the loading, error and content panels. The handler exists
 * only between onCreateView and onDestroyView, so results that arrive after the view is gone are
 * dropped. Tapping a vehicle either shows its note in a hint dialog or opens the buy screen, and
 * tapping the error panel fetches again.
 */
package com.sohu.qianfan.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.bean.BannerDataBean;
import com.sohu.qianfan.bean.VehicleBean;
import com.sohu.qianfan.bean.VehicleMallBean;
import com.sohu.qianfan.ui.activity.MallCarBuyActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.List;

import app.stat.StatReporter;

import app.ranking.BannerCarAdapter;

import app.runtime.StatsParams;

import app.net.ResponseCallback;

import app.dialog.HintDialog;

public class MallCarFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

  /**
   * Cached across view recreation, so the layout is inflated only once per fragment instance.
   */
  public View rootView;

  public View loadingView;
  public View errorView;
  public View contentView;

  public StickyGridHeadersGridView gridView;

  /**
   * All vehicles of every group in response order; onItemClick treats the grid position as an
   * index into this list.
   */
  public List<VehicleBean> vehicles = new ArrayList<>();

  /**
   * Built on the main thread when the success message arrives, and attached to the grid only from
   * the banner request callbacks.
   */
  public BannerCarAdapter adapter;

  /**
   * Host activity recorded at attach time; it is the context for the adapter, the hint dialog and
   * the buy screen.
   */
  public Activity activity2;

  /**
   * Message codes for the handler; emptyWhat is sent both for an empty list and for a failed
   * request, so both lead to the error panel.
   */
  public final int successWhat = 0;
  public final int emptyWhat = 1;

  /**
   * Non-null only while a view exists; callbacks check it before posting.
   */
  public Handler handler;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The root view is inflated once and reused when the view is recreated, so the views are bound
    // only on the first pass. The handler is created again on every pass, because onDestroyView
    // clears it.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_mall_car, null, false);
      bindViews(rootView);
    }
    initHandler();
    return rootView;
  }

  @SuppressWarnings("deprecation")
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Below API M only this overload records the host; from M on, the Context overload below
    // records it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      activity2 = activity;
    }
  }


  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast requires the host context to be an Activity.
    activity2 = (Activity) context;
  }

  @Override
  public void onDestroyView() {
    // Dropping queued messages and nulling the handler stops a late response from changing views
    // that are being detached.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    // A view can have only one parent, so the cached root must leave its old container before
    // onCreateView returns it again.
    if (rootView != null && rootView.getParent() != null) {
      ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
    super.onDestroyView();
  }

  public final void initHandler() {
    if (handler == null) {
      // Bound to the main looper, so view changes run on the UI thread whatever thread the
      // callback used.
      handler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
          if (msg.what == successWhat) {
            // The grid shows the content panel at once, but stays without an adapter until the
            // banner request below succeeds or fails.
            adapter = new BannerCarAdapter(activity2, vehicles);
            loadBanners();
            showContent();
          } else if (msg.what == emptyWhat) {
            showError();
          }
        }
      };
    }
  }

  public final void bindViews(View rootView) {
    loadingView = rootView.findViewById(R.id.layout_mall_car_loading);
    errorView = rootView.findViewById(R.id.layout_mall_car_error);
    contentView = rootView.findViewById(R.id.layout_mall_car_content);

    gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.sticky_grid_view);
    // Item clicks and the error panel click are both handled by this fragment.
    gridView.setOnItemClickListener(this);

    errorView.setOnClickListener(this);
  }

  public final void showContent() {
    loadingView.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
    contentView.setVisibility(View.VISIBLE);
  }

  public final void showError() {
    loadingView.setVisibility(View.GONE);
    errorView.setVisibility(View.VISIBLE);
    contentView.setVisibility(View.GONE);
  }

  public final void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
    errorView.setVisibility(View.GONE);
    contentView.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.layout_mall_car_error) {
      loadVehicles();
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions outside the list are ignored.
    if (position >= 0 && position < vehicles.size()) {
      VehicleBean vehicle = vehicles.get(position);
      // A vehicle whose isShell is not 1 and that has a note shows the note instead of opening the
      // buy screen; with isShell 1 the note is ignored.
      if (vehicle.isShell != 1 && !TextUtils.isEmpty(vehicle.note)) {
        HintDialog dialog = new HintDialog(activity2, vehicle.note);
        dialog.show();
        return;
      }
      StatReporter.reportStat("mall|car", StatsParams.getInstance());
      MallCarBuyActivity.start(activity2, vehicles.get(position));
    }
  }

  @Override public void loadData() {
    super.loadData();
    // The first fetch starts from the base class's loadData hook.
    loadVehicles();
  }

  public final void loadVehicles() {
    showLoading();
    QianfanApi.fetchCarList(new ResponseCallback<VehicleMallBean>() {
      @Override public void onSuccess(@NonNull VehicleMallBean data) {
        // A null handler means the view was destroyed, so the result is discarded.
        if (data == null || handler == null) {
          return;
        }
        if (data.list == null || data.list.isEmpty()) {
          handler.sendEmptyMessage(emptyWhat);
          return;
        }

        // For example, groups A with two vehicles and B with one give three entries typed 0, 0 and
        // 1; type is the group's index in the response, so a skipped group leaves a gap in the
        // numbering.
        for (int i = 0; i < data.list.size(); i++) {
          VehicleMallBean.VehicleMallInfo item = data.list.get(i);
          if (item == null || item.list == null || item.list.isEmpty()) {
            continue;
          }
          for (int j = 0; j < item.list.size(); j++) {
            VehicleBean vehicle = item.list.get(j);
            if (vehicle == null) {
              continue;
            }
            vehicle.type = i;
            vehicle.typeSubject = item.subject;
            vehicle.typeNote = item.note;
            String img = vehicle.img;
            if (!TextUtils.isEmpty(img)) {
              // The shared prefix is prepended only to non-empty image paths, so prefix P and path
              // x.png become Px.png.
              vehicle.img = data.prefix + img;
            }
            vehicles.add(vehicle);
          }
        }
        handler.sendEmptyMessage(successWhat);
      }

      @Override public void onErrorOrFail() {
        super.onErrorOrFail();
        if (handler != null) {
          handler.sendEmptyMessage(emptyWhat);
        }
      }
    }, false);
  }

  public final void loadBanners() {
    // When banners come back, the first vehicle is flagged to show the banner and the adapter
    // receives the banners; the grid gets the adapter whether the request succeeds or fails.
    QianfanApi.fetchBannerDataByType(55, new ResponseCallback<BannerDataBean>() {
      @Override public void onSuccess(@NonNull BannerDataBean data) throws Exception {
        if (data.getBanners() != null && !data.getBanners().isEmpty()) {
          vehicles.get(0).showBanner = true;
          adapter.updateData(data.getBanners(), vehicles);
        }
        gridView.setAdapter(adapter);
      }

      @Override
      public void onErrorOrFail() {
        gridView.setAdapter(adapter);
      }
    });
  }
}
