package com.ralritia.sikkimedutech.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeHelper {

    /**
     * The YouTube API key of the app. The first commit does not hold it, so it is empty.
     */
    public static final String DEVELOPER_KEY = "";

    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([\\w-]+)");

    /**
     * The video id of a YouTube link (youtube.com/watch?v=ID, youtu.be/ID or /embed/ID); null
     * when the link holds none.
     */
    public static String getVideoID(String url) {
        if (url == null) return null;
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * The video id of a short link such as https://youtu.be/ID?t=10.
     */
    public static String getVideoIDFromShortLink(String url) {
        if (url == null) return null;
        String id = url.substring(url.lastIndexOf('/') + 1);
        int end = id.indexOf('?');
        return end >= 0 ? id.substring(0, end) : id;
    }
}
