/*
 * onCreate forwards the recipients, subject and text of the incoming intent into a new text/plain
 * intent. That intent uses the named action and carries the log appended after a blank line. It
 * goes through a chooser, and the activity finishes whether or not a target was found. collectLog
 * dumps logcat and keeps only the newest lines in a bounded deque.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melrodor.android360.R;
import com.melrodor.android360.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;

/**
 * Answers the log-collector SEND_LOG action: appends the app's recent log to the prepared text
 * and hands it to the send action (an email app) the intent names, then closes.
 */
public class SendLogActivity extends Activity {

    private static final String TAG = "SendLogActivity";
    public static final String EXTRA_SEND_INTENT_ACTION = "com.xtralogic.logcollector.intent.extra.SEND_INTENT_ACTION";
    private static final int MAX_LOG_LINES = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String action = in.getStringExtra(EXTRA_SEND_INTENT_ACTION);
        String text = in.getStringExtra(Intent.EXTRA_TEXT);

        // Falls back to ACTION_SEND when the extra is missing. Null text becomes "", so the body
        // then starts with the blank line.
        Intent send = new Intent(action != null ? action : Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_EMAIL, in.getStringArrayExtra(Intent.EXTRA_EMAIL))
                .putExtra(Intent.EXTRA_SUBJECT, in.getStringExtra(Intent.EXTRA_SUBJECT))
                .putExtra(Intent.EXTRA_TEXT, (text != null ? text : "") + "\n\n" + collectLog());
        try {
            startActivity(Intent.createChooser(send, getString(R.string.send_feedback)));
        } catch (ActivityNotFoundException e) {
            // Shown when the chooser could not be started.
            Toast.makeText(this, R.string.no_email_app, Toast.LENGTH_LONG).show();
        }
        // Runs in both paths; this activity has no screen of its own.
        finish();
    }

    /** The last lines of this process's log, or "" where the log cannot be read. */
    private String collectLog() {
        ArrayDeque<String> lines = new ArrayDeque<>();
        try {
            // "-d" dumps the current buffer and exits, so the read loop ends. "-v time" puts a
            // timestamp on each line.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
                if (lines.size() > MAX_LOG_LINES)
                    lines.removeFirst();
            }
            reader.close();
        } catch (Exception e) {
            // Lines read before the failure are still returned.
            Logger.w(TAG, "log not readable: " + e);
        }
        StringBuilder sb = new StringBuilder();
        // Each kept line is written back with a trailing newline.
        for (String l : lines)
            sb.append(l).append('\n');
        return sb.toString();
    }
}
