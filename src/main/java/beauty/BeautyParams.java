package beauty;

/**
 * The anchor's face beauty levels (whitening, skin smoothing, cheek thinning, eye enlarging) and
 * the kind of beauty they are for.
 */
public class BeautyParams {

    private double whiten;
    private int blur;
    private double cheekThin;
    private double eyeEnlarge;
    private int type;

    public double getWhiten() {
        return whiten;
    }

    public void setWhiten(double whiten) {
        this.whiten = whiten;
    }

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public double getCheekThin() {
        return cheekThin;
    }

    public void setCheekThin(double cheekThin) {
        this.cheekThin = cheekThin;
    }

    public double getEyeEnlarge() {
        return eyeEnlarge;
    }

    public void setEyeEnlarge(double eyeEnlarge) {
        this.eyeEnlarge = eyeEnlarge;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
