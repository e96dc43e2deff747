/*
 * Syncs vehicle assets from the server into local storage and the vehicle database. preloadCarList
 * fetches the full list and passes it, together with the rows already stored, to
 * downloadPreloadFiles. That method inserts new vehicles, updates those whose URLs changed, and
 * downloads one image plus at most one animation file per vehicle. preloadCar does the same for a
 * single car id, but it always re-downloads and inserts. Files are named by vehicle id under the
 * ride-image path.
 */
package vehicle.preload;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.download2.DownloadCallback;
import app.download2.HttpCall;
import app.torvelio.GifDatabase;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;
import app.util2.StoragePaths;

import com.sohu.qianfan.modules.vehicle.bean.SingleVehicle;
import com.sohu.qianfan.modules.vehicle.bean.VehicleInfo;
import com.sohu.qianfan.modules.vehicle.bean.VehicleInfoList;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

public class VehiclePreloader {
    public static String PRELOAD_LIST_URL = "https://api.example/pay/go/v1/carPreloadList";
    public static String PRELOAD_CAR_URL = "https://api.example/pay/go/v1/carPreload";

    /**
     * Redirects are not followed. The response is deserialized into a VehicleInfoList, and an
     * empty or missing list ends the sync with nothing written.
     */
    public static void preloadCarList() {
        HttpRequest
                .get(PRELOAD_LIST_URL)
                .setInterceptor(ResultDeserializer.create())
                .setFollowRedirects(false)
                .enqueue(new ResponseCallback<VehicleInfoList>() {
                    @Override
                    public void onSuccess(@NonNull VehicleInfoList result) throws Exception {
                        if (result == null || result.list == null || result.list.isEmpty()) {
                            return;
                        }
                        downloadPreloadFiles(GifDatabase.queryVehicles(), result.prefix, result.list);
                    }
                });
    }

    /**
     * result is keyed by vehicle id, and preUrl is the shared prefix joined to each relative URL.
     * urlChanged stays false for new vehicles, so their files are downloaded only if absent. A
     * changed URL on a known vehicle forces the download to overwrite.
     */
    public static void downloadPreloadFiles(SparseArray<VehicleInfo> result, String preUrl, List<VehicleInfo> list) {
        String storagePath = StoragePaths.getRideImagePath();
        for (VehicleInfo info : list) {
            info.setPreUrl(preUrl);
            VehicleInfo vehicle = result.get(info.getId());
            boolean urlChanged = false;
            if (vehicle == null) {
                // insert
                GifDatabase.insertVehicle(info, info.getType());
            } else {
                // update db
                if (!TextUtils.isEmpty(info.getImg())
                        && !TextUtils.equals(info.getPreUrl() + info.getImg(), vehicle.getImg())) {
                    urlChanged = true;
                }

                if ((!TextUtils.isEmpty(info.getvUrl()) && !TextUtils.equals(info.getPreUrl() + info.getvUrl(), vehicle.getvUrl())) ||
                        (!TextUtils.isEmpty(info.getwUrl()) && !TextUtils.equals(info.getPreUrl() + info.getwUrl(), vehicle.getwUrl())) ||
                        (!TextUtils.isEmpty(info.getsUrl()) && !TextUtils.equals(info.getPreUrl() + info.getsUrl(), vehicle.getsUrl()))) {
                    urlChanged = true;
                }

                if (urlChanged) {
                    // The database row is rewritten only when some URL differs.
                    GifDatabase.updateVehicle(info, 16, info.getType());
                }
            }

            if (!TextUtils.isEmpty(info.getImg())) {
                downloadFile(preUrl + info.getImg(), storagePath + info.getId() + ".png", urlChanged);
            }

            // Only one animation file is fetched, chosen in the order mp4, svga, webp, although a
            // change in any of the three URLs marks the row as changed.
            if (!TextUtils.isEmpty(info.getvUrl())) {
                downloadFile(preUrl + info.getvUrl(), storagePath + info.getId() + ".mp4", urlChanged);
            } else if (!TextUtils.isEmpty(info.getsUrl())) {
                downloadFile(preUrl + info.getsUrl(), storagePath + info.getId() + ".svga", urlChanged);
            } else if (!TextUtils.isEmpty(info.getwUrl())) {
                downloadFile(preUrl + info.getwUrl(), storagePath + info.getId() + ".webp", urlChanged);
            }
        }
    }

    /**
     * Fetches one car by id. Its files are always re-downloaded, and the animation prefers svga
     * over webp. The prefix is set on the car before it is inserted.
     */
    public static void preloadCar(int carId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("carId", carId + "");
        HttpRequest.get(PRELOAD_CAR_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .setFollowRedirects(false)
                .enqueue(new ResponseCallback<SingleVehicle>() {
                    @Override
                    public void onSuccess(@NonNull SingleVehicle result) throws Exception {
                        if (result == null || result.car == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(result.car.getImg())) {
                            downloadFile(result.prefix + result.car.getImg(), StoragePaths.getRideImagePath() + result.car.getId() + ".png", true);
                        }

                        if (!TextUtils.isEmpty(result.car.getsUrl())) {
                            downloadFile(result.prefix + result.car.getsUrl(), StoragePaths.getRideImagePath() + result.car.getId() + ".svga", true);
                        } else if (!TextUtils.isEmpty(result.car.getwUrl())) {
                            downloadFile(result.prefix + result.car.getwUrl(), StoragePaths.getRideImagePath() + result.car.getId() + ".webp", true);
                        }

                        result.car.setPreUrl(result.prefix);
                        GifDatabase.insertVehicle(result.car, result.car.getType());
                    }
                });
    }

    /**
     * With delete false, an existing file at path is kept and nothing is fetched. When the
     * downloader meets a file already at path, a length equal to the reported size accepts it;
     * otherwise the base callback decides.
     */
    public static void downloadFile(String url, final String path, boolean delete) {
        if (!delete && new File(path).exists()) {
            return;
        }

        HttpCall
                .createFromPath(url, path)
                .setEnabled(false)
                .addCallback(new DownloadCallback() {
                    @Override
                    public boolean onExistingFile(@NonNull String state, long size) {
                        File file = new File(path);
                        if (file.exists() && file.length() == size) {
                            return true;
                        }
                        return super.onExistingFile(state, size);
                    }
                }, false);
    }
}
