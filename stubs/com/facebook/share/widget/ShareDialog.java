/* Stand-in for the Facebook SDK's ShareDialog: Facebook's screen sharing a link. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookScreen<Sharer.Result> {

    public static final int REQUEST_CODE = 0xfac1;

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public static boolean canShow(Class<?> contentType) {
        // Only link content passes, while the real SDK also supports other content types.
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        start(new Intent("com.facebook.share").putExtra("link", content.getContentUrl().toString()));
    }

    @Override
    public Sharer.Result read(Intent data) {
        return new Sharer.Result();
    }
}
