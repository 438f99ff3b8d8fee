/* Stand-in for the Facebook SDK's AppInviteDialog: Facebook's screen inviting friends to the app. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookScreen<AppInviteDialog.Result> {

    public static final int REQUEST_CODE = 0xfac2;

    public static class Result {
    }

    public AppInviteDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public static boolean canShow() {
        // Fixed true here, while the real SDK checks whether the device can show it.
        return true;
    }

    public void show(Activity activity, AppInviteContent content) {
        start(new Intent("com.facebook.app_invite").putExtra("app_link_url", content.getApplinkUrl())
                .putExtra("preview_image_url", content.getPreviewImageUrl()));
    }

    @Override
    public Result read(Intent data) {
        return new Result();
    }
}
