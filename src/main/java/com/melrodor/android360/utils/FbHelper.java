/*
 * Gathers Facebook-related helpers: permission names and checks against the SDK's current access
 * token, two dialog fragments, panorama metadata sized from a field of view, and an intent that
 * opens a page in the Facebook app or on the web. One dialog reports an error and the other lets
 * the user pick a page to post to. Both fragments get their data from arguments set in their
 * newInstance factories. They report back only to a host that implements FacebookListener, which
 * they pick up in onAttach. Page choices travel as three parallel lists, so the key, title and
 * token at one index belong to the same page.
 */
package com.melrodor.android360.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.melrodor.android360.R;

import java.util.ArrayList;
import java.util.List;

public class FbHelper {

    public static final String TAG = "FbHelper";

    /**
     * Permission names as the Facebook SDK reports them in AccessToken.getPermissions(). Of these,
     * hasFbPagePermissions checks only PAGES_SHOW_LIST and PAGES_MANAGE_POSTS; the rest can be
     * tested one at a time with hasFbPermission.
     */
    public static final String PUBLISH_ACTIONS = "publish_actions";
    public static final String PUBLISH_PAGES = "publish_pages";
    public static final String PAGES_SHOW_LIST = "pages_show_list";
    public static final String PAGES_MANAGE_POSTS = "pages_manage_posts";
    public static final String MANAGE_PAGES = "manage_pages";

    public static final String USER_MANAGED_GROUPS = "user_managed_groups";

    public final static String[] READ_PERMISSIONS = new String[] {"public_profile", "email"};
    /**
     * Holds the same two permissions that hasFbPagePermissions requires together.
     */
    public final static String[] PAGE_PERMISSIONS = new String[] {PAGES_SHOW_LIST, PAGES_MANAGE_POSTS};

    /**
     * Holder for a list of results plus an error; it is an inner (non-static) class, so each
     * instance needs an enclosing FbHelper.
     */
    public class Response<T> {
        private List<T> data;
        private Error error;

        public List<T> getData() { return data; }
        public Error getError() { return error; }
        public void setData(List<T> data) { this.data = data; }
        public void setError(Error e) {error = e;}
    }
    
    /**
     * Holder for one account's id, name and access token; like Response, it is an inner class tied
     * to an FbHelper instance.
     */
    public class Account {

        private String access_token;
        private String id;
        private String name;

        public String getAccess_token() {
            return access_token;
        }
        public String getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
        public void setId(String id) {
            this.id = id;
        }
        public void setName(String name) {
            this.name = name;
        }
    }
    

    /**
     * Callbacks the two dialog fragments send to their host; the Context they attach to must
     * implement this, because neither fragment has another way to receive a listener.
     */
    public interface FacebookListener {
        void onFacebookErrorRetry();

        void onFacebookDialogCancelled();

        void onFacebookPageSelected(String key, String token, String message);
    }

    /**
     * Error dialog with a Retry button that shows the given message and, when a Facebook profile
     * with a name was known at creation, the linked account name.
     */
    public static class FbErrorDialog extends DialogFragment {
        /**
         * Set only if the attached Context implements FacebookListener; while it is null,
         * cancelling or pressing Retry just closes the dialog.
         */
        private FacebookListener listener;

        /**
         * Both getters read the arguments bundle, so the fragment must be built through
         * newInstance or getArguments() would be null.
         */
        private String getMessage() {
            return getArguments().getString("message");
        }

        private String getName() {
            return getArguments().getString("name");
        }

