package com.dalritor.utility;

import android.content.Context;
import android.content.Intent;

import org.achartengine.GraphicalView;

/**
 * Defining common behaviour for all demo charts.
 */
public interface IDemoChart {

    /**
     * Interface fields are implicitly public static final, so every implementation and caller
     * shares these two key strings.
     */
    String NAME = "name";
    String DESC = "desc";

    /**
     * Returns the name of the chart.
     * 
     * @return the chart name
     */
    String getName();

    /**
     * Returns the description of the chart.
     * 
     * @return the chart description
     */
    String getDesc();

    /**
     * Returns the intent to start the chart as an activity.
     * 
     * @param context the application context
     * @return the built intent
     */
    Intent execute(Context context);

    /**
     * Returns the graphical view for the chart.
     * 
     * @param context the application context
     * @return the graphical view
     */
    GraphicalView getView(Context context);
}
