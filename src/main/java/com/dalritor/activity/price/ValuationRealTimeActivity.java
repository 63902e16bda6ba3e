/*
 * Shows a real-time valuation screen: onCreate gives the dashboard view its angles, and
 * animPointer then sweeps a pointer image once over it.
 */
package com.dalritor.activity.price;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.view.DashboardView;

public class ValuationRealTimeActivity extends BaseActivity {
    ImageView pointerI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valuation_realtime);
        DashboardView dashboardView = (DashboardView) findViewById(R.id.aa);

        dashboardView.setGeneralAngle(75);
        dashboardView.setBestAngle(50);
        dashboardView.setBestAngle(55);

        pointerI = (ImageView) findViewById(R.id.pointer);


        animPointer();
    }

    private void animPointer() {
        System.out.println("pointerI.getWidth()/2" + pointerI.getHeight() / 2);
        // A pivot of 1.0f relative to self is the image's bottom-right corner, so the pointer
        // swings 90 degrees clockwise around it over 2 seconds; setFillAfter keeps it at the end
        // angle.
        RotateAnimation animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        pointerI.setAnimation(animation);
    }
}
