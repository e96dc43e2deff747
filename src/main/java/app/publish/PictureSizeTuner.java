/*
 * Averages positive output-size samples and, when evaluate runs, lowers the stored picture-size
 * preference by one step if that average falls well below the baseline. Callers use the shared
 * instance in this order: setBaseline, then addSample for each measurement, then evaluate.
 * evaluate also drops the instance, so the next getInstance starts with empty samples.
 */
package app.publish;

import com.sohu.qianfan.base.preference.BestPublishConfig;
import com.sohu.qianfan.preference.QFPreference;

import java.util.ArrayList;

public class PictureSizeTuner {

    public static PictureSizeTuner instance;
    public static final float RATIO_THRESHOLD = 5 / 7.f;

    public static PictureSizeTuner getInstance() {
        if (instance == null) {
            synchronized (PictureSizeTuner.class) {
                if (instance == null) {
                    instance = new PictureSizeTuner();
                }
            }
        }
        return instance;
    }

    public ArrayList<Float> samples = new ArrayList<>();
    public float baselineSize;
    public int currentIndex = -1;

    public void evaluate() {
        if (currentIndex < 0 || baselineSize < 0) {
            return;
        }

        final int count = samples.size();
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += samples.get(i);
        }
        applyIfBelowThreshold(sum / count);
        instance = null;
    }

    public final void applyIfBelowThreshold(float sample) {
        // The setting is lowered only when the average is under 5/7 of the baseline. With a
        // baseline of 700 the cutoff is 500, so an average of 480 stores currentIndex - 1, and 520
        // changes nothing.
        if ((int) sample != baselineSize && sample < baselineSize * RATIO_THRESHOLD) {
            QFPreference.get(BestPublishConfig.class).setPictureSize(currentIndex - 1);
        }
    }

    public void setBaseline(int baselineValue, int currentIndex) {
        this.baselineSize = baselineValue;
        this.currentIndex = currentIndex;
    }

    public void addSample(float outputSize) {
        if (outputSize <= 0) {
            return;
        }
        samples.add(outputSize);
    }
}
