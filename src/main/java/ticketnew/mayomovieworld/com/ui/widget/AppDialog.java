/*
 * Builds an alert through chained setters, shows it, then routes both buttons to the hosting
 * activity, which must implement AppDialogListener. The tag must be a decimal integer string; it
 * is parsed once before showing so that one activity can tell its dialogs apart.
 */
package ticketnew.mayomovieworld.com.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The screens' message dialog: a title, a message, OK and Cancel. A button does not close the
 * dialog by itself; it hands the dialog and the tag, as an int, to the screen's AppDialogListener.
 */
public class AppDialog {

    public interface AppDialogListener {
        void onDialogPositiveClick(Dialog dialog, int tagid);

        void onDialogNegativeClick(Dialog dialog, int tagid);
    }

    private final Activity mActivity;
    private String mTitle;
    private String mMessage;
    private String mTag;
    /**
     * Pass View.GONE or View.INVISIBLE to hide Cancel while leaving OK.
     */
    private int mButton2Visibility = View.VISIBLE;

    private AppDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each call starts a fresh dialog with no settings carried over.
     */
    public static AppDialog getInstance(Activity activity) {
        return new AppDialog(activity);
    }

    public AppDialog withTitle(String title) {
        mTitle = title;
        return this;
    }

    public AppDialog withMessage(String message) {
        mMessage = message;
        return this;
    }

    public AppDialog withMessage(int messageId) {
        return withMessage(mActivity.getString(messageId));
    }

    public AppDialog withTag(String tag) {
        mTag = tag;
        return this;
    }

    public AppDialog isButton2Visible(int visibility) {
        mButton2Visibility = visibility;
        return this;
    }

    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .create();
        // Both lookups run before show. A non-listener activity (ClassCastException) or a
        // non-numeric or null tag (NumberFormatException) therefore fails before anything appears.
        // A tag of "2" reaches the listener as 2.
        final AppDialogListener listener = (AppDialogListener) mActivity;
        final int tagid = Integer.parseInt(mTag);
        dialog.show();
        // Buttons exist only after show(). Replacing their click listeners here stops the usual
        // close on click, so the listener must dismiss the dialog itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDialogPositiveClick(dialog, tagid);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDialogNegativeClick(dialog, tagid);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(mButton2Visibility);
    }
}
