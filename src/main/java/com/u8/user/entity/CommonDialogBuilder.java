/*
 * Everything AccountCommonTipDialog shows besides the title bar: the description with its gravity
 * and, when desNeedJumpUrl is on, the JumpUrlInfo links inside it; button one (text, shown unless
 * turned off) and button two (text, optional background drawable replacing the layout's).
 */
package com.u8.user.entity;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import java.util.List;

/**
 * All fields are plain settings with no checks; null texts or a null drawable leave the layout's
 * own button text and background in place.
 */
public class CommonDialogBuilder extends DialogBuilder {

    private String des;
    /**
     * Holds android.view.Gravity flags that AccountCommonTipDialog passes to the description's
     * setGravity; CENTER centres the text both ways.
     */
    private int desGravity = Gravity.CENTER;
    private String txtOneButton;
    private String txtTwoButton;
    /**
     * True by default, so button one shows unless a caller turns it off; button two has no such
     * switch and always stays visible.
     */
    private boolean showOneButton = true;
    private Drawable twoButtonBg;
    /**
     * Links are built only when this is on and desJumpInfoList is not null; either one alone
     * leaves the description as plain text.
     */
    private boolean desNeedJumpUrl;
    /**
     * The list is kept as given, so changes made to it before a dialog is built show up in that
     * dialog.
     */
    private List<JumpUrlInfo> desJumpInfoList;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getDesGravity() {
        return desGravity;
    }

    public void setDesGravity(int desGravity) {
        this.desGravity = desGravity;
    }

    public String getTxtOneButton() {
        return txtOneButton;
    }

    public void setTxtOneButton(String txtOneButton) {
        this.txtOneButton = txtOneButton;
    }

    public String getTxtTwoButton() {
        return txtTwoButton;
    }

    public void setTxtTwoButton(String txtTwoButton) {
        this.txtTwoButton = txtTwoButton;
    }

    public boolean isShowOneButton() {
        return showOneButton;
    }

    public void setShowOneButton(boolean showOneButton) {
        this.showOneButton = showOneButton;
    }

    public Drawable getTwoButtonBg() {
        return twoButtonBg;
    }

    public void setTwoButtonBg(Drawable twoButtonBg) {
        this.twoButtonBg = twoButtonBg;
    }

    public boolean isDesNeedJumpUrl() {
        return desNeedJumpUrl;
    }

    public void setDesNeedJumpUrl(boolean desNeedJumpUrl) {
        this.desNeedJumpUrl = desNeedJumpUrl;
    }

    public List<JumpUrlInfo> getDesJumpInfoList() {
        return desJumpInfoList;
    }

    public void setDesJumpInfoList(List<JumpUrlInfo> desJumpInfoList) {
        this.desJumpInfoList = desJumpInfoList;
    }
}
