/*
 * Stand-in for the Facebook SDK's Profile (no Facebook code): name and picture of the signed-in
 * Facebook user, as the sign-in result gave them. LoginManager sets the current one after a
 * successful login and clears it on logOut.
 */
package com.facebook;

import android.net.Uri;
import android.text.TextUtils;

public final class Profile {

    private static volatile Profile currentProfile;

    private final String name;
    private final String pictureUrl;

    public Profile(String name, String pictureUrl) {
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }

    /**
     * The picture URL the sign-in returned, whatever size is asked; null when it returned none.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return TextUtils.isEmpty(pictureUrl) ? null : Uri.parse(pictureUrl);
    }
}
