/*
 * Shows an owner's options for one panorama as a titled list dialog and forwards the tapped choice
 * to a listener set from outside. newInstance stores the Environment in the arguments under
 * "environment", and onCreateDialog reads it back to title the dialog and to pass along with the
 * choice. The listener is a plain field, not kept in the arguments, so setOptionsListener must be
 * called before a tap and again after the fragment is recreated; a tap made with no listener is
 * dropped.
 */
package app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alriza.api.models.Environment;
import com.melrodor.android360.R;

/**
 * The owner's options for one of their panoramas: edit, share, share to Facebook or to a Facebook
 * page, download the original, delete. Each choice goes to the OptionsListener.
 */
public class ProfilePanoramaOptionsDialogFragment extends DialogFragment {

    public interface OptionsListener {
        void showEditActions(String page, Environment environment);

        void shareEnvironment(String page, Environment environment);

        void shareToFacebook();

        void sharePageToFacebook();

        void downloadEnvironment(Environment environment);

        void deleteEnvironment(Environment environment);
    }

    /**
     * Passed as the page argument of showEditActions and shareEnvironment, so the listener
     * receives this fragment's name as the page.
     */
    private static final String TAG = "ProfilePanoramaOptionsDialogFragment";

    private OptionsListener optionsListener;

    public static ProfilePanoramaOptionsDialogFragment newInstance(Environment environment) {
        ProfilePanoramaOptionsDialogFragment fragment = new ProfilePanoramaOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("environment", environment);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOptionsListener(OptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() is set only by newInstance, so a fragment built any other way fails here;
        // a null environment would also throw at getName() on the title.
        final Environment environment = getArguments().getParcelable("environment");
        // The order of this array fixes the indexes of the switch below: 0 edit, 1 share, 2
        // shareToFacebook, 3 sharePageToFacebook, 4 download, 5 delete.
        String[] options = {getString(R.string.edit), getString(R.string.share), getString(R.string.share_to_facebook),
                getString(R.string.facebook_page_share), getString(R.string.download_original), getString(R.string.delete)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(environment.getName())
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (optionsListener == null)
                            return;
                        switch (which) {
                            case 0:
                                optionsListener.showEditActions(TAG, environment);
                                break;
                            case 1:
                                optionsListener.shareEnvironment(TAG, environment);
                                break;
                            case 2:
                                optionsListener.shareToFacebook();
                                break;
                            case 3:
                                optionsListener.sharePageToFacebook();
                                break;
                            case 4:
                                optionsListener.downloadEnvironment(environment);
                                break;
                            // Index 5 reaches delete through default, as would any index past 4,
                            // so a new option needs its own case before this one or its tap
                            // deletes the panorama.
                            default:
                                optionsListener.deleteEnvironment(environment);
                                break;
                        }
                    }
                })
                .create();
    }
}