        /**
         * The profile name is read here at creation time, not when the dialog is shown. A missing
         * profile or a blank name is stored as an empty string, which onCreateDialog treats as no
         * linked account.
         */
        public static FbErrorDialog newInstance(String message) {
            FbErrorDialog frag = new FbErrorDialog();

            Bundle args = new Bundle();
            args.putString("message", message);
            
            Profile profile = Profile.getCurrentProfile();
            Logger.d(TAG, "profile:" + profile + " accesstoken:" + AccessToken.getCurrentAccessToken());

            String name = "";
            if (profile != null
                    && !TextUtils.isEmpty(profile.getName())) {
                name = profile.getName();
            }

            args.putString("name", name);

            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onAttach(Context c) {
            super.onAttach(c);

            if (c instanceof FacebookListener) {
                listener = (FacebookListener) c;
            }
        }

        /**
         * Runs on a back press or an outside tap, not when Retry is pressed, so the host gets at
         * most one of the two callbacks each time the dialog is shown.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onFacebookDialogCancelled();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogBuilder.setTitle(getString(R.string.facebook) + " " + getString(R.string.error));
            
            // Appending to an empty string means a null message argument would show as the text
            // "null".
            String msg = "";
            msg	+=	 getMessage();
            
            String name = getName();
            if (!TextUtils.isEmpty(name)) {
                msg	+= 	"\n" + getString(R.string.linked_account) + ": " + getString(R.string.indigo_x, name);
            }

            // The whole text goes through Html.fromHtml, so the message and the name are read as
            // HTML markup rather than plain text.
            dialogBuilder.setMessage(Html.fromHtml(msg));

            // Only a positive button is set; tapping it closes the dialog, and
            // onFacebookErrorRetry reaches the host if one is attached.
            dialogBuilder.setPositiveButton(
                    R.string.retry,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onFacebookErrorRetry();
                            }
                        }
                    }
            );

            return dialogBuilder.create();
        }
    }

    /**
     * Describes a partial equirectangular panorama: the captured image size, the full panorama it
     * sits in, and the image's offset inside it.
     */
    public static class SphericalMetadata {
        /**
         * Fixed, matching the 2:1 full size that getInstance computes.
         */
        private String ProjectionType = "equirectangular";
        private int CroppedAreaImageWidthPixels;
        private int FullPanoWidthPixels;
        private int CroppedAreaImageHeightPixels;
        private int FullPanoHeightPixels;
        private int CroppedAreaLeftPixels;
        private int CroppedAreaTopPixels;


        /**
         * Package-private, so code outside the package gets instances only from getInstance.
         * Argument order is crop width and height, then full width and height, then left and top.
         */
        SphericalMetadata(int CroppedAreaImageWidthPixels,int CroppedAreaImageHeightPixels,int FullPanoWidthPixels,int FullPanoHeightPixels,int CroppedAreaLeftPixels,int CroppedAreaTopPixels){

            this.CroppedAreaImageWidthPixels=CroppedAreaImageWidthPixels;
            this.CroppedAreaImageHeightPixels=CroppedAreaImageHeightPixels;
            this.FullPanoWidthPixels=FullPanoWidthPixels;
            this.FullPanoHeightPixels=FullPanoHeightPixels;
            this.CroppedAreaLeftPixels=CroppedAreaLeftPixels;
            this.CroppedAreaTopPixels=CroppedAreaTopPixels;

        }

        /**
         * Scales the image width by 360/fov to get the full width, halves that for the height, and
         * centres the crop on both axes. Example: a 1000x500 image at fov 90 gives full width
         * 4*1000 = 4000, height 2000, left 2000 - 500 = 1500 and top 1000 - 250 = 750. Integer
         * division drops any odd half pixel, and fov must be above 0 for the width to be finite
         * before the cast.
         */
        public static SphericalMetadata getInstance(int bwidth, int bheight, float fov)
        {
            // full panorama is derived from the field of view, with a 2:1 aspect ratio
            int Fullpanowidth = (int)((360/fov)*bwidth);
            int Fullpanoheight = Fullpanowidth/2;
            // Fullpanoheight is half the full width, so this subtracts half the image width from
            // the horizontal centre.
            int CroppedAreaLeft = (int)((Fullpanoheight-(bwidth/2)));
            int CroppedAreaTop = (int)((Fullpanoheight/2)-(bheight/2));
            Logger.d(TAG, "fov:" + fov + " crop:" + bwidth + "x" + bheight + " full:" + Fullpanowidth + "x" + Fullpanoheight);
            return  new SphericalMetadata(bwidth,bheight,Fullpanowidth,Fullpanoheight,CroppedAreaLeft,CroppedAreaTop);
        }
    }

    /**
     * Dialog with the page titles as single-choice rows above an editable message. Its Post button
     * hands the chosen page's key and token, plus the edited text, to the host.
     */
    public static class FbPagesPhotoDialogFragment extends DialogFragment {
        private FacebookListener listener;

        /**
         * Defaults to 0 so that the pre-checked first row is posted when the user taps nothing. It
         * is kept in the saved instance state, so it survives the fragment being recreated.
         */
        private int index;
        private String getMessage() {
            return getArguments().getString("message");
        }

        /**
         * keys, values and tokens must be parallel lists: values gives the row titles, and the
         * tapped row's index picks the key and token. An index past the end of keys or tokens
         * throws IndexOutOfBoundsException when Post is pressed.
         */
        public static FbPagesPhotoDialogFragment newInstance(ArrayList<String> keys, ArrayList<String> values, ArrayList<String> tokens,  String message) {
            FbPagesPhotoDialogFragment frag = new FbPagesPhotoDialogFragment();

            Bundle args = new Bundle();
            args.putStringArrayList("keys", keys);
            args.putStringArrayList("values", values);
            args.putStringArrayList("tokens", tokens);
            args.putString("message", message);

            frag.setArguments(args);

            return frag;
        }

        public ArrayList<String> getKeys() {
            return getArguments().getStringArrayList("keys");
        }

        public ArrayList<String> getTokens() {
            return getArguments().getStringArrayList("tokens");
        }

        public ArrayList<String> getValues() {
            return getArguments().getStringArrayList("values");
        }


        @Override
        public void onAttach(Context c) {
            super.onAttach(c);

            if (c instanceof FacebookListener) {
                listener = (FacebookListener) c;
            }
        }

        /**
         * Saves only the index; the lists and message are in the arguments bundle, which the
         * framework restores with the fragment.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("index", index);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            Logger.d(TAG, "onCancel");
            if (listener != null) {
                listener.onFacebookDialogCancelled();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Restores the last tapped row after recreation; on first creation the field keeps its
            // default of 0.
            if (savedInstanceState != null) {
                index = savedInstanceState.getInt("index", 0);
            }

            ArrayList<String> pages = getValues();
            // With a presized array, toArray fills and returns that same array, which then backs
            // the adapter.
            CharSequence[] pageTitles = pages.toArray(new CharSequence[pages.size()]);

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            // One inflated layout holds both the message field and the page list, and it is handed
            // to the builder through setView below.
            View v = View.inflate(getActivity(), R.layout.alert_edittext, null);
            final EditText editText = (EditText)v.findViewById(R.id.edit);
            editText.setText(getMessage());

            //create a simple list dialog with radio buttons
            ListView view = (ListView) v.findViewById(R.id.select_dialog_listview);
            view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


            ListAdapter adapter = new CheckedItemAdapter(getContext(), 
                            R.layout.select_dialog_singlechoice_material, android.R.id.text1, pageTitles);
            view.setAdapter(adapter);
            // Checks and scrolls to the first row so the radio state matches index's starting
            // value of 0.
            view.setItemChecked(0, true);
            view.setSelection(0);

            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Only the tapped position is recorded; the ListView's own checked state is
                    // never read when posting.
                    index = position;
                }

            });
            dialogBuilder.setView(v);

            dialogBuilder.setTitle(R.string.select_page);

            dialogBuilder.setPositiveButton(
                    R.string.post,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Reads the lists from the arguments again at click time. index comes
                            // from the last tap, the restored state or the default 0.
                            String key = getKeys().get(index);
                            String token = getTokens().get(index);
                            // Whatever text is in the field when Post is pressed is sent, possibly
                            // empty, since the prefilled message can be edited or cleared.
                            String message = editText.getText().toString();
                            
                            Logger.d(TAG,"index:"+index+" message:"+message);

                            if (listener != null) {
                                listener.onFacebookPageSelected(key, token, message);
                            }
                        }
                    }
            );

            return dialogBuilder.create();
        }
        
        /**
         * Adapter over the page title array that inflates each row from the single-choice layout
         * and binds the title to android.R.id.text1.
         */
        private static class CheckedItemAdapter extends ArrayAdapter<CharSequence> {
            public CheckedItemAdapter(Context context, int resource, int textViewResourceId,
                    CharSequence[] objects) {
                super(context, resource, textViewResourceId, objects);
            }

            @Override
            public boolean hasStableIds() {
                //Make sure the ListView knows the selected item doesn't change even if the items
                //change [since it's backed by the same array].
                return true;
            }

            @Override
            public long getItemId(int position) {
                //Make sure the ListView knows the selected item doesn't change even if the items
                //change [since it's backed by the same array].
                return position;
            }
        }
    }


    public static Intent getOpenFacebookIntent(Context context,String id) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id)); //Trys to make intent with FB's URI
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+id)); //catches and opens a url to the desired page
        }
    }

    /**
     * Needs a current token that holds both page permissions; with no token it returns false
     * without reading any permissions.
     */
    public static boolean hasFbPagePermissions() {
        Logger.d(TAG, "hasFbPagePermissions");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken!=null)
        	Logger.d(TAG, "permissions:"+accessToken.getPermissions().toString());
        return accessToken!=null && accessToken.getPermissions().contains(PAGES_SHOW_LIST) && accessToken.getPermissions().contains(PAGES_MANAGE_POSTS);

    }
    
    /**
     * True only when a current token exists and its granted set contains exactly the given name;
     * token expiry is not checked here.
     */
    public static boolean hasFbPermission(String permission) {
        Logger.d(TAG, "hasFbPermission:"+permission);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken!=null && accessToken.getPermissions().contains(permission);

    }

}
