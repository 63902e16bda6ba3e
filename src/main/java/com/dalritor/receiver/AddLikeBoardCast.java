/*
 * Forwards a broadcast with the ADD_REMOVE_LIKE action to the one callback set through
 * setCollectChange, so another part of the app can react when a collection changes.
 */
package com.dalritor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AddLikeBoardCast extends BroadcastReceiver {
    public static final String ADD_REMOVE_LIKE = "con.dalritor.collectchange";
    private CollectChange mCollectChange;

    /**
     * Only one callback is held. A later call replaces the earlier one, and passing null stops the
     * forwarding.
     */
    public void setCollectChange(CollectChange collectChange)    {
        mCollectChange = collectChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ADD_REMOVE_LIKE))  {
            if (mCollectChange != null)  {
                mCollectChange.change();
            }
        }
    }

    public interface CollectChange {
        public void change();
    }
}
