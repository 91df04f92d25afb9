/*
 * Result of one request to the SDK server, delivered on the main thread: successful with the
 * response's data as JSON text, errorApi with the code and message of a server-side refusal, or
 * error when no answer could be had (network failure) or a local check failed.
 */
package com.u8.sdk.http.callback;

public interface NetworkCallback {

    void error(String message);

    void errorApi(int code, String message);

    void successful(String data);
}
