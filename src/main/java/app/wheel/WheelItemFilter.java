package app.wheel;

/**
 * Says which item indexes a wheel keeps on screen; ViewRecycler recycles the views of the others.
 */
public interface WheelItemFilter {

    boolean accept(int index);
}
