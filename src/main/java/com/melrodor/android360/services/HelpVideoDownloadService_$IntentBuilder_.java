/*
 * Builds the Intent that starts HelpVideoDownloadService_, fixing the target class so callers only
 * supply a Context.
 */
package com.melrodor.android360.services;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public class HelpVideoDownloadService_$IntentBuilder_
    extends ServiceIntentBuilder<HelpVideoDownloadService_$IntentBuilder_>
{


    public HelpVideoDownloadService_$IntentBuilder_(Context context) {
        super(context, HelpVideoDownloadService_.class);
    }

}
