package wa.android.yonyoucrm.h5.services;

/**
 * A JS service waiting for the result of an activity it started (registered by request code).
 */
public interface OnActivityResultForJS {
}
