package brineto;

/**
 * Told when a praise animation item has finished drawing.
 */
public interface PraiseFinishListener {
    void onFinish();
}
