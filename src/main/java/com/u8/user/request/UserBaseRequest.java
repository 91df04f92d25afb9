/*
 * Shared result handling for user-center requests. It routes login, switch and bind outcomes to
 * the matching U8SDK listeners and records login attempts as "sdk_login_result" custom events.
 * Subclasses call these helpers from inside their doPost callbacks.
 */
package com.u8.user.request;

import android.text.TextUtils;

import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.common.PlatformType;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.request.BaseRequest;
import com.u8.user.helper.UserHelper;

public abstract class UserBaseRequest extends BaseRequest {

    public void handleLoginErrorCallBack(String platformType, String error){
        // Switch mode comes from UserHelper's current state rather than from the caller.
        handleLoginBindErrorCallBack(UserHelper.getInstance().isSwitch(), platformType, error);
    }

    public void handleLoginSuccessCallBack(String content){
        // Always reported as a plain login, never as a switch.
        handleLoginBindSuccessCallBack(false, updateU8UserInfo(content));
    }

    public void handleLoginBindErrorCallBack(boolean isSwitch, String platformType, String error){
        // Switch failures only reach onSwitchAccountFail and log no event. Login failures are
        // prefixed with the platform name, e.g. "name:timeout", or get a default message when
        // error is empty.
        if(isSwitch){
            if(TextUtils.isEmpty(error)){
                error = PlatformType.getPlatformName(platformType) + "切换账号失败";
            }
            U8SDK.getInstance().onSwitchAccountFail(error);
        }else {
            if(!TextUtils.isEmpty(error)){
                error = PlatformType.getPlatformName(platformType) + ":" + error;
            }else {
                error = PlatformType.getPlatformName(platformType) + "登录失败";
            }
            U8SDK.getInstance().onLoginFail(error);
            handleTDEventResult(platformType,false,error);
        }
    }

    public void handleLoginBindSuccessCallBack(boolean isSwitch, U8UserInfo u8UserInfo){
        if(isSwitch){
            U8SDK.getInstance().onSwitchAccountSuccess(u8UserInfo);
        }else {
            U8SDK.getInstance().onLoginSuccess(u8UserInfo);
        }
    }

    public void handleTDEventResult(String loginMethod){
        handleTDEventResult(loginMethod,true,"");
    }

    public void handleTDEventResult(String loginMethod,boolean isSuccess,String error){
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("login_result",isSuccess);
        // reason_for_fail is added only for failures, so success events carry just login_result
        // and login_method.
        if (!isSuccess){
            sdkParams.put("reason_for_fail",error);
        }
        sdkParams.put("login_method",loginMethod);
        UserHelper.getInstance().customEvent("sdk_login_result",sdkParams);
    }
}
