/*
 * Controls a location source: one-off or ongoing requests that report through LocationCallback,
 * starting and stopping, a locating flag, location options and teardown.
 */
package location;

import com.sohu.qianfan.location.QFLocationOption;

public interface LocationController {
    void requestLocation(LocationCallback locationCallback);

    void requestLocationOnce(LocationCallback locationCallback);

    void startLocation();

    void stopLocation();

    boolean isLocating();

    void setLocationOption(QFLocationOption option);

    void onDestroy();
}
