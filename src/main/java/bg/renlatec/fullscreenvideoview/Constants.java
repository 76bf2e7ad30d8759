/*
 * Shared constants: a view tag string, time unit conversions, and the rewind and fast-forward step
 * lengths.
 */
package bg.renlatec.fullscreenvideoview;

class Constants {

    public static final String VIEW_TAG_CLICKED = "view_tag:clicked";

    public static final long ONE_MILLISECOND = 1000;
    public static final int ONE_SECOND_MILLISECONDS = 1000;
    public static final int ONE_MINUTE_SECONDS = 60;
    public static final int ONE_HOUR_SECONDS = 3600;
    /**
     * 3600 seconds times 1000 gives 3,600,000 milliseconds per hour.
     */
    public static final int ONE_HOUR_MILLISECONDS = ONE_HOUR_SECONDS * ONE_SECOND_MILLISECONDS;

    static final public int REWIND_DURATION = 5000;
    static final public int FAST_FORWARD_DURATION = 15000;
}
