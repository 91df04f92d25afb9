/*
 * Builds and posts a signed request that binds a third-party platform identity to the current
 * account, then reports the outcome to U8SDK. preAction stops the request when the platform id is
 * empty. getContent assembles the signed JSON body from the constructor fields. doPost wraps the
 * caller's callback so the SDK bind listeners fire on every result. On success the response is
 * parsed into user info before anyone is notified.
 */
package com.u8.user.request;

import android.text.TextUtils;

import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.http.callback.NetworkCallback;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.MD5Util;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.ToastUtil;
import com.u8.sdk.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindRequest extends UserBaseRequest{

    private final String platformId;
    private final String platformType;
    private final String nickName;
    private final String avatar;
    private final boolean isSwitch;

    public BindRequest(String platformId, String platformType, String nickName, String avatar, boolean isSwitch) {
        this.platformId = platformId;
        this.platformType = platformType;
        this.nickName = nickName;
        this.avatar = avatar;
        this.isSwitch = isSwitch;
    }

    @Override
    public boolean preAction() {
        // An empty or null platformId stops the request here with a toast. Otherwise the base
        // class checks still decide whether the request goes out.
        if(TextUtils.isEmpty(platformId)){
            ToastUtil.show(ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.u8_account_platform_id_empty"));
            return false;
        }
        return super.preAction();
    }

    @Override
    public String getAction() {
        return "/usercenter/v3/oversea/bind";
    }

    @Override
    public String getContent() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("account_id", U8SDK.getInstance().getAccountId());
        parameters.put("platform_type", platformType);
        JSONObject oauth = new JSONObject();
        try {
            // The single platformId value is routed by platform type. For "fb" it goes in
            // platform_id and access_token is empty; for "gg" it is the reverse. Any other type
            // sends both as empty strings.
            oauth.put("platform_id", platformType.equals("fb") ? platformId : "");
            oauth.put("access_token", platformType.equals("gg") ? platformId : "");
            oauth.put("nickname", nickName == null ? "" : nickName);
            oauth.put("avatar", avatar == null ? "" : avatar);
        } catch (Throwable e) {
            LogUtil.e("bind request get extend content fail", e);
        }
        // extend carries the object as a JSON string, not as a nested object. A failure in the
        // puts above is only logged, so whatever was added before it is still sent.
        parameters.put("extend", oauth.toString());
        parameters.put("timestamp", System.currentTimeMillis());
        parameters.put("nonce", UUIDUtils.getRandomUUID());
        // The sign is computed over every field added so far, before "sign" itself is added.
        // Timestamp and nonce are therefore covered, and each call yields a fresh signature.
        String signRet = MD5Util.getSign(parameters);  //签名方式(MD5)
        parameters.put("sign", signRet);

        JSONObject jsonObject = new JSONObject(parameters);

        return jsonObject.toString();
    }

    public void doPost(){
        this.doPost(null);
    }

    public void doPost(final NetworkCallback callback) {

        super.doPost(new NetworkCallback() {
            @Override
            public void error(String error) {
                if (callback != null) {
                    callback.error(error);
                }
                // The SDK-level bind failure is reported after the caller's callback. In errorApi
                // the code is folded into the message as "code:error".
                U8SDK.getInstance().onBindFail(error);
            }

            @Override
            public void errorApi(int code, String error) {
                if(callback != null){
                    callback.errorApi(code, error);
                }
                U8SDK.getInstance().onBindFail(code + ":" + error);
            }

            @Override
            public void successful(String content) {

                // User info is updated from the response first, so the SDK listener receives the
                // parsed account before the caller sees the raw content.
                U8UserInfo u8UserInfo = updateU8UserInfo(content);
                U8SDK.getInstance().onBindSuccess(u8UserInfo);

                if(callback != null){
                    callback.successful(content);
                }
            }
        });
    }
}
