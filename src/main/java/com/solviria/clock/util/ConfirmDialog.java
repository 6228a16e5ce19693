package com.solviria.clock.util;

import android.app.Activity;
import android.app.AlertDialog;

/** A prompt with two answers: the first rates the app, the second leaves. */
public class ConfirmDialog {
    /** With finishOnLeave, leaving also finishes the activity. */
    public void show(final Activity activity, String title, String message, final boolean finishOnLeave) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Rate", (dialog, which) -> new AppDialogs().rateApp(activity, activity.getPackageName()))
                .setNegativeButton("Exit", (dialog, which) -> {
                    if (finishOnLeave)
                        activity.finish();
                })
                .show();
    }
}
