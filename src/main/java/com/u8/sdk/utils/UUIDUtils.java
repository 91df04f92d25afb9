/*
 * Request nonces: a random UUID without its dashes.
 */
package com.u8.sdk.utils;

import java.util.UUID;

public class UUIDUtils {

    public static String getRandomUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
