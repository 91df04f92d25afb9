/*
 * What an account dialog shows in its title bar: the title text and whether the back button is
 * visible. The back button shows unless a caller turns it off; only the login dialog does.
 */
package com.u8.user.entity;

public class DialogBuilder {

    private String title;
    private boolean showGoBack = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowGoBack() {
        return showGoBack;
    }

    public void setShowGoBack(boolean showGoBack) {
        this.showGoBack = showGoBack;
    }
}
