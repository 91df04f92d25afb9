/*
 * One link inside a dialog description: the key text that becomes the link, its colour as a
 * colour string such as "#FF0094FF", and the web page (url and title) a tap opens.
 */
package com.u8.user.entity;

public class JumpUrlInfo {

    private String key;
    private String title;
    private String jumpUrl;
    private String keyColor;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getKeyColor() {
        return keyColor;
    }

    public void setKeyColor(String keyColor) {
        this.keyColor = keyColor;
    }
}
