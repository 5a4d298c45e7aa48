/*
 * Stand-in for the Umeng push SDK's registration callback (com.umeng.umsdk:push). The served push
 * AAR needs Android native libraries and its own connection service, which do not load on this
 * host, so UmAgent's push part runs on this stand-in, as does Umeng's analytics (see UMConfigure).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
