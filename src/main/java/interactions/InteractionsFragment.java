/*
 * Serves as the base for the interaction fragments. It takes the app instance in onCreate, then
 * pulls session, listener and environment from the host activity in onActivityCreated. The host
 * must be a BaseNonSlidingActivity that implements InteractionsListener, or the casts throw.
 * Subclasses add their subscriptions to disposables.
 */
package interactions;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alriza.api.models.Environment;
import com.alriza.api.models.Session;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;

import io.reactivex.disposables.CompositeDisposable;

public class InteractionsFragment extends Fragment {

	protected Environment environment;
	protected Session session;
	protected InteractionsListener listener;
	public AlriZa360App app;
	public CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		session = ((BaseNonSlidingActivity) getActivity()).getSession();
		listener = (InteractionsListener) getActivity();
		environment = listener.getEnvironment2();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		app = AlriZa360App.getInstance();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Using clear rather than dispose keeps the container usable for subscriptions made after
		// the view is recreated.
		disposables.clear();
	}
}
