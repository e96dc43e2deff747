package app.ratiolayout;

/**
 * Lets the ratio and its reference dimension be changed at runtime.
 */
public interface RatioTarget {

    /**
     * set ratio dynamically
     */
    void setRatio(float ratio);

    /**
     * set standard dynamically
     */
    void setStandard(int standard);
}
