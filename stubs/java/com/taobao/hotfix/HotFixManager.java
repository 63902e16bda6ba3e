// Stand-in for the Aliyun (Taobao) hot-fix SDK's HotFixManager. There is no patch server and no patch here:
// initialize() reports through the listener that no patch is available (code 6) and loads nothing.
package com.taobao.hotfix;

import android.app.Application;

public class HotFixManager {
    private static final int MODE_NORMAL = 0;
    private static final int CODE_NO_PATCH = 6;

    private static final HotFixManager instance = new HotFixManager();

    private PatchLoadStatusListener listener;

    private HotFixManager() {
    }

    public static HotFixManager getInstance() {
        return instance;
    }

    // The settings below identify the app to the patch server, which is not here, so they are not kept.

    public HotFixManager setContext(Application application) {
        return this;
    }

    public HotFixManager setAppVersion(String appVersion) {
        return this;
    }

    public HotFixManager setAppId(String appId) {
        return this;
    }

    public HotFixManager setAesKey(String aesKey) {
        return this;
    }

    public HotFixManager setSupportHotpatch(boolean supportHotpatch) {
        return this;
    }

    public HotFixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public HotFixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        // Reported at once, inside initialize(); the SDK reports only after its patch server
        // answers.
        if (listener != null) {
            listener.onload(MODE_NORMAL, CODE_NO_PATCH, "no patch available", 0);
        }
    }

    /**
     * There are no patches to remove.
     */
    public void cleanPatches(boolean killProcess) {
    }
}
