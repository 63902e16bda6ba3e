// Stand-in for the Xiaomi push SDK's MiPushClient. There is no push server here: registration never
// completes, so there is no registration id, and aliases are only kept on this device.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
    private static final Set<String> aliases = new LinkedHashSet<String>();

    private MiPushClient() {
    }

    /**
     * Registration needs Xiaomi's push server, so nothing happens.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    /**
     * Always null: the device never gets registered (see registerPush).
     */
    public static String getRegId(Context context) {
        return null;
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<String>(aliases);
    }
}
