// Stand-in for the large-image viewer library's loading types (no registry serves the library): only the listener type the project names.
package com.shizhefei.view.largeimage;

public class LargeImage {

    /** Told of a large image's loading; the project implements none of it. */
    public interface OnImageLoadListener {
    }
}
