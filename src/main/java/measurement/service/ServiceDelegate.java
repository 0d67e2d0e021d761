/*
 * Work a service can delegate: a stop check per start id, intent handling and a job-finished
 * notification.
 */
package measurement.service;

import android.app.job.JobParameters;
import android.content.Intent;

public interface ServiceDelegate {

    boolean isServiceStopped(int startId);

    void handleIntent(Intent intent);

    void onJobFinished(JobParameters jobParameters, boolean flag);
}
