package com.melrodor.android360.api;

import android.content.Context;

import org.a.a.b.c_2;

public final class ApiAuthHeaderInterceptor_
    extends ApiAuthHeaderInterceptor
{

    private static ApiAuthHeaderInterceptor_ instance_;
    private Context context_;

    private ApiAuthHeaderInterceptor_(Context context) {
        context_ = context;
    }

    public static ApiAuthHeaderInterceptor_ getInstance_(Context context) {
        if (instance_ == null) {
            org.a.a.b.c_2 previousScope_ = c_2.a(null);
            instance_ = new ApiAuthHeaderInterceptor_(context.getApplicationContext());
            instance_.init_();
            c_2.a(previousScope_);
        }
        return instance_;
    }

    private void init_() {
    }

}
