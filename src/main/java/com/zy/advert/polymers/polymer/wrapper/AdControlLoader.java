/*
 * Fetches ad-control settings with an asynchronous POST and keeps the parsed result in memory. A
 * response body is decrypted with a key made by MD5-hashing the model sign joined with the
 * channel, then parsed with Gson into the control bean. The body is cached only when it comes from
 * the server and its code matches the OK code. When no body is given, the cached one is read
 * instead. getAdControlInfo uses that cache fallback until a fetch succeeds, and request failures
 * are only logged.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.adconfigbean.ZyControlBean;
import com.zy.advert.basics.configs.adconfigbean.ZyControlDataBean;
import com.zy.advert.basics.utils.Cache;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.util.DataDecryptor;
import com.zy.advert.polymers.polymer.util.Md5Utils;
import com.zy.advert.polymers.polymer.util.ServerHost;
import com.zy.advert.polymers.polymer.http.HttpRequester;

import java.util.HashMap;

/*
  广告控制,单独请求接口
 */
public class AdControlLoader implements HttpRequester.RequestCallback {
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static final AdControlLoader instance = new AdControlLoader();
    /**
     * Last successfully parsed control info; stays null until a body decrypts and has a data
     * section, and a later failed parse does not clear it.
     */
    private ZyControlDataBean.ZyAdControlInfo adControlInfo;

    public static AdControlLoader getInstance() {
        return instance;
    }

    private AdControlLoader() {
    }

    /**
     * 拉取广告控制
     */
    void fetch() {
        HashMap<String, Object> params = AdRequestParams.getInstance().buildInitParams();
        // The tag is null, and the reply comes back through onSuccess or onFailure on this same
        // object.
        HttpRequester.requestAsync(ServerHost.getControlUrl(), params, HttpRequester.HttpMethod.POST, null, this);
    }

    @Override
    public void onSuccess(String body, Object tag) {
        LogUtils.d("zy_control onComplete");
        // save is true, so this body can be written to the cache for later launches.
        loadControl(body, true);
    }


    @Override
    public void onFailure(Object error) {
        // A failure leaves adControlInfo unchanged and schedules no retry.
        if (LogUtils.isOpenDebug()) {
            LogUtils.d("zy_control onFault:" + (error != null ? error.toString() : null));
        }
    }

    /**
     * 获取服务端的广告控制
     */
    ZyControlDataBean.ZyAdControlInfo getAdControlInfo() {
        if (adControlInfo == null) {
            // Before any server response, parse the cached body instead; save is false so the
            // cache is not rewritten with its own content. Returns null if the cache is empty or
            // cannot be parsed.
            return loadControl(null, false);
        }
        return adControlInfo;
    }

    /**
     * 解析广告控制数据,无数据时读取缓存
     */
    private ZyControlDataBean.ZyAdControlInfo loadControl(String body, boolean save) {
        Application application = BaseAgent.getApplication();
        // A null or empty body triggers the cache read, but only when an Application is available;
        // otherwise the current field value is returned.
        if (TextUtils.isEmpty(body) && application != null) {
            body = Cache.getInstance(application).get("controlKey");
        }

        if (!TextUtils.isEmpty(body)) {
            // 生成解密用的key
            String signAndChannel = AdRequestParams.getInstance().getModelSign() + Constant.channel;
            // The key depends on the model sign and the channel, so both must already be set when
            // a body is parsed, or decryption gets a different key.
            String desKey = Md5Utils.md5(signAndChannel);
            try {
                String result = DataDecryptor.decrypt(desKey, body);
                Gson jsonParser = new Gson();
                ZyControlBean controlBean = jsonParser.fromJson(result, ZyControlBean.class);
                // These early returns give null even when an older adControlInfo is still held.
                if (controlBean == null) return null;

                if (LogUtils.isOpenDebug()) {
                    LogUtils.d("zy_control onComplete,code" + controlBean.getCode() + " msg:" + controlBean.getMsg());
                }
                String code = controlBean.getCode();
                ZyControlDataBean dataBean = controlBean.getData();
                if (dataBean == null) {
                    return null;
                }
                // Assigned whatever the response code is; only the caching step below checks the
                // code.
                adControlInfo = dataBean.getAd_ctrl();
                if (save && Constant.RESPOND_OK_CODE.equals(code)) {// 服务端返回成功缓存起来,下次使用
                    Cache.getInstance(application).put("controlKey", body);
                }
                LogUtils.d("zy_control:" + code + " msg:" + controlBean.getMsg() + " result:");
            } catch (Exception e) {
                // Decryption and parse errors are swallowed, and the method then returns the
                // previously held value.
                e.printStackTrace();
            }
        }
        return adControlInfo;
    }
}
