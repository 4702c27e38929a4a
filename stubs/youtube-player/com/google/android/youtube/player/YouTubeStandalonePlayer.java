/*
 * Stand-in for the YouTube player API's standalone player, which no registry serves: only the
 * members that the app calls. The intent it makes is for the YouTube app, which plays the video
 * where it is installed.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
                .setPackage("com.google.android.youtube")
                .putExtra("developer_key", developerKey)
                .putExtra("start_time_millis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }

    /**
     * The player's answer, read from the result intent; an answer it can't read is an unknown error.
     */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent result) {
        String name = result == null ? null : result.getStringExtra(EXTRA_INITIALIZATION_RESULT);
        for (YouTubeInitializationResult value : YouTubeInitializationResult.values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return YouTubeInitializationResult.UNKNOWN_ERROR;
    }
}
