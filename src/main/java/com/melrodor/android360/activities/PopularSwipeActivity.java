package com.melrodor.android360.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alriza.api.models.Activity;
import com.alriza.api.models.Environment;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Popular panoramas one card at a time, over a blurred copy of the card's image: swiping the card
 * right (or the fave button) faves it for the popular swipe, swiping left (or skip) passes, and
 * undo takes the last fave back. The server leaves out what the user has faved here; further
 * cards load as the last ones are reached. PopularSwipeActivity_ runs the network calls and the
 * blur in the background and the view updates on the main thread.
 */
public class PopularSwipeActivity extends BaseNonSlidingActivity {

    private static final String TAG = "PopularSwipeActivity";
    private static final int COUNT = 10;

    public TmApiClient tmApi;

    private final ArrayList<Activity> cards = new ArrayList<>();
    /** The card shown. */
    private int position;
    /** Cards faved of those loaded: the server leaves them out of its next pages. */
    private int faved;
    private long lastFaved = -1;
    private boolean loading;
    private boolean hasMore = true;

    private View card, emptyLoading, noActivity, emptyNoNetwork, favButton, skipButton, undoButton;
    private ImageView panoImage, blurImage;
    private TextView title, username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_swipe);

        card = findViewById(R.id.card);
        panoImage = (ImageView) findViewById(R.id.pano_image);
        blurImage = (ImageView) findViewById(R.id.blur_image);
        title = (TextView) findViewById(R.id.card_title);
        username = (TextView) findViewById(R.id.card_user);
        emptyLoading = findViewById(R.id.emptyLoading);
        noActivity = findViewById(R.id.no_activity);
        emptyNoNetwork = findViewById(R.id.emptyNoNetwork);
        favButton = findViewById(R.id.fav);
        skipButton = findViewById(R.id.skip);
        undoButton = findViewById(R.id.undo);

        favButton.setOnClickListener(v -> fav());
        skipButton.setOnClickListener(v -> skip());
        undoButton.setOnClickListener(v -> undo());
        findViewById(R.id.close).setOnClickListener(v -> finish());
        emptyNoNetwork.setOnClickListener(v -> {
            setEmptyLoadingView();
            loadStream();
        });
        final GestureDetector swipes = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) < Math.abs(velocityY))
                    return false;
                if (velocityX > 0)
                    fav();
                else
                    skip();
                return true;
            }
        });
        card.setOnTouchListener((v, event) -> swipes.onTouchEvent(event));
        card.setOnClickListener(v -> {
            Environment e = current();
            if (e != null)
                showEnvironment(e);
        });

        undoButton.setVisibility(View.GONE);
        setEmptyLoadingView();
        sendScreenView();
        loading = true;
        loadStream();
    }

    private Environment current() {
        if (position >= cards.size() || cards.get(position).getEnvironments() == null
                || cards.get(position).getEnvironments().isEmpty())
            return null;
        Environment e = cards.get(position).getEnvironments().get(0);
        e.setUser(cards.get(position).getUser());
        return e;
    }

    private void fav() {
        Environment e = current();
        if (e == null)
            return;
        animateView(favButton, 1.2f);
        postSwipeFav(e.getId());
        faved++;
        lastFaved = e.getId();
        undoButton.setVisibility(View.VISIBLE);
        next();
    }

    private void skip() {
        if (current() == null)
            return;
        animateView(skipButton, 1.2f);
        undoButton.setVisibility(View.GONE);
        next();
    }

    /** The last faved card comes back, and is no longer faved. */
    private void undo() {
        if (lastFaved < 0 || position == 0)
            return;
        animateView(undoButton, 1.2f);
        deleteSwipeFav(lastFaved);
        faved--;
        lastFaved = -1;
        position--;
        undoButton.setVisibility(View.GONE);
        updateCard();
    }

    private void next() {
        position++;
        if (!loading && hasMore && position >= cards.size() - 2) {
            loading = true;
            loadOldActivities();
        }
        if (position < cards.size())
            updateCard();
        else if (loading)
            setEmptyLoadingView();
        else
            showNoActivityView();
    }

    // ---------------------------------------------------------------- background work

    public void sendScreenView() {
        AlriZa360App.trackScreen(this, TAG);
    }

    /** The first cards. */
    public void loadStream() {
        try {
            finishListRefresh(page(0), true);
        } catch (Exception e) {
            e.printStackTrace();
            showFailedView();
        }
    }

    /** The cards after those loaded; the faved ones have left the server's list. */
    public void loadOldActivities() {
        try {
            finishListRefresh(page(cards.size() - faved), false);
        } catch (Exception e) {
            e.printStackTrace();
            finishListRefresh(new ArrayList<Activity>(), false);
        }
    }

    private ArrayList<Activity> page(int start) {
        ArrayList<Activity> list = tmApi.client("getSwipeStream", "" + start).getSwipeStream(COUNT, "", start,
                session.getUser_id(), session.getAccess_token(), AlriZaConstants.APP_VERSION, 0, deviceId, "")
                .getResponse().getActivities();
        return list == null ? new ArrayList<Activity>() : list;
    }

    public void postSwipeFav(long envId) {
        try {
            tmApi.client("postSwipeVote", "" + envId).postSwipeVote(envId, session.getUser_id(),
                    session.getAccess_token(), "popular_swipe", "fav", "" + envId);
        } catch (Exception e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.error_fav));
        }
    }

    public void deleteSwipeFav(long envId) {
        try {
            tmApi.client("deleteSwipeVote", "" + envId).deleteSwipeVote(envId, session.getUser_id(),
                    session.getAccess_token(), "popular_swipe", "unfav", "" + envId);
        } catch (Exception e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.error_unfav));
        }
    }

    /** Counts a view of the card shown. */
    public void sendPanoView() {
        Environment e = current();
        if (e == null)
            return;
        try {
            tmApi.client("incrementEnvironmentView", "" + e.getId()).incrementEnvironmentView(e.getId(),
                    session.getUser_id(), session.getAccess_token(), "popular_swipe", deviceId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** A small, blurred copy of the card's image for the background. */
    public void blurImage(Bitmap image) {
        try {
            updateBlurImage(com.alriza.cardboard.viewer.ViewerHelper.blurBitmap(image, 1 / 8f, 5));
        } catch (Exception e) {
            e.printStackTrace();
            updateBlurImage(0xFF263238);
        }
    }

    // ---------------------------------------------------------------- view updates

    public void finishListRefresh(ArrayList<Activity> activities, boolean refresh) {
        boolean waiting = position >= cards.size();
        if (refresh) {
            cards.clear();
            position = 0;
            faved = 0;
            waiting = true;
        }
        cards.addAll(activities);
        hasMore = activities.size() >= COUNT;
        loading = false;
        if (!waiting)
            return;
        if (position < cards.size())
            updateCard();
        else
            showNoActivityView();
    }

    /** Shows the current card. */
    public void updateCard() {
        Environment e = current();
        if (e == null) {
            showNoActivityView();
            return;
        }
        emptyLoading.setVisibility(View.GONE);
        noActivity.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);
        title.setText(e.getName());
        username.setText(e.getUser() == null ? "" : e.getUser().getUsername());
        showImageView(e.getImage_url());
        sendPanoView();
    }

    public void showImageView(String url) {
        if (url == null || url.isEmpty()) {
            panoImage.setImageResource(R.drawable.empty_photo);
            updateBlurImage(0xFF263238);
            return;
        }
        Picasso.get().load(url).placeholder(R.drawable.empty_photo).into(panoImage, new Callback() {
            @Override
            public void onSuccess() {
                Drawable d = panoImage.getDrawable();
                if (d instanceof BitmapDrawable)
                    blurImage(((BitmapDrawable) d).getBitmap());
            }

            @Override
            public void onError(Exception e) {
                updateBlurImage(0xFF263238);
            }
        });
    }

    public void updateBlurImage(Bitmap blurImage) {
        this.blurImage.setImageBitmap(blurImage);
    }

    public void updateBlurImage(int color) {
        blurImage.setImageDrawable(null);
        blurImage.setBackgroundColor(color);
    }

    /** A short pulse of a pressed button. */
    public void animateView(View view, float scale) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(100)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(100)).start();
    }

    public void setEmptyLoadingView() {
        card.setVisibility(View.GONE);
        emptyLoading.setVisibility(View.VISIBLE);
        noActivity.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.GONE);
    }

    /** Every card has been seen. */
    public void showNoActivityView() {
        card.setVisibility(View.GONE);
        emptyLoading.setVisibility(View.GONE);
        noActivity.setVisibility(View.VISIBLE);
        emptyNoNetwork.setVisibility(View.GONE);
    }

    public void showFailedView() {
        loading = false;
        if (position < cards.size())
            return;
        card.setVisibility(View.GONE);
        emptyLoading.setVisibility(View.GONE);
        noActivity.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.VISIBLE);
    }
}
