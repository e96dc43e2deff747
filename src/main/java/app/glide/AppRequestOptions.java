package app.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of AppRequestManager: options it is given are applied onto one of these,
 * so the options it holds always have this class.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
}
