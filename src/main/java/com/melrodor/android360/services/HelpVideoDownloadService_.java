/*
 * Subclass of HelpVideoDownloadService whose static intent method returns a builder targeting this
 * class.
 */
package com.melrodor.android360.services;

import android.content.Context;

public final class HelpVideoDownloadService_
    extends HelpVideoDownloadService
{


    public static HelpVideoDownloadService_$IntentBuilder_ intent(Context context) {
        return new HelpVideoDownloadService_$IntentBuilder_(context);
    }

}
