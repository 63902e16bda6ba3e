/*
 * Passes the FBLIST broadcast on to the one RefreshFb callback set through setRefreshFb. Any other
 * action, or a missing callback, makes the broadcast a no-op.
 */
package com.dalritor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FbBoardCast extends BroadcastReceiver
{
    public static final String FBLIST = "con.dalritor.fbboardCast";

    private RefreshFb mRefreshFb;

    /**
     * Replaces any earlier callback, and passing null stops the relay.
     */
    public void setRefreshFb(RefreshFb refreshFb)
    {
        mRefreshFb = refreshFb;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(FBLIST))
        {
            if (mRefreshFb != null)
            {
                mRefreshFb.refresh();
            }
        }
    }

    public interface RefreshFb
    {
        public void refresh();
    }

}
