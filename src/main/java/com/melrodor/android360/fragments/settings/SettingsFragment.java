package com.melrodor.android360.fragments.settings;

import com.alriza.api.models.Permissions;
import com.melrodor.android360.activities.SettingsActivity;

/**
 * The app settings under their older name. Its permission calls are those of the app settings
 * screen: load the notification permissions, save them, show them.
 */
public class SettingsFragment extends SettingsActivity.AppSettingsFragment {

    public void getPermissions() {
        loadPermissions();
    }

    public void updatePermissions() {
        savePermissions();
    }

    public void updateUiWithPermissions(Permissions permissions) {
        applyPermissions(permissions);
    }
}
