/*
 * Performs a login or an account switch with a third-party platform credential plus device
 * identifiers, and routes the result to U8SDK. isSwitch decides whether success and failure go to
 * the switch-account listeners or the login listeners, through the shared helpers in
 * UserBaseRequest. preAction checks the credential and getContent builds the signed body. doPost
 * wraps the caller's callback so the SDK listeners and the login-result event always follow it.
 */
package com.u8.user.request;

import android.text.TextUtils;

import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.http.callback.NetworkCallback;
import com.u8.sdk.utils.AppDeviceUtils;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.MD5Util;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.ToastUtil;
import com.u8.sdk.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequest extends UserBaseRequest{

    private final String platformId;
    private final String platformType;
    private final String nickName;
    private final String avatar;
    private final boolean isSwitch;

    public LoginRequest(String platformId, String platformType, String nickName, String avatar, boolean isSwitch) {
        this.platformId = platformId;
        this.platformType = platformType;
        this.nickName = nickName;
        this.avatar = avatar;
        this.isSwitch = isSwitch;
    }

    @Override
    public String getAction() {
        return "/usercenter/v3/login";
    }

    @Override
    public boolean preAction() {
        // Only "gg" and "fb" logins require a platformId; any other platform type passes with an
        // empty one.
        if((platformType.equals("gg") || platformType.equals("fb")) && TextUtils.isEmpty(platformId)){
            ToastUtil.show(ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.u8_account_platform_id_empty"));
            return false;
        }
        return super.preAction();
    }

    @Override
    public String getContent() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("device_id", AppDeviceUtils.getDeviceId());  //获取设备ID
        parameters.put("uuid", AppDeviceUtils.getUUID());
        parameters.put("platform_type", platformType);  //平台类型
        JSONObject oauth = new JSONObject();
        try {
            // Same routing as binding: "fb" puts platformId in platform_id, "gg" puts it in
            // access_token, and other types leave both empty.
            oauth.put("platform_id", platformType.equals("fb") ? platformId : "");
            oauth.put("access_token", platformType.equals("gg") ? platformId : "");
            oauth.put("nickname", nickName == null ? "" : nickName);
            oauth.put("avatar", avatar == null ? "" : avatar);
        } catch (Throwable e) {
            LogUtil.e("login, get content failed", e);
        }
        parameters.put("extend", oauth.toString());  //扩展数据
        parameters.put("timestamp", System.currentTimeMillis());
        parameters.put("nonce", UUIDUtils.getRandomUUID());
        // Signed before "sign" is added, so the signature covers device_id, uuid, platform_type,
        // extend, timestamp and nonce.
        String signRet = MD5Util.getSign(parameters);  //签名方式(MD5)
        parameters.put("sign", signRet);  //签名数据

        JSONObject jsonObject = new JSONObject(parameters);

        return jsonObject.toString();
    }

    public void doPost(){
        this.doPost(null);
    }

    @Override
    public void doPost(final NetworkCallback callback) {

        super.doPost(new NetworkCallback() {
            @Override
            public void error(String error) {

                if(callback != null){
                    callback.error(error);
                }

                // The failure reaches the caller first and then the SDK. In errorApi the code and
                // message are joined, e.g. 500 and "msg" become "500-msg".
                handleLoginBindErrorCallBack(isSwitch, platformType, error);
            }

            @Override
            public void errorApi(int code, String error) {

                if(callback != null){
                    callback.errorApi(code, error);
                }

                handleLoginBindErrorCallBack(isSwitch, platformType, code + "-" + error);
            }

            @Override
            public void successful(String content) {

                // An empty body is treated as a failure. The caller gets a message chosen by
                // isSwitch, and the SDK gets a fixed reason saying the user info is empty.
                if (TextUtils.isEmpty(content)){
                    if(callback != null){
                        callback.error(isSwitch ? "切换账号失败,data is null" : "登录失败,data is null");
                    }
                    handleLoginBindErrorCallBack(isSwitch, platformType, "用户信息为空");
                    return;
                }

                // The success event is logged with the platform type as the login method. The
                // response is then parsed, and the result goes to the login or switch listener
                // before the caller's callback.
                handleTDEventResult(platformType);

                U8UserInfo u8UserInfo = updateU8UserInfo(content);

                handleLoginBindSuccessCallBack(isSwitch, u8UserInfo);

                if(callback != null){
                    callback.successful(content);
                }

            }
        });

    }
}
