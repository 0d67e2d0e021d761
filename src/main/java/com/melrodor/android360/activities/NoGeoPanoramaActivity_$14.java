package com.melrodor.android360.activities;

import com.alriza.api.models.Place;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task built by updatePanoPlace. It carries the Place given at call time to the superclass method.
 */
class NoGeoPanoramaActivity_$14 extends BackgroundExecutor.Task
{

    final NoGeoPanoramaActivity_ activity;
    final Place place;

    @Override
    public void execute()
    {
        try
        {
            NoGeoPanoramaActivity_.callSuperUpdatePanoPlace(activity, place);
            return;
        }
        catch (Throwable throwable)
        {
            // Any Throwable is routed to the default uncaught handler and not rethrown from
            // execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    NoGeoPanoramaActivity_$14(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, Place place)
    {
        super(id, delay, serial);
        this.activity = activity;
        this.place = place;
    }
}
