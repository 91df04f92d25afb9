/*
 * Attempts an automatic login with the access token and account id that U8SDK already holds, and
 * reports every outcome as an "auto" login-result event. The user info is captured once when the
 * request is created, so preAction and getContent read the same snapshot. getContent relies on
 * preAction having rejected a null snapshot. On success the response replaces the stored user
 * info.
 */
package com.u8.user.request;

import android.text.TextUtils;

import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.http.callback.NetworkCallback;
import com.u8.sdk.utils.MD5Util;
import com.u8.sdk.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckAutoLoginRequest extends UserBaseRequest{

    /**
     * Read at construction, so later changes to the SDK's user info are not seen by this request.
     */
    private final U8UserInfo userInfo = U8SDK.getInstance().getU8UserInfo();
    @Override
    public String getAction() {
        return "/usercenter/v3/auto/login";
    }

    @Override
    public boolean preAction() {
        // Proceeds only with a non-null snapshot, a non-empty token and a non-zero account id.
        // Otherwise the inherited callback, if set, receives "no data" and nothing is posted.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getAccessToken()) && userInfo.getAccountId() != 0){
            return true;
        }

        if(callback != null){
            callback.error("no data");
        }
        return false;
    }

    @Override
    public String getContent() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("account_id", userInfo.getAccountId());
        parameters.put("access_token", userInfo.getAccessToken());
        parameters.put("platform_type", userInfo.getPlatformType());
        parameters.put("timestamp", System.currentTimeMillis());
        parameters.put("nonce", UUIDUtils.getRandomUUID());
        String signRet = MD5Util.getSign(parameters);  //签名方式(MD5)
        parameters.put("sign", signRet);

        JSONObject jsonObject = new JSONObject(parameters);

        return jsonObject.toString();
    }

    public void doPost(final NetworkCallback callback) {

        super.doPost(new NetworkCallback() {
            @Override
            public void error(String error) {

                handleTDEventResult("auto",false,error);

                if (callback != null) {
                    callback.error(error);
                }
            }

            @Override
            public void errorApi(int code, String error) {

                // API errors are logged as "code-error", while the caller still gets the code and
                // the message separately.
                handleTDEventResult("auto",false,code + "-" + error);

                if(callback != null){
                    callback.errorApi(code, error);
                }
            }

            @Override
            public void successful(String content) {

                // An empty response body counts as a failure, both in the event and for the
                // caller, even though the request itself completed.
                if (TextUtils.isEmpty(content)){
                    String errorMsg = "auto login fail: data is null";
                    handleTDEventResult("auto",false,errorMsg);
                    if (callback != null) {
                        callback.error(errorMsg);
                    }
                    return;
                }

                handleTDEventResult("auto",true,"");

                updateU8UserInfo(content);//解析用户数据

                if(callback != null){
                    callback.successful(content);
                }
            }
        });

    }
}
