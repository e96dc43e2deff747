/*
 * Holds resource ID constants in nested classes; Attrs declares none.
 */
package app.resources;

public final class ResourceIds {

    public static final class Attrs {
    }

    public static final class DummyIds {
        public static int sohufacedetection_dummy = 0x7f020000;
    }
}
