/*
 * Performs a guest login keyed only on device identifiers and the current channel, with no
 * platform credential. Results go to the caller first and then to the shared login handlers, with
 * "visitor" as the platform type. On success the response is parsed into the stored user info.
 */
package com.u8.user.request;

import android.text.TextUtils;

import com.u8.sdk.U8SDK;
import com.u8.sdk.http.callback.NetworkCallback;
import com.u8.sdk.utils.AppDeviceUtils;
import com.u8.sdk.utils.MD5Util;
import com.u8.sdk.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VisitorLoginRequest extends UserBaseRequest{
    @Override
    public String getAction() {
        return "/usercenter/v3/visitor";
    }

    @Override
    public String getContent() {

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("device_id", AppDeviceUtils.getDeviceId());
        parameters.put("uuid", AppDeviceUtils.getUUID());
        parameters.put("channel_id", U8SDK.getInstance().getCurrChannel());
        parameters.put("timestamp", System.currentTimeMillis());
        parameters.put("nonce", UUIDUtils.getRandomUUID());
        // The sign covers every field above and is added last, so it never signs itself.
        String signRet = MD5Util.getSign(parameters);  //签名方式(MD5)
        parameters.put("sign", signRet);

        JSONObject jsonObject = new JSONObject(parameters);

        return jsonObject.toString();
    }

    public void doPost(final NetworkCallback callback) {

        super.doPost(new NetworkCallback() {
            @Override
            public void error(String error) {
                if(callback != null){
                    callback.error(error);
                }
                handleLoginErrorCallBack("visitor", error);
            }

            @Override
            public void errorApi(int code, String error) {
                if(callback != null){
                    callback.errorApi(code, error);
                }
                // Code and message are concatenated with no separator, e.g. 401 and "denied"
                // become "401denied".
                handleLoginErrorCallBack("visitor", code + error);
            }

            @Override
            public void successful(String content) {

                if (TextUtils.isEmpty(content)){
                    if(callback != null){
                        callback.error("登录失败,data is null");
                    }
                    handleLoginErrorCallBack("visitor", "用户信息为空");
                    return;
                }

                // Success records a visitor login event and updates the user info, but no U8SDK
                // login-success listener is called here.
                handleTDEventResult("visitor");

                updateU8UserInfo(content);

                if(callback != null){
                    callback.successful(content);
                }
            }
        });

    }

}
