/*
 * Shows incoming connection requests and handles accepting or rejecting them. onCreateView starts
 * RequestsConnectionTask, and setCallBack(list) either installs ConnectionsRequestsAdapter with
 * this fragment as its click callback or switches to HomeScreenFragment when the list is empty.
 * The adapter reports "accept" or "reject" with a target id through setCallBack(String, String).
 * Accept sends AcceptRejectRequestTask with "0" at once, while reject asks for confirmation before
 * sending it with "1". A "success" value on the same method reloads the list, so an empty reload
 * leads back home.
 */
package com.zenrozo.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrozo.Adapters.ConnectionsRequestsAdapter;
import com.zenrozo.AsyncTasks.AcceptRejectRequestTask;
import com.zenrozo.AsyncTasks.RequestsConnectionTask;
import com.zenrozo.Beans.RequestsBeans;
import com.zenrozo.Interfaces.ClickDetectInterface;
import com.zenrozo.Interfaces.ConnectionRequestsInterface;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

import java.util.ArrayList;

/*
 * This Class is used to display Requests screen
 */
public class RequestsScreenFragment extends Fragment implements
		ConnectionRequestsInterface,ClickDetectInterface {

	private ListView requestsListview;
	private ConnectionsRequestsAdapter connectionsRequestsAdapter;

	
	TabScreenActivity tabScreenActivity;
	private ProgressBar progressBar;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.requests_screen, container,
				false);

		// find Ids
		findIds(view);
		// setting listeners
		setListeners();
		// Assigned before getRequests, which passes it to the task as its context.
		tabScreenActivity = (TabScreenActivity) getActivity();
		
		getRequests();

		return view;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		tabScreenActivity.currentFragment = "requestscreen";
	}

	private void getRequests() {

		// The result arrives in setCallBack(ArrayList), because this fragment is registered as the
		// callback.
		RequestsConnectionTask requestsConnectionTask = new RequestsConnectionTask(tabScreenActivity);
		requestsConnectionTask.addFunctions(this);
		requestsConnectionTask.execute();

	}

	private void setListeners() {


	}

	/*
	 * Finding the Id's for request
	 */
	private void findIds(View view) {

		requestsListview = (ListView) view
				.findViewById(R.id.request_listview);

		progressBar = (ProgressBar) view.findViewById(R.id.cicular_bar_requests);

	}

	/*
	 * callback for request list
	 */
	@Override
	public void setCallBack(ArrayList<RequestsBeans> requestsArray) {
		// Both branches hide the spinner; only a non-empty list is shown.
		if (!requestsArray.isEmpty()) {
			progressBar.setVisibility(View.GONE);
			connectionsRequestsAdapter = new ConnectionsRequestsAdapter(tabScreenActivity, requestsArray);
			connectionsRequestsAdapter.addFunction(this);
			requestsListview.setAdapter(connectionsRequestsAdapter);
		} else {
			progressBar.setVisibility(View.GONE);
			// With no pending requests, the screen is replaced by the home screen.
			HomeScreenFragment homeScreenFragment = new HomeScreenFragment();
			tabScreenActivity.SwitchFragment(homeScreenFragment);
		}

	}

	@Override
	public void setCallBack(String param, final String targetId) {
		// An accept is sent without a confirmation dialog.
		if (param.equalsIgnoreCase("accept")){
			
			// The third argument is "0" for accept here and "1" for reject below; the task's
			// callback is this same method, which then receives its result.
			AcceptRejectRequestTask acceptRejectRequestTask = new AcceptRejectRequestTask(tabScreenActivity, targetId, "0");
			acceptRejectRequestTask.addFunction(this);
			acceptRejectRequestTask.execute();
			

		} else if (param.equalsIgnoreCase("reject")){
			AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
					new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));

			alertDialog2.setTitle("Message");

			alertDialog2.setMessage("Are you sure want to reject this connection ?");

			alertDialog2.setPositiveButton("Reject!",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					
					AcceptRejectRequestTask acceptRejectRequestTask = new AcceptRejectRequestTask(tabScreenActivity, targetId, "1");
					// RequestsScreenFragment.this is needed because inside the anonymous listener,
					// "this" refers to the listener itself.
					acceptRejectRequestTask.addFunction(RequestsScreenFragment.this);
					acceptRejectRequestTask.execute();
					
				}
			});

			alertDialog2.setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			alertDialog2.show();

		}  else if (param.equalsIgnoreCase("success")) {
			
			// A finished accept or reject reloads the list; once it comes back empty, the user is
			// sent to the home screen.
			getRequests();
		}
	}

	
}
