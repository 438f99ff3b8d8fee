/*
 * Stand-in for the Facebook SDK's CallbackManager: keeps the callback registered for each
 * Facebook screen's request code and hands it that screen's activity result: an "error"
 * extra -> onError, RESULT_OK with the answer -> onSuccess, anything else -> onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Reads the result out of a screen's successful answer. */
    public interface Reader<T> {
        T read(Intent data);
    }

    private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();
    private final Map<Integer, Reader<?>> readers = new HashMap<>();

    public <T> void register(int requestCode, FacebookCallback<T> callback, Reader<T> reader) {
        callbacks.put(requestCode, callback);
        readers.put(requestCode, reader);
    }

    @SuppressWarnings("unchecked")
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Object> callback = (FacebookCallback<Object>) callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onSuccess(readers.get(requestCode).read(data));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
