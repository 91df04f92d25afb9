/*
 * Stand-in for the Facebook SDK's FacebookException (no Facebook code): a failed Facebook
 * request, with a message.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
