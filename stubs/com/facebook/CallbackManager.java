/*
 * Stand-in for the Facebook SDK's CallbackManager (no Facebook code): the app hands it every
 * activity result, and it passes the result to the handler registered for that request code
 * (LoginManager registers one for LoginManager.REQUEST_CODE). Results under other codes are
 * ignored and give false.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {

    /**
     * What a registered handler receives: the result code and Intent of its request.
     */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
