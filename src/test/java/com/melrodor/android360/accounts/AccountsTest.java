/*
 * Drives the app's account screens under Robolectric against an in-process API server and checks
 * the outcome on both sides. Before each test a server is started and given to Explore, and
 * JobRunner's queued work is cleared. Tests click through real activities and dialogs, use waitFor
 * to poll until the network result lands, then assert on the server's records, on direct HTTP
 * calls, and on the session JSON the app keeps under "session" in the default SharedPreferences.
 * The helpers account and signIn set up a signed-in user without going through the UI, and open
 * starts a screen the way the manifest resolves it.
 */
package com.melrodor.android360.accounts;

import static com.melrodor.android360.explore.Explore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.ProfileActivity;
import com.melrodor.android360.activities.ProfilePasswordEditActivity_;
import com.melrodor.android360.activities.RemoveAccountActivity;
import com.melrodor.android360.activities.SignupActivity;
import com.melrodor.android360.explore.Explore;
import com.melrodor.android360.library.JobRunner;
import com.melrodor.android360.services.ProfilePicUploadService;
import com.yalantis.ucrop.UCrop;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Accounts against the stand-in server: signing up and logging in by e-mail, logging out, a
 * profile and its follow button, editing the profile, the password and the picture, and removing
 * the account; each started from the screen the user reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)
public class AccountsTest {

