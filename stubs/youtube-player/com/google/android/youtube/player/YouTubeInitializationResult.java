/*
 * Stand-in for the YouTube player API's initialization result, which no registry serves: only the
 * members that the app calls.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING("The YouTube app is not installed. Install it to watch the trailer."),
    UNKNOWN_ERROR("The trailer could not be played.");

    private final String mMessage;

    YouTubeInitializationResult(String message) {
        mMessage = message;
    }

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * requestCode is ignored and the dialog offers only OK, unlike the YouTube API, whose dialog
     * starts the fix for the error with this request code.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
