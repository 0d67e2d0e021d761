package com.melrodor.android360.services;

import android.content.Context;

import org.a.a.a.f;

public class HelpVideoDownloadService_$IntentBuilder_
    extends f<HelpVideoDownloadService_$IntentBuilder_>
{


    /**
     * Binds the intent to the generated subclass rather than the base service.
     */
    public HelpVideoDownloadService_$IntentBuilder_(Context context) {
        super(context, HelpVideoDownloadService_.class);
    }

}
