/*
 * Lists the users who faved the current environment and tracks whether the signed-in user is one
 * of them. loadFaves fetches the votes on a background thread and passes them to setFaves.
 * setFaves copies them into the list shared with FavesAdapter and recomputes the faved flag. It
 * reports the flag and the count to InteractionsActivity and hides the fav control when the user
 * has already faved. The subscription is added to the base class disposables, so it is cut when
 * the view is destroyed.
 */
package interactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alriza.api.Observer;
import com.alriza.api.models.Fav;
import com.alriza.api.reponses.votes.VotesGetResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.InteractionsActivity;
import com.melrodor.android360.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FavesFragment extends InteractionsFragment{

	private View noNetworkView;
	private View loadingView;

	private FavesAdapter adapter;
	private ArrayList faves = new ArrayList();
	/**
	 * True while the signed-in user counts as having faved; fav_layout is hidden for as long as it
	 * is true.
	 */
	private boolean showFavedOnly;
	private View favLayout;

	private void updateFavVisibility() {
		favLayout.setVisibility(showFavedOnly?View.GONE:View.VISIBLE);
	}

	public void setFaves(ArrayList faves) {
		this.faves.clear();
		this.faves.addAll(faves);
		adapter.notifyDataSetChanged();

		// The list says whether the current user has faved, so an unfave shows as soon as the
		// list no longer holds the user.
		showFavedOnly = false;
		// Faves from users 7 and 12, with session user 12, set the flag, so updateFavState(true,
		// 2) is sent and fav_layout is hidden. An empty list leaves the flag false.
		for(Object item:faves){
			Fav fav = (Fav) item;
			if(fav.getUser_id() == session.getUser_id()){
				showFavedOnly = true;
				break;
			}
		}
		// If the host is not an InteractionsActivity, or the call fails, the error is logged and
		// the local visibility is still updated below.
		try {
			((InteractionsActivity)getActivity()).updateFavState(showFavedOnly,faves.size());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		updateFavVisibility();
		showContent();

	}

	
	public void loadFaves() {
		try {
			showLoading();

			Disposable votesDisposable = app.api.getFaves(environment.getId())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(new Observer() {

						public void onFavesLoaded(VotesGetResponse votesResp) {
							ArrayList votes = votesResp.getResponse().getVotes();
							setFaves(votes);
						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onError(Throwable e) {
							showNoNetwork();
							e.printStackTrace();
							Logger.d("FavesFragment",getString(R.string.something_went_wrong));
						}

						@Override
						public void onNext(Object response) {
							onFavesLoaded((VotesGetResponse) response);
						}
					});

			// Adding the subscription to disposables lets onDestroyView drop a response that
			// arrives after the view is gone.
			disposables.add(votesDisposable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showContent(){
		loadingView.setVisibility(View.GONE);
		noNetworkView.setVisibility(View.GONE);
	}

	public void showLoading(){
		loadingView.setVisibility(View.VISIBLE);
		noNetworkView.setVisibility(View.GONE);
	}

	public void showNoNetwork(){
		loadingView.setVisibility(View.GONE);
		noNetworkView.setVisibility(View.VISIBLE);
	}

	/**
	 * Flags only the first fav by that user. The refresh is sent even when no entry matched.
	 */
	public void markFollowed(long followerId) {
		for(Object item:faves){
			Fav f = (Fav) item;
			if(f.getUser_id() == followerId){
				f.setIs_following(1);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void markUnfollowed(long followerId){
		for(Object item:faves){
			Fav f = (Fav) item;
			if(f.getUser_id() == followerId){
				f.setIs_following(0);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_faves, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RecyclerView faveList = (RecyclerView) getView().findViewById(R.id.recycler_view);


		LinearLayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		faveList.setLayoutManager(lm);


		faveList.setNestedScrollingEnabled(false);
		faveList.setHasFixedSize(true);
		// This relies on super.onActivityCreated having already set session, so the super call
		// must stay first.
		adapter = new FavesAdapter((InteractionsListener) getActivity(),session.getUser_id(),faves);
		faveList.setAdapter(adapter);


		View emptyView = getView().findViewById(android.R.id.empty);
		noNetworkView = emptyView.findViewById(R.id.no_network_layout);
		noNetworkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFaves();
			}
		});
		loadingView = emptyView.findViewById(R.id.loading_layout);


		favLayout = getView().findViewById(R.id.fav_layout);
		favLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag locally before asking the activity to toggle the favorite. The
				// next setFaves recomputes it from the server list.
				showFavedOnly = !showFavedOnly;

				((InteractionsActivity)getActivity()).toggleFavorite();

				updateFavVisibility();
			}
		});


		// Seeded from the environment so the control shows correctly before the load finishes.
		showFavedOnly = environment.isFaved();

		updateFavVisibility();
		loadFaves();
	}


}
