/*
 * Adapts one uploadPanorama call to the c_2 task type: the constructor passes id, delay and serial
 * up unchanged and keeps the fragment, and execute then runs that fragment's base uploadPanorama.
 */
package com.melrodor.android360.fragments;

import org.a.a.c_2;

class UploadPanoramaTask extends c_2
{

    final EditShareFragment_ fragment;

    UploadPanoramaTask(EditShareFragment_ editShareFragment, String id, int delay, String serial)
    {
        super(id, delay, serial);
        fragment = editShareFragment;
    }

    public void execute()
    {
        try
        {
            fragment.superUploadPanorama();
            return;
        }
        catch (Throwable throwable)
        {
            // Any Throwable from the upload goes to the default uncaught-exception handler with
            // the current thread, instead of propagating out of execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return;
    }
}
