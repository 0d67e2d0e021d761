package com.melrodor.android360.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.utils.Logger;

/**
 * Removes the user's account: the remove button asks the server to delete it, with the reason the
 * user gave, if any; then the account's data is cleared on this device and the start screen opens.
 * RemoveAccountActivity_ sets tmApi, binds the remove button (R.id.remove_account) to remove(),
 * runs deleteAccount in the background and backToStart on the main thread.
 */
public class RemoveAccountActivity extends BaseNonSlidingActivity {

    private static final String TAG = "RemoveAccountActivity";

    TmApiClient tmApi;

    private EditText reasonInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_account);
        reasonInput = (EditText) findViewById(R.id.message);
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }

    public void remove() {
        // Without a session there is no account to delete, so the login dialog is offered and
        // nothing is sent.
        if (!session.isExists()) {
            showLoginDialog(TAG);
            return;
        }
        showProgress(getString(R.string.remove_account), getString(R.string.please_wait));
        deleteAccount();
    }

    public void deleteAccount() {
        try {
            // The reason may be empty; the text goes to the server exactly as typed.
            tmApi.client(TAG, "deleteUser").deleteUser(session.getUser_id(), session.getUser_id(),
                    session.getAccess_token(), reasonInput.getText().toString());
            postAnalytics(new AppAnalytics("profile", "remove_account", TAG, deviceId));
            // Local data is cleared only once the server call has returned. On failure the session
            // stays, so the user can try again.
            backToStart();
        } catch (Exception e) {
            Logger.e(TAG, "deleteAccount", e);
            // remove() showed the progress, so every exit path must hide it.
            hideProgress();
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    /** The account is gone: nothing of it stays on this device. */
    public void backToStart() {
        hideProgress();
        prefs.clearUserData();
        // The stored user data and the in-memory session both go, so no screen opened afterwards
        // still finds the account.
        app.session = null;
        showStart();
    }
}
