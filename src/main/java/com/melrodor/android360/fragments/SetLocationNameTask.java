/*
 * Adapts one setLocationName call to the c_2 task type: the constructor passes id, delay and
 * serial up unchanged and keeps the fragment, and execute then runs that fragment's base
 * setLocationName.
 */
package com.melrodor.android360.fragments;

import org.a.a.c_2;

class SetLocationNameTask extends c_2
{

    final EditShareFragment_ fragment;

    SetLocationNameTask(EditShareFragment_ editShareFragment, String id, int delay, String serial)
    {
        super(id, delay, serial);
        fragment = editShareFragment;
    }

    public void execute()
    {
        try
        {
            fragment.superSetLocationName();
            return;
        }
        catch (Throwable throwable)
        {
            // Any Throwable from the base method goes to the default uncaught-exception handler
            // with the current thread, instead of propagating out of execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return;
    }
}
