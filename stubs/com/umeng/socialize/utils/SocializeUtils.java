/*
 * Stand-in for the Umeng social SDK's SocializeUtils: b(dialog) shows a progress dialog,
 * a(dialog) dismisses it.
 */
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {
    public static void a(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void b(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