    /**
     * Started in startServer and stopped in stopServer, so each test gets its own instance.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        app = RuntimeEnvironment.getApplication();
        Explore.useServer(server);
        // Leftover work from an earlier test would otherwise be counted by runWork, which
        // uploadAProfilePicture expects to return 1.
        JobRunner.clearWork();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signUpByEmailThenLogOut() throws Exception {
        // setup takes the activity through create, start, resume and visible, so its views can be
        // clicked at once.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        openEmailDialog(signup);
        AlertDialog dialog = emailDialog(signup);
        fill(dialog, "ana@example.org", "secret1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-up screen finishes only after the account is made and the session is stored.
        waitFor("the sign-up", signup::isFinishing);

        JsonObject ana = server.userByEmail("ana@example.org");
        assertNotNull("the server has the new account", ana);
        String token = storedSession().get("access_token").getAsString();
        assertEquals(ana.get("id").getAsLong(), storedSession().get("user_id").getAsLong());
        // The stored token is accepted now; after logout the same call must get 401. That shows
        // logout ended the token on the server, not just on the device.
        assertEquals(200, http("GET", "users/" + ana.get("id") + "/unread?access_token=" + token, null));
        // The password went with the sign-up: it logs in.
        assertEquals(200, http("POST", "auth-session", "{\"email\":\"ana@example.org\",\"password\":\"secret1\"}"));
        // The next screen is started by action string, so the action is compared rather than a
        // component.
        assertEquals("com.melrodor.android360.activities.ExploreActivity",
                shadowOf(signup).getNextStartedActivity().getAction());

        // Logging out from one's own profile (showProfile opens it without a user id).
        Activity profile = open(new Intent(app, ProfileActivity.class));
        View logout = profile.findViewById(R.id.logout);
        // The logout button shows only once the profile has loaded as the user's own.
        waitFor("the own profile", () -> logout.getVisibility() == View.VISIBLE);
        // Accounts made here get the part of the e-mail before the @ as their username, as these
        // asserts expect.
        assertEquals("ana", text(profile, R.id.username));
        logout.performClick();
        waitFor("the logout", profile::isFinishing);

        // A null preference means the session was removed, not just emptied.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("session", null));
        assertEquals(401, http("GET", "users/" + ana.get("id") + "/unread?access_token=" + token, null));
        assertTrue(shadowOf(profile).getNextStartedActivity().getComponent().getClassName().endsWith("StartActivity"));
    }

    @Test
    public void logInByEmailRefusesEmptyAndWrongPassword() throws Exception {
        // Made directly on the server, so the app holds no session until the dialog logs in.
        long ben = account("ben@example.org", "right-one").get("user_id").getAsLong();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        openEmailDialog(signup);
        AlertDialog dialog = emailDialog(signup);
        TextInputLayout password = dialog.findViewById(R.id.password);

        fill(dialog, "ben@example.org", "");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty password is refused without a request, so running the main looper's queue is
        // enough here; the wrong password below needs waitFor because the server must answer.
        idle();
        assertEquals(app.getString(R.string.the_field_must_not_be_empty), password.getError().toString());

        fill(dialog, "ben@example.org", "wrong-one");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // contentEquals is used because getError returns a CharSequence, not a String.
        waitFor("the refusal", () -> password.getError() != null
                && app.getString(R.string.please_enter_correct_password).contentEquals(password.getError()));
        assertTrue(dialog.isShowing());
        // After a wrong password the dialog stays open and offers the forgot-password link.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.forgot_password).getVisibility());
        // Neither refusal stored a session.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("session", null));

        // The same dialog is reused, so the third try proves a refused login can still succeed.
        fill(dialog, "ben@example.org", "right-one");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the login", signup::isFinishing);
        assertEquals(ben, storedSession().get("user_id").getAsLong());
        assertEquals(200, http("GET", "users/" + ben + "/unread?access_token="
                + storedSession().get("access_token").getAsString(), null));
    }

    @Test
    public void openProfileAndFollowTheUser() throws Exception {
        JsonObject bob = account("bob@example.org", "pw-bob");
        // Signs in as a second account so the profile shown belongs to someone else.
        signIn(account("cy@example.org", "pw-cy"));

        // As showUserProfile opens a user from a stream.
        Activity profile = open(new Intent(app, ProfileActivity.class).putExtra("user_id", bob.get("user_id").getAsLong()));
        Button follow = profile.findViewById(R.id.follow);
        // The follow button becomes visible only after the profile has loaded.
        waitFor("bob's profile", () -> follow.getVisibility() == View.VISIBLE);
        assertEquals("bob", text(profile, R.id.username));
        assertEquals(app.getString(R.string.follow), follow.getText().toString());

        follow.performClick();
        waitFor("the follow", () -> app.getString(R.string.unfollow).contentEquals(follow.getText()));
        // The follow reached the server: the followed user now has one follower.
        assertEquals(1, server.user(bob.get("user_id").getAsLong()).get("num_followers").getAsInt());
        // Logout is offered only on one's own profile.
        assertEquals(View.GONE, profile.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void editAndSaveTheUsername() throws Exception {
        JsonObject dee = account("dee@example.org", "pw-dee");
        signIn(dee);
        // Started by action string through open, which follows an alias to its target screen.
        Activity edit = open(new Intent("com.melrodor.android360.activities.ProfileEditActivity"));
        TextInputLayout username = edit.findViewById(R.id.username);
        // The field is pre-filled from the stored session's user.
        assertEquals("dee", username.getEditText().getText().toString());

        username.getEditText().setText("dee.travels");
        edit.findViewById(R.id.save).performClick();
        waitFor("the save", edit::isFinishing);

        assertEquals("dee.travels", server.user(dee.get("user_id").getAsLong()).get("username").getAsString());
        // The saved name reaches both the server and the session kept on the device.
        assertEquals("dee.travels", storedSession().getAsJsonObject("user").get("username").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void changeThePassword() throws Exception {
        signIn(account("eve@example.org", "old-pass"));
        ProfilePasswordEditActivity_ screen = Robolectric.buildActivity(ProfilePasswordEditActivity_.class).setup().get();
        ((EditText) screen.findViewById(R.id.current_password)).setText("old-pass");
        ((EditText) screen.findViewById(R.id.new_password)).setText("new-pass");
        ((EditText) screen.findViewById(R.id.confirm_new_password)).setText("new-pass");
        // The save action is the overflow view inside the action bar's custom view, not a menu
        // item.
        screen.getSupportActionBar().getCustomView().findViewById(R.id.ab_overflow).performClick();
        waitFor("the password change", screen::isFinishing);

        // The old password stops working and the new one logs in, so the change reached the
        // server.
        assertEquals(401, http("POST", "auth-session", "{\"email\":\"eve@example.org\",\"password\":\"old-pass\"}"));
        assertEquals(200, http("POST", "auth-session", "{\"email\":\"eve@example.org\",\"password\":\"new-pass\"}"));
    }

    @Test
    public void theOlderCropScreensMaskIsCentredFromTheFirstLayout() throws Exception {
        File picture = new File(app.getCacheDir(), "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity crop = Robolectric.buildActivity(com.melrodor.android360.activities.ProfilePicEditActivity.class,
                new Intent().putExtra("inPath", picture.getPath()).putExtra("outpath", new File(app.getCacheDir(), "small.jpg").getPath())
                        .putExtra("width", 256).putExtra("height", 256)).setup().get();
        View mask = crop.findViewById(R.id.thumbnail_selector_window);
        // The crop window is only reachable through the view's private field mRect.
        java.lang.reflect.Field rect = mask.getClass().getDeclaredField("mRect");
        rect.setAccessible(true);
        android.graphics.RectF window = (android.graphics.RectF) rect.get(mask);
        // The square window, three quarters of the screen's width, in the middle of the view.
        float side = app.getResources().getDisplayMetrics().widthPixels * 0.75f;
        assertEquals(side, window.width(), 1);
        assertEquals(mask.getWidth() / 2f, window.centerX(), 1);
        assertEquals(mask.getHeight() / 2f, window.centerY(), 1);
    }

    @Test
    public void uploadAProfilePicture() throws Exception {
        JsonObject fay = account("fay@example.org", "pw-fay");
        long id = fay.get("user_id").getAsLong();
        signIn(fay);
        // Granted up front so picking a picture does not stop at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        Activity edit = open(new Intent("com.melrodor.android360.activities.ProfileEditActivity"));
        edit.findViewById(R.id.change_profile_thumb).performClick();
        // Tapping the thumbnail starts a chooser for a picture and waits for its result.
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // Answers the chooser as if the user picked the JPEG written above.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The crop screen: the square crop is made as the user confirms it.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // Builds whichever screen class the crop intent names, with that intent.
        Activity cropScreen = Robolectric.buildActivity(
                Class.forName(crop.intent.getComponent().getClassName()).asSubclass(Activity.class), crop.intent).setup().get();
        // findButton returns the first Button found depth-first in the crop screen's views.
        findButton(cropScreen.getWindow().getDecorView()).performClick();
        // Hands the crop screen's own result code and intent back to the edit screen.
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        // The crop result queues exactly one upload job, and runWork runs it here.
        assertEquals(1, JobRunner.runWork(ProfilePicUploadService.class));
        waitFor("the new picture", () -> {
            View thumb = edit.findViewById(R.id.profile_thumb);
            return !server.user(id).get("profile_pic_url").getAsString().isEmpty() && thumb != null;
        });
        // Fetches the large picture from the URL the server stored and decodes it.
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(server.user(id).get("profile_pic_url_large").getAsString()).openStream());
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        // The 800 by 600 source must come back square and at most 512 px on a side.
        assertTrue(uploaded.getWidth() <= 512);
        // The session's user picks up the server's new picture URL once the upload finishes.
        waitFor("the session's new picture", () -> storedSession().getAsJsonObject("user").has("profile_pic_url")
                && storedSession().getAsJsonObject("user").get("profile_pic_url").getAsString()
                .equals(server.user(id).get("profile_pic_url").getAsString()));
    }

    @Test
    public void removeTheAccount() throws Exception {
        JsonObject gus = account("gus@example.org", "pw-gus");
        signIn(gus);
        // The account settings open it by its base class.
        Activity remove = open(new Intent(app, RemoveAccountActivity.class));
        ((EditText) remove.findViewById(R.id.message)).setText("moving on");
        remove.findViewById(R.id.remove_account).performClick();
        waitFor("the removal", remove::isFinishing);

        // The account is gone on the server by both id and e-mail, and the device session is
        // cleared.
        assertNull(server.user(gus.get("user_id").getAsLong()));
        assertNull(server.userByEmail("gus@example.org"));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("session", null));
        assertTrue(shadowOf(remove).getNextStartedActivity().getComponent().getClassName().endsWith("StartActivity"));
    }

    @Test
    public void oneClickLoginWithTheDeviceAccountOpensOnlyAnAccountWithoutPassword() throws Exception {
        account("kim@example.org", "pw-kim");
        // With the accounts permission granted, join_us starts the device account picker instead
        // of the permission dialog that openEmailDialog declines.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();

        // The account picker hands back an e-mail whose account has a password: refused.
        pickAccount(signup, "kim@example.org");
        // A refused one-click login ends in the offline sign-up dialog.
        waitFor("the refusal", () -> signup.getSupportFragmentManager().findFragmentByTag("SignupDialogFragment_Offline") != null);
        assertEquals(app.getString(R.string.unable_to_log_in), latestToast());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("session", null));

        // A new e-mail gets an account without a password, and is in.
        pickAccount(signup, "lee@example.org");
        waitFor("the one-click sign-up", signup::isFinishing);
        // The server made the account during the one-click sign-up.
        long lee = server.userByEmail("lee@example.org").get("id").getAsLong();
        assertEquals(lee, storedSession().get("user_id").getAsLong());
    }

    @Test
    public void takenUsernameAndWrongPasswordsAreRefused() throws Exception {
        account("taken@example.org", "pw-taken");
        JsonObject hal = account("hal@example.org", "pw-hal");
        signIn(hal);

        Activity edit = open(new Intent("com.melrodor.android360.activities.ProfileEditActivity"));
        ((TextInputLayout) edit.findViewById(R.id.username)).getEditText().setText("taken");
        edit.findViewById(R.id.save).performClick();
        // A taken username is refused with a toast, the screen stays open and the server keeps the
        // old name.
        waitFor("the refusal", () -> app.getString(R.string.try_different_username).equals(latestToast()));
        assertFalse(edit.isFinishing());
        assertEquals("hal", server.user(hal.get("user_id").getAsLong()).get("username").getAsString());

        ProfilePasswordEditActivity_ screen = Robolectric.buildActivity(ProfilePasswordEditActivity_.class).setup().get();
        View save = screen.getSupportActionBar().getCustomView().findViewById(R.id.ab_overflow);
        ((EditText) screen.findViewById(R.id.current_password)).setText("pw-hal");
        ((EditText) screen.findViewById(R.id.new_password)).setText("new-1");
        ((EditText) screen.findViewById(R.id.confirm_new_password)).setText("new-2");
        save.performClick();
        // Mismatched new passwords are refused before the current one is checked against anything.
        waitFor("the mismatch", () -> app.getString(R.string.password_do_not_match).equals(latestToast()));

        ((EditText) screen.findViewById(R.id.current_password)).setText("not-mine");
        ((EditText) screen.findViewById(R.id.confirm_new_password)).setText("new-1");
        save.performClick();
        waitFor("the wrong password", () -> app.getString(R.string.password_was_not_update).equals(latestToast()));
        assertFalse(screen.isFinishing());
        // After both refusals the original password still logs in.
        assertEquals(200, http("POST", "auth-session", "{\"email\":\"hal@example.org\",\"password\":\"pw-hal\"}"));
    }

    // ---- helpers ----

    /** The account picker answers with the chosen e-mail. */
    private static void pickAccount(SignupActivity signup, String email) {
        signup.findViewById(R.id.join_us).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(signup).getNextStartedActivityForResult();
        // The picker must be started with the request code that SignupActivity checks in its
        // result.
        assertEquals(29, picker.requestCode);
        // The picked account's name is the e-mail the app uses.
        shadowOf(signup).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text view inside the toast's custom view. Returns null when no toast has been
        // shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** "Join with e-mail" without the accounts permission: "No" to the permission leads to the e-mail dialog. */
    private void openEmailDialog(SignupActivity signup) {
        signup.findViewById(R.id.join_us).performClick();
        // Runs the main looper's queue after each click so the dialog fragments are added before
        // they are looked up.
        idle();
        // Declining the accounts permission leads to the e-mail sign-up dialog.
        AlertDialog permission = (AlertDialog) dialog(signup, "SignupDialogFragment_AccountsPermission");
        permission.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private static AlertDialog emailDialog(FragmentActivity activity) {
        return (AlertDialog) dialog(activity, "SignupDialogFragment_Signup");
    }

    private static android.app.Dialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as its message when no such dialog is showing.
        assertNotNull(tag, fragment);
        return fragment.getDialog();
    }

    private static void fill(AlertDialog dialog, String email, String password) {
        ((TextInputLayout) dialog.findViewById(R.id.email)).getEditText().setText(email);
        ((TextInputLayout) dialog.findViewById(R.id.password)).getEditText().setText(password);
    }

    /** Starts the screen the intent resolves to, as the system does (an alias starts its target). */
    private Activity open(Intent intent) throws Exception {
        // Resolves the intent through the manifest, so an action string or an alias works as it
        // does for the app.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the manifest registers " + intent, info);
        // An alias has a targetActivity; the real class is built instead of the alias name.
        String name = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
        // The intent is pointed at the target class so the built screen sees the same extras it
        // would in the app.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                intent.setClassName(app, name)).setup().get();
        // Lets work posted during creation run before the test looks at the screen.
        idle();
        return activity;
    }

    /**
     * Depth-first search; returns null when the tree has no Button.
     */
    private static Button findButton(View view) {
        if (view instanceof Button)
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** An account made on the server as the app's one-click login makes it; its session. */
    private JsonObject account(String email, String password) throws Exception {
        // Posts the e-mail and password to sessions/, which creates the account and answers with
        // its session. The values go into the JSON as given.
        HttpURLConnection c = request("POST", "sessions/", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
        try (InputStream in = c.getInputStream()) {
            // The session is the "response" object and carries user_id, access_token and user.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("response");
        }
    }

    /** The session as the app keeps it after a login. */
    private void signIn(JsonObject session) {
        // commit writes synchronously, so the session is stored before any screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("session", session.toString()).commit();
        // Clears the app's in-memory session so the stored one is used.
        AlriZa360App.getInstance().session = null;
    }

    private JsonObject storedSession() {
        // With no session stored this parses to an empty object, so a later get gives null.
        return JsonParser.parseString(PreferenceManager.getDefaultSharedPreferences(app).getString("session", "{}"))
                .getAsJsonObject();
    }

    private int http(String method, String path, String json) throws Exception {
        // Asking for the response code sends the request, after writing any body.
        return request(method, path, json).getResponseCode();
    }

    private HttpURLConnection request(String method, String path, String json) throws Exception {
        // path is joined straight onto baseUrl, so it is given without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            // Must be set before getOutputStream, or there is no body to write.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which Robolectric otherwise leaves pending.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
