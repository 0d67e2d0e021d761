package com.melrodor.android360.fragments.explore;

import org.a.a.c_2;

/**
 * Adapts one getBlogs call to the c_2 task type: the constructor passes id, delay and serial up
 * unchanged and keeps the fragment, and execute runs its base getBlogs.
 */
class GetBlogsTask extends c_2
{

    final BlogsFragment_ fragment;

    GetBlogsTask(BlogsFragment_ blogsFragment, String id, int delay, String serial)
    {
        super(id, delay, serial);
        fragment = blogsFragment;
    }

    public void execute()
    {
        try
        {
            fragment.superGetBlogs();
            return;
        }
        catch (Throwable throwable)
        {
            // A Throwable from the base fetch goes to the default uncaught-exception handler with
            // the current thread, not out of execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return;
    }
}
