/*
 * Passes the MODIFY_MILE_ACTION broadcast on to one IModifyMile callback. It hands over the whole
 * intent, so the callback can read whatever extras the sender attached.
 */
package com.dalritor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ModifyMileBoardCast extends BroadcastReceiver
{
    public static final String MODIFY_MILE_ACTION = "con.dalritor.modifymile";

    private IModifyMile iModifyMile;

    /**
     * Only the last callback set is kept. When none is set, matching broadcasts are dropped.
     */
    public void setiModifyMile(IModifyMile iModifyMile)
    {
        this.iModifyMile = iModifyMile;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(MODIFY_MILE_ACTION))
        {
            if (iModifyMile != null)
            {
                iModifyMile.modifySuccess(intent);
            }
        }
    }

    public interface IModifyMile
    {
        public void modifySuccess(Intent intent);
    }
}
