package com.zy.advert.polymers.polymer.callback;

/**
 * 广告配置初始化结果回调
 */
public interface InitCallBack {
    /**
     * The config was fetched (or read from the cache) and applied.
     */
    void initSuccess();

    /**
     * @param message why the init, or the splash that follows it, did not go ahead
     */
    void initFail(String message);
}
