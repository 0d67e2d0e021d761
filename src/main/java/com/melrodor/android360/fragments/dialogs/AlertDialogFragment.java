/*
 * Shows a title, a message and an optional row of OK and Cancel buttons in a dialog with a
 * transparent window. The title, message and button flags are read back from the arguments Bundle
 * that newInstance fills. The button labels are the exception: they come from fields set by
 * setButtonText. onCreateView wires every control, sets up the button row from the two flags and
 * fills the text views. The listener, when set, is called at click time, so setListener can come
 * before or after the view is built, but setButtonText only counts if it runs before onCreateView.
 */
package com.melrodor.android360.fragments.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrodor.android360.R;

public class AlertDialogFragment extends ap {
    private static final String TAG = "InfoDialogFragment";

    /**
     * These three views are looked up in onCreateView and stay null until then.
     */
    TextView okButton;

    TextView cancelButton;

    View buttonLayout;

    /**
     * Optional: every call on it is guarded by a null check, so without a listener the buttons
     * only dismiss.
     */
    AlertDialogFragmentListener listener;

    /**
     * Custom labels from setButtonText; null means the default string resources are used when the
     * view is built.
     */
    String ok, cancel;

    /**
     * onOk and onCancel come only from taps on the two buttons; the close control and other
     * dismissals reach the listener only through onDismiss.
     */
    public interface AlertDialogFragmentListener
    {
        public void onOk();
        public void onCancel();
        public void onDismiss();
    }

    public AlertDialogFragment()
    {

    }

    /**
     * Leaves okVisible and cancelVisible unset, so Bundle.getBoolean returns false for both and
     * onCreateView skips the button-row setup, leaving the row as the layout defines it.
     */
    public static AlertDialogFragment newInstance(String title, String msg)
    {
        AlertDialogFragment f = new AlertDialogFragment();
        // Supply input as an argument.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        f.setArguments(args);
        return f;
    }

    public static AlertDialogFragment newInstance(String title, String msg,boolean okVisible,boolean cancelVisible)
    {
        AlertDialogFragment f = new AlertDialogFragment();
        // Supply input as an argument.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putBoolean("okVisible", okVisible);
        args.putBoolean("cancelVisible", cancelVisible);
        f.setArguments(args);
        return f;
    }

    /**
     * The getters read getArguments(), which newInstance fills; a missing string key yields null
     * and a missing boolean key yields false.
     */
    public String getMsg()
    {

        return getArguments().getString("msg");
    }

    public String getTitle()
    {

        return getArguments().getString("title");
    }

    public boolean isCancelVisible()
    {

        return getArguments().getBoolean("cancelVisible");
    }

    public boolean isOkVisible()
    {

        return getArguments().getBoolean("okVisible");
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 2 = no-frame dialog style
        setStyle(2, 2131361849);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(2130968718, container);

        // Clears the window background so nothing is drawn behind the inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        v.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                dismiss();
            }
        });

        buttonLayout=v.findViewById(R.id.buttonLayout);
        okButton=(TextView)v.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener hears onOk before dismiss() runs, so it learns of the choice before
                // the dialog closes.
                if(listener!=null)listener.onOk();
                dismiss();
            }
        });

        cancelButton=(TextView)v.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener!=null)listener.onCancel();
                dismiss();
            }
        });

        // The row is set up only when at least one flag is true; for example, okVisible true and
        // cancelVisible false shows the row with just OK, while both false leaves the row
        // untouched.
        if(isOkVisible()||isCancelVisible())
        {
            buttonLayout.setVisibility(View.VISIBLE);

            okButton.setVisibility(isOkVisible()?View.VISIBLE:View.GONE);
            // A label given to setButtonText wins; null falls back to a string resource.
            okButton.setText(ok!=null?ok:getString(2131231044));

            cancelButton.setVisibility(isCancelVisible()?View.VISIBLE:View.GONE);
            cancelButton.setText(cancel!=null?cancel:getString(2131230829));
        }

        v.findViewById(R.id.okBt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                dismiss();
            }
        });


        TextView titleTv=(TextView)v.findViewById(R.id.titleTv);

        String title=getTitle();

        // A null title or message leaves the text view with whatever text the layout gave it.
        if(title!=null)
            titleTv.setText(title);

        TextView msgTv=(TextView)v.findViewById(R.id.messageTv);

        String msg=getMsg();

        if(msg!=null)
            msgTv.setText(msg);

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // The listener is told only after the base class has handled the dismissal.
        if(listener!=null)
            listener.onDismiss();
    }

    /**
     * Only stores the labels: they are applied the next time onCreateView runs, and only when at
     * least one button flag is true; setButtonText("Yes", null) shows Yes on OK and the default
     * label on Cancel.
     */
    public void setButtonText(String ok,String cancel)
    {
        this.ok=ok;
        this.cancel=cancel;
    }

    public void setListener(AlertDialogFragmentListener listener)
    {

        this.listener=listener;
    }
}
