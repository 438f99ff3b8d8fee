/*
 * Stand-in for the Facebook SDK's GameRequestDialog: Facebook's screen sending a game
 * request; its answer carries "request_id" and the "recipients" it was sent to.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookScreen<GameRequestDialog.Result> {

    public static final int REQUEST_CODE = 0xfac3;

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public void show(GameRequestContent content) {
        // This stub starts an Intent with action "com.facebook.game_request" for a result under
        // REQUEST_CODE. The SDK instead shows its own native or web dialog.
        start(new Intent("com.facebook.game_request").putExtra("message", content.getMessage())
                .putStringArrayListExtra("to", new ArrayList<String>(content.getRecipients()))
                .putExtra("title", content.getTitle()).putExtra("data", content.getData()));
    }

    @Override
    public Result read(Intent data) {
        return new Result(data.getStringExtra("request_id"), data.getStringArrayListExtra("recipients"));
    }
}
