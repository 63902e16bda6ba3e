// Stand-in for the Aliyun (Taobao) hot-fix SDK's PatchLoadStatusListener: the outcome of
// HotFixManager.initialize.
package com.taobao.hotfix;

public interface PatchLoadStatusListener {
    /**
     * code: 1 patch loaded, 6 no patch available, 12 restart needed, 13 engine error.
     */
    void onload(int mode, int code, String info, int handlePatchVersion);
}
