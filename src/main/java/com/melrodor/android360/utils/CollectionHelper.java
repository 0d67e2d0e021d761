/*
 * Builds three dialog fragments for managing collections: a form to create one, the same form
 * prefilled to edit or delete one, and a multi-select list of collections. Each fragment takes its
 * inputs from the arguments Bundle filled by its newInstance factory, so they remain readable
 * after the framework recreates the fragment. The two form dialogs check the title and then pass
 * the input to the host activity, which they cast to BaseNonSlidingActivity. In both forms the
 * private checkbox is gated on the stored is_subscriber preference. The list dialog reports each
 * toggle, the final list and a create request through CollectionsListener.
 */
package com.melrodor.android360.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.features.DeviceUtils;
import app.features.PrefsStore;

import com.google.android.material.textfield.TextInputLayout;
import com.alriza.api.models.Collection;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; each dialog is a static nested class, so the framework can recreate
 * it without an outer instance.
 */
public class CollectionHelper {

    /**
     * Collects a title, a description and a private flag, and passes them to the activity's
     * createCollection together with the tag and the open dialog.
     */
    public static class CreateCollectionDialogFragment extends DialogFragment {

        private static final String TAG = "CreateCollectionDialogFragment";

        /**
         * The tag is kept in the arguments rather than a field, so getTAG still returns it after
         * recreation; it is forwarded to createCollection and appended to the subscription
         * prompt's source label.
         */
        public static CreateCollectionDialogFragment newInstance(String tag) {
            CreateCollectionDialogFragment frag = new CreateCollectionDialogFragment();
            Bundle args = new Bundle();
            args.putString("tag",tag);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater factory = LayoutInflater.from(getContext());
            // Inflating with a null parent drops the layout params of the XML root, which is why
            // wrap-content params are set explicitly on the next line.
            final View root = factory.inflate(R.layout.fragment_create_collection, null);
            root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            int padding = DeviceUtils.dpToPx(getContext(),10);
            root.setPadding(padding, padding,padding,padding);

            final TextInputLayout title = (TextInputLayout) root.findViewById(R.id.title);
            final TextInputLayout desc = (TextInputLayout) root.findViewById(R.id.description);
            final CheckBox checkBox = (CheckBox) root.findViewById(R.id.private_check);

            // A non-subscriber cannot tick the box: it is forced back to unchecked and the
            // subscription dialog opens with the label "CreateCollection" plus the tag. For a
            // subscriber, setChecked with the value just set changes nothing and does not fire the
            // listener again.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(PrefsStore.getInstance(buttonView.getContext()).getBoolean("is_subscriber",false))
                        checkBox.setChecked(isChecked);
                    else
                    {
                        ((BaseNonSlidingActivity) getActivity()).showSubscriptionDialog("CreateCollection"+getTAG());
                        checkBox.setChecked(false);
                    }
                }

            });


            // The positive button gets a null listener here because its real handler is attached
            // in onShow, where a click can leave the dialog open when validation fails.
            builder.setTitle(getString(R.string.create_collection).toUpperCase())
                    .setCancelable(true).setPositiveButton(R.string.create, null);
            builder.setView(root);

            final Dialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    final AlertDialog dialog = (AlertDialog) dialogInterface;
                    // AlertDialog creates its buttons only once it is shown, which is why the
                    // button is looked up inside the show listener.
                    Button sendButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String titleStr = title.getEditText().getText().toString();

                            // An empty title shows an inline error and keeps the dialog open; a
                            // non-empty one clears any earlier error first. A title of only spaces
                            // counts as non-empty, because TextUtils.isEmpty checks only the
                            // length.
                            if(!TextUtils.isEmpty(titleStr))
                            {
                                title.setError(null);
                                title.setErrorEnabled(false);

                                // The description may be empty. The dialog is not dismissed here;
                                // it is passed to createCollection along with the inputs.
                                String descStr = desc.getEditText().getText().toString();

                                ((BaseNonSlidingActivity) getActivity()).createCollection(getTAG(), dialog, titleStr, descStr, checkBox.isChecked());
                            }
                            else
                            {
                                title.setErrorEnabled(true);
                                title.setError(getString(R.string.please_enter_title));
                                title.requestFocus();
                            }




                        }
                    });
                }
            });

            return dialog;
        }

        /**
         * Requires construction through newInstance; without arguments getArguments returns null
         * and this call throws.
         */
        private String getTAG ()
        {
            return getArguments().getString("tag");
        }
    }

    /**
     * Shows the create form prefilled from the Collection in the arguments, with an update button
     * and a delete button.
     */
    public static class UpdateCollectionDialogFragment extends DialogFragment {

        private static final String TAG = "UpdateCollectionDialogFragment";

        /**
         * The Collection is stored as a Parcelable and read back by getCollection whenever the
         * dialog is built.
         */
        public static UpdateCollectionDialogFragment newInstance(String tag, Collection collection) {
            UpdateCollectionDialogFragment frag = new UpdateCollectionDialogFragment();
            Bundle args = new Bundle();
            args.putString("tag",tag);
            args.putParcelable("collection",collection);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater factory = LayoutInflater.from(getContext());
            final View root = factory.inflate(R.layout.fragment_create_collection, null);
            root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            int padding = DeviceUtils.dpToPx(getContext(),10);
            root.setPadding(padding, padding,padding,padding);

            final TextInputLayout title = (TextInputLayout) root.findViewById(R.id.title);
            final TextInputLayout desc = (TextInputLayout) root.findViewById(R.id.description);

            final Collection collection = getCollection();
            title.getEditText().setText(collection.getTitle());
            desc.getEditText().setText(collection.getDescription());

            final CheckBox checkBox = (CheckBox) root.findViewById(R.id.private_check);
            // This runs before the listener is attached, so a collection that is already private
            // shows as checked even for a non-subscriber, without opening the subscription dialog.
            checkBox.setChecked(collection.isIs_private());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Uses the same subscription gate as the create dialog, with
                    // "UpdateCollection" plus the tag as the source label.
                    if(PrefsStore.getInstance(buttonView.getContext()).getBoolean("is_subscriber",false))
                        checkBox.setChecked(isChecked);
                    else
                    {
                        ((BaseNonSlidingActivity) getActivity()).showSubscriptionDialog("UpdateCollection"+getTAG());
                        checkBox.setChecked(false);
                    }
                }

            });


            builder.setTitle(getString(R.string.update_collection).toUpperCase())
                    .setCancelable(true).setPositiveButton(R.string.update, null)
                    .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ((BaseNonSlidingActivity) getActivity()).deleteCollection(collection.getId());
                        }
                    });
            builder.setView(root);

            final Dialog dialog = builder.create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    final AlertDialog dialog = (AlertDialog) dialogInterface;
                    Button sendButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String titleStr = title.getEditText().getText().toString();

                            // Uses the same title check as the create dialog. On success the
                            // collection id, new title, description and private flag go to
                            // updateCollection; the tag is not passed.
                            if(!TextUtils.isEmpty(titleStr))
                            {
                                title.setError(null);
                                title.setErrorEnabled(false);

                                String descStr = desc.getEditText().getText().toString();

                                ((BaseNonSlidingActivity) getActivity()).updateCollection(dialog,collection.getId(),titleStr,descStr,checkBox.isChecked());
                            }
                            else
                            {
                                title.setErrorEnabled(true);
                                title.setError(getString(R.string.please_enter_title));
                                title.requestFocus();
                            }




                        }
                    });
                }
            });

            return dialog;
        }

        private String getTAG ()
        {
            return getArguments().getString("tag");
        }

        /**
         * The fragment must be built by newInstance with a non-null Collection, because
         * onCreateDialog reads its title, description and private flag directly.
         */
        private Collection getCollection ()
        {
            return getArguments().getParcelable("collection");
        }
    }

    /**
     * Lists the collections by title with checkboxes. Each tap flips that Collection's selected
     * flag and reports it, and Done returns the whole list.
     */
    public static class CollectionsDialogFragment extends DialogFragment {

        /**
         * This is set by onAttach when the host implements CollectionsListener, or by setListener;
         * every callback is skipped while it is null.
         */
        private CollectionsListener listener;
        /**
         * Holds the position of the last tapped row.
         */
        private int index;

        public static CollectionsDialogFragment newInstance(ArrayList<Collection> list) {
            CollectionsDialogFragment frag = new CollectionsDialogFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("collections",list);
            frag.setArguments(args);
            return frag;
        }

        public ArrayList<Collection> getCollections ()
        {
            return getArguments().getParcelableArrayList("collections");
        }

        /**
         * If the host does not implement the interface, any listener set earlier through
         * setListener stays in place.
         */
        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
            if (activity instanceof CollectionsListener) {
                listener = (CollectionsListener) activity;
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The adapter, the click handler and the Done callback all share this one list
            // instance, so onDone receives the flags as the clicks left them.
            final ArrayList<Collection> collections = getCollections();

            List<String> titleAry = new ArrayList<>();
            for (Collection c : collections) {
                titleAry.add(c.getTitle());
            }

            // Titles are added in list order, so row i always matches collections.get(i).
            CharSequence[] items = titleAry.toArray(new CharSequence[titleAry.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = View.inflate(getActivity(), R.layout.fragment_collection,null);

            ListView listView = (ListView) dialogView.findViewById(R.id.select_dialog_listview);
            // Multiple-choice mode makes the ListView track each row's checked state itself; the
            // loop below sets the starting checks.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            // use CheckedItemAdapter
            listView.setAdapter(new CheckedItemAdapter(getContext(),
                    R.layout.select_dialog_multichoice_material,
                    android.R.id.text1,
                    items, collections));

            // This counter runs alongside the for-each loop, so row i is checked when the i-th
            // collection is selected. For example, flags [false, true, true] check rows 1 and 2.
            int i = 0;
            for (Collection c : collections) {
                if(c.isIs_selected())
                listView.setItemChecked(i,true);
                i++;
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                    index = position;
                    Collection c = collections.get(index);

                    // The ListView has already toggled the row's check, and flipping the model
                    // flag here keeps the two in step, provided they started equal.
                    c.setIs_selected(!c.isIs_selected());

                    // The toggled collection is reported on every tap, before Done is pressed.
                    if(listener != null)
                       listener.onClick(c);

                }
            });


            builder.setView(dialogView);
            builder.setTitle(R.string.add_to_collection);
            // Default button handling dismisses the dialog once onDone has received the full list.
            builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    if(listener != null)
                        listener.onDone(collections);


                }
            });


            final Dialog dialog = builder.create();

            // The create control belongs to the custom layout rather than the dialog's buttons, so
            // it must dismiss the dialog itself before it notifies the listener.
            dialogView.findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(listener != null)
                        listener.onCreate();
                }
            });

            return dialog;
        }

        /**
         * Whichever of this and onAttach runs later decides the listener.
         */
        public void setListener(CollectionsListener listener) {
            this.listener = listener;
        }

        /**
         * An ArrayAdapter over the titles that also keeps the collections, so each row can show a
         * lock for private ones. The two arrays must have the same length and order.
         */
        private static class CheckedItemAdapter extends ArrayAdapter<CharSequence> {
            private ArrayList<Collection> collections;

            CheckedItemAdapter(Context context, int resource, int textViewResourceId,
                               CharSequence[] objects, ArrayList<Collection> collections) {
                super(context, resource, textViewResourceId, objects);
                this.collections = collections;
            }

            /**
             * The position serves as the id because this dialog never adds or removes rows. Stable
             * ids let the ListView keep checked states tied to rows.
             */
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                Collection c = collections.get(position);
                // Drawables are set only on TextView rows: the check indicator on the left, and a
                // lock on the right for private collections. The top and bottom are 0, which means
                // none.
                if(view instanceof TextView)
                {
                    // Resolves the theme's multiple-choice indicator, so the left drawable matches
                    // the platform checkbox look.
                    TypedValue typedValue = new TypedValue();
                    Resources.Theme theme = view.getContext().getTheme();
                    theme.resolveAttribute(
                            android.R.attr.listChoiceIndicatorMultiple,
                            typedValue,
                            true /* resolveRefs */
                    );
                    int resid = typedValue.resourceId;
                    // A zero resourceId means the attribute did not resolve to a resource
                    // reference, so the raw data value is used as the id instead.
                    if (resid == 0) {
                        resid = typedValue.data;
                    }

                    ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(resid,0,c.isIs_private()?R.drawable.ic_lock_black_24dp:0,0);
                }

                return view;
            }

        }


        /**
         * The host receives onClick for each toggled row, onDone with the full list when Done is
         * pressed, and onCreate after the create control has dismissed the dialog.
         */
        public interface CollectionsListener {
            void onClick(Collection collection);
            void onDone(ArrayList<Collection> collections);
            void onCreate();
        }
    }
}
