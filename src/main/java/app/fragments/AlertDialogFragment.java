/*
 * Shows a frameless alert with a title, a message and optional ok and cancel buttons, all read
 * from the arguments bundle that newInstance builds. onCreateView reads the title and message back
 * from the arguments and wires both close areas to dismiss. Each button calls the matching
 * AlertListener method and then dismisses. Every dismissal, whatever its cause, ends in onDismiss,
 * which tells the listener last. So a button press reaches the listener twice: first onOk or
 * onCancel, then onDismiss.
 */
package app.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melrodor.android360.R;

public class AlertDialogFragment extends DialogFragment {

    /**
     * The listener is held only in this field and not in the arguments, so a fragment the system
     * recreates has no listener until setListener is called again; every callback site checks for
     * null.
     */
    AlertListener listener;

    View buttonLayout;
    TextView okButton,cancelButton;

    String title,message;

    /**
     * The title is stored under "title" and the message under "msg"; either may be null, and then
     * onCreateView keeps the layout's own text for that view.
     */
    public static AlertDialogFragment newInstance(String title, String message) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        frag.setArguments(args);
        return frag;
    }

    public String getMessage(){
        return getArguments().getString("msg");
    }

    public String getTitle(){
        return getArguments().getString("title");
    }

    /**
     * Bundle.getBoolean yields false for a missing key, and newInstance stores neither visibility
     * flag, so for a dialog made only through newInstance both of these read false and the button
     * block keeps its layout visibility.
     */
    public boolean isCancelVisible() {
        return getArguments().getBoolean("cancelVisible");
    }

    public boolean isOkVisible() {
        return getArguments().getBoolean("okVisible");
    }


    public void setListener(AlertListener listener){
        this.listener = listener;
    }

    public interface AlertListener{
        void onOk();
        void onCancel();
        void onDismiss();
    }

    /**
     * This only forwards to the superclass, so a dialog cancel does not call listener.onCancel;
     * only the cancel button does that, though the dismissal that follows a cancel still reaches
     * listener.onDismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog frame, so the inflated layout over the transparent
        // window background is all that is drawn.
        int style = DialogFragment.STYLE_NO_FRAME, theme = R.style.TranslucentActionBar;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_dialog, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        buttonLayout = view.findViewById(R.id.button_layout);
        okButton = (TextView) view.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onOk();
                }
                dismiss();
            }
        });
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancel();
                }
                dismiss();
            }
        });

        // The button block is touched only when at least one flag is set, and each button is then
        // shown or removed on its own; for example, ok true and cancel false leaves only the ok
        // button.
        if (isOkVisible() || isCancelVisible()) {
            buttonLayout.setVisibility(View.VISIBLE);

            okButton.setVisibility(isOkVisible() ? View.VISIBLE : View.GONE);
            okButton.setText(title != null ? title : getString(R.string.ok));

            cancelButton.setVisibility(isCancelVisible() ? View.VISIBLE : View.GONE);
            cancelButton.setText(message != null ? message : getString(R.string.cancel));
        }

        view.findViewById(R.id.close_outer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // These locals shadow the title and message fields, and text is set only when the matching
        // argument is non-null.
        TextView title = (TextView) view.findViewById(R.id.title);
        String titleText = getTitle();
        if (titleText != null) {
            title.setText(titleText);
        }

        TextView message = (TextView) view.findViewById(R.id.message);
        String messageText = getMessage();
        if (messageText != null) {
            message.setText(messageText);
        }

        return view;
    }

    /**
     * This runs for every dismissal path, including dismiss() from the buttons and the close
     * areas, so the listener hears onDismiss after onOk or onCancel.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(listener != null){
            listener.onDismiss();
        }
    }
}
