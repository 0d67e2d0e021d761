/*
 * Presents a bottom sheet of share routes whose behavior is fixed by the arguments newInstance
 * stores: a tag, an fb flag, an insta flag, a target package, the intent to share and a mode.
 * onViewCreated wires every button first. It then shows the fb layout if that flag is set,
 * otherwise the insta layout if that flag is set, and otherwise resolves the intent against the
 * target package through shareToPackage. That method launches a single matching activity directly,
 * falls back to the system chooser when nothing matches, and fills a three-column grid through
 * ShareAdapter when several activities match. Button handlers call methods on the host, so the
 * host must be an UploadActivity, which the analytics calls also treat as a
 * BaseNonSlidingActivity.
 */
package app.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.UploadActivity;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import app.features.AppConfig;

public class ShareFragment extends BottomSheetDialogFragment {

    private String tag;
    private RecyclerView recyclerView;
    private View shareLayout;
    private View fbLayout;
    private View instaLayout;

    /**
     * Reveals the share layout and fills the grid with the matched activities. A tapped entry
     * becomes the explicit component of the same intent, which is then launched, and the sheet
     * closes. recyclerView must already be assigned, which onViewCreated does before it calls
     * shareToPackage.
     */
    private void showAppChooser(Intent intent, List list) {
        shareLayout.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(new ShareAdapter(new ShareAdapter.ShareTargetListener() {
            @Override
            public void onActivityClicked(ResolveInfo resolveInfo) {
                Logger.d("SignupFragment", "onActivityClicked:" + resolveInfo);
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                startActivity(intent);
                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public boolean onActivityLongClicked(ResolveInfo resolveInfo) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        }, list, getActivity().getPackageManager()
        ));
    }

    /**
     * The parameters are, in order: tag, intent, target package, fb flag, insta flag and mode. All
     * of them go into the arguments bundle, so they survive the fragment being recreated.
     */
    public static ShareFragment newInstance(String str, Intent intent, String str2, boolean z, boolean z2, int i) {
        ShareFragment shareFragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", str);
        bundle.putBoolean("fb", z);
        bundle.putBoolean("insta", z2);
        bundle.putString("package", str2);
        bundle.putParcelable("intent", intent);
        bundle.putInt("mode", i);
        shareFragment.setArguments(bundle);
        return shareFragment;
    }

    /**
     * Each getter reads the arguments bundle again instead of caching, and relies on newInstance
     * having set it.
     */
    public Intent getShareIntent() {
        return getArguments().getParcelable("intent");
    }

    public int getMode() {
        return this.getArguments().getInt("mode");
    }

    public String getSharePackage() {
        return this.getArguments().getString("package");
    }

    public boolean getFb() {
        return this.getArguments().getBoolean("fb");
    }

    public boolean getInsta() {
        return this.getArguments().getBoolean("insta");
    }

    public void shareToPackage(Activity activity, Intent intent, String str) {
        List arrayList = new ArrayList();
        // Flags 0 asks for every activity that can handle the intent. Only entries whose package
        // name equals str are kept, so a null str matches nothing.
        for (ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            if (resolveInfo.activityInfo.packageName.equals(str)) {
                arrayList.add(resolveInfo);
            }
        }

        int size = arrayList.size();
        // Zero matches fall back to the system chooser over all apps; a target package that is not
        // installed, for example, ends up here.
        if (size <= 0) {
            startActivity(Intent.createChooser(intent, activity.getString(R.string.share_with)));
            try {
                dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (size > 1) {
            showAppChooser(intent, arrayList);
        } else {
            // Exactly one match is launched directly by making the intent explicit.
            ResolveInfo resolveInfo2 = (ResolveInfo) arrayList.get(0);
            intent.setComponent(new ComponentName(resolveInfo2.activityInfo.packageName, resolveInfo2.activityInfo.name));
            startActivity(intent);
            try {
                dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, for example when the fragment was not built through newInstance, tag
        // stays null.
        if (getArguments() != null) {
            this.tag = getArguments().getString("tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_share, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.share_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UploadActivity) getActivity()).shareFacebookLink();
                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        view.findViewById(R.id.share_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UploadActivity) getActivity()).shareFacebookFile();
                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.share_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UploadActivity) getActivity()).openInstaCrop();
                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        instaLayout = view.findViewById(R.id.insta_layout);
        fbLayout = view.findViewById(R.id.fb_layout);
        shareLayout = view.findViewById(R.id.share_layout);
        TextView textView = (TextView) view.findViewById(R.id.share_image);
        // The label tests for mode 0, while the click handler below tests for mode 3. Mode 3 runs
        // the flat image branch, and every other mode, including 0, runs the link branch.
        textView.setText(getMode() == 0 ? R.string.share_link : R.string.share_flat_image);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches post an analytics event naming the variant that ran, then ask the
                // host to share to a fixed package name before closing.
                if (getMode() != 3) {
                    ((BaseNonSlidingActivity) getActivity()).postAnalytics(new AppAnalytics("share", "insta_share_link", "SignupFragment", AppConfig.cachedEmail));
                    ((UploadActivity) getActivity()).shareLinkTo("com.instagram.android");
                    try {
                        dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ((BaseNonSlidingActivity) getActivity()).postAnalytics(new AppAnalytics("share", "insta_share_flat", "SignupFragment", AppConfig.cachedEmail));
                    ((UploadActivity) getActivity()).shareImageTo("com.instagram.android");
                    try {
                        dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // The grid is prepared here so that shareToPackage can fill it further down.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The flags are checked in priority order, so fb wins when both are set. Only when neither
        // is set does the sheet resolve the intent at once, which may launch another app and
        // dismiss before the sheet is seen.
        if (getFb()) {
            fbLayout.setVisibility(View.VISIBLE);
        } else if (getInsta()) {
            instaLayout.setVisibility(View.VISIBLE);
        } else {
            shareToPackage(getActivity(), getShareIntent(), getSharePackage());
        }
    }

    /**
     * Holds the icon and label views of one grid cell from the item_activity layout.
     */
    public static class ActivityViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView labelView;

        public ActivityViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.item_activity_icon);
            this.labelView = (TextView) view.findViewById(R.id.item_activity_label);
        }

        /**
         * Inflates with attachToRoot false, since RecyclerView adds the view itself.
         */
        public static ActivityViewHolder create(ViewGroup viewGroup) {
            return new ActivityViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_activity, viewGroup, false));
        }
    }

    /**
     * A raw-typed adapter whose items are ResolveInfo entries, cast on bind. Clicks and long
     * presses are handed to the listener.
     */
    public static class ShareAdapter extends RecyclerView.Adapter {

        public interface ShareTargetListener {
            void onActivityClicked(ResolveInfo resolveInfo);

            boolean onActivityLongClicked(ResolveInfo resolveInfo);
        }

        private final ShareTargetListener listener;
        private final List items;
        private final PackageManager packageManager;

        public ShareAdapter(ShareTargetListener shareTargetListener, List list, PackageManager packageManager2) {
            this.listener = shareTargetListener;
            this.items = list;
            this.packageManager = packageManager2;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only ever creates ActivityViewHolder.
            bindViewHolder((ActivityViewHolder) viewHolder, i);
        }

        public void bindViewHolder(ActivityViewHolder activityViewHolder, int i) {
            // Icon and label are loaded through the package manager on every bind.
            final ResolveInfo resolveInfo = (ResolveInfo) this.items.get(i);
            activityViewHolder.iconView.setImageDrawable(resolveInfo.loadIcon(this.packageManager));
            activityViewHolder.labelView.setText(resolveInfo.loadLabel(this.packageManager));
            // Listeners are attached again on each bind, so a recycled cell reports its current
            // entry, captured in the final local.
            activityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onActivityClicked(resolveInfo);
                }
            });

            activityViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return listener.onActivityLongClicked(resolveInfo);
                }
            });
        }

        @Override
        public ActivityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return ActivityViewHolder.create(viewGroup);
        }
    }
}
