/*
 * Shows another user's profile and lets the viewer connect, block or message them. onCreateView
 * wires the views, disables Connect and Block, and starts FetchUserDetailForProfileTask for the
 * "userId" argument with this fragment as its callback. getCallBack keeps the returned Bundle in
 * data, fills the text views, picks gender-based placeholder images, and re-enables the buttons.
 * Every click handler except the Block dialog reads data, so the buttons must stay disabled until
 * that callback has run. Connection results come back through callBackconnection or
 * RequestCallBack. Each of these switches the Connect image and disables the button. Only
 * callBackconnection unlocks messaging.
 */
package com.zenrozo.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrozo.AsyncTasks.BlockUserTask;
import com.zenrozo.AsyncTasks.FetchUserDetailForProfileTask;
import com.zenrozo.AsyncTasks.SendRequestTask;
import com.zenrozo.Interfaces.RequestInterface;
import com.zenrozo.Interfaces.SendConnectionRequestInterface;
import com.zenrozo.Interfaces.ViewProfileInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/*
* This Class is used to view profile Screen 
*/
public class ProfileViewScreenFragment extends Fragment implements View.OnClickListener,
		ViewProfileInterface, SendConnectionRequestInterface,
		RequestInterface {

	/**
	 * Set from getActivity in onCreateView and used as the context for the tasks, dialogs and
	 * fragment switches, so onResume depends on onCreateView having run first.
	 */
	private TabScreenActivity tabScreenActivity;
	private ImageView profileVieImage, connectOption, messgaeButton,blockButton;
	private TextView nameText, ageText, genderText, connectiontext,
			locationText, aboutMeText;
	/**
	 * The loader is shared across the app; it is initialised in onCreateView before getCallBack
	 * calls displayImage on it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * data holds the fetched profile and stays null until getCallBack runs. arguments holds the fragment
	 * arguments.
	 */
	private Bundle data,arguments;
	/**
	 * Only callBackconnection sets this to "connected"; while it stays empty, the Message button
	 * shows a toast instead of opening a chat.
	 */
	private String connectMessagesFlag = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_profile, container,false);

		findIds(view);
		setListeners();

		AppConstantsClass.manageFragmentFlag = "true";
		tabScreenActivity = (TabScreenActivity) getActivity();
		
		// disabling buttons
		connectOption.setEnabled(false);
		// The click handlers read data, which is null until getCallBack stores the profile, so
		// both buttons stay disabled until then.
		blockButton.setEnabled(false);
		
		// Sets up the loader with a default configuration for this activity before any image is
		// requested.
		imageLoader.init(ImageLoaderConfiguration.createDefault(tabScreenActivity));
		
		// getting the user_id from bundle
		arguments = getArguments();
		
		// isRequested "0" means no request has been sent yet, otherwise the request is pending
		if(arguments.getString("isRequested").equalsIgnoreCase("0")){
			// "0" means no request has been sent, so connecting is offered once the profile has
			// loaded. Any other value shows the requested state with the button disabled.
			connectOption.setImageResource(R.drawable.cotton_image_button);
		}else{
			connectOption.setImageResource(R.drawable.requested_btn);
			connectOption.setEnabled(false);
		}
		// The fetch runs in the background and hands its result Bundle to getCallBack.
		FetchUserDetailForProfileTask profileTask = new FetchUserDetailForProfileTask(tabScreenActivity, arguments.getString("userId"));
		profileTask.addFunction(this);
		profileTask.execute();

		return view;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Records this screen's name on the activity each time the fragment becomes visible.
		tabScreenActivity.currentFragment = "profileView";

	}

	/*
	 * setting listeners to various elements
	 */
	private void setListeners() {

		profileVieImage.setOnClickListener(this);
		connectOption.setOnClickListener(this);
		messgaeButton.setOnClickListener(this);
		blockButton.setOnClickListener(this);
	}

	/*
	 * finding Ids for elements
	 */
	private void findIds(View view) {

		profileVieImage = (ImageView) view
				.findViewById(R.id.userPic_iv);
		connectOption = (ImageView) view
				.findViewById(R.id.connect_btn);
		messgaeButton = (ImageView) view
				.findViewById(R.id.message_btn);
		blockButton = (ImageView)view
				.findViewById(R.id.block_btn);
		ageText = (TextView) view.findViewById(R.id.noAge_tv);
		genderText = (TextView) view
				.findViewById(R.id.nogender_tv);
		connectiontext = (TextView) view
				.findViewById(R.id.noconnection_tv);
		locationText = (TextView) view
				.findViewById(R.id.set_location_tv);
		aboutMeText = (TextView) view
				.findViewById(R.id.aboutme_tv);
		nameText = (TextView) view.findViewById(R.id.userName_tv);
	}

	/*
	 * calback clickable for all elements
	 */
	@Override
	public void onClick(View v) {

		// if connected button has clicked
		if (v == connectOption) {
			
			// An "auto_connect" value of "0" sends the request with the status "requested"; any
			// other value, such as "1", sends it with an empty status string.
			if (data.getString("auto_connect").equalsIgnoreCase("0")){
				
				SendRequestTask sendRequestTask = new SendRequestTask(getActivity(), arguments.getString("userId"), "requested");
				sendRequestTask.addFunction(this);
				sendRequestTask.execute();
			} else {
				SendRequestTask sendRequestTask = new SendRequestTask(getActivity(), arguments.getString("userId"), "");
				sendRequestTask.addFunction(this);
				sendRequestTask.execute();
			
			} 
		

		} else if (v == blockButton) {
			// The dialog is built on a themed context so that it uses the AlertDialogCustom style.
			AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
					new ContextThemeWrapper(getActivity(),
							R.style.AlertDialogCustom));

			alertDialog2.setTitle("Clarity");

			alertDialog2.setMessage("Do you want to block this connection ?");
			alertDialog2.setPositiveButton("Block!",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// No callback is registered on this task, so the profile screen itself
							// does not change after a block.
							BlockUserTask blockUserTask = new BlockUserTask(tabScreenActivity,arguments.getString("userId"));
							blockUserTask.execute();
							
						}
					});

			alertDialog2.setNeutralButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			alertDialog2.show();

		} else if (v == messgaeButton) {

			// Verify the connected first
			if (connectMessagesFlag.equalsIgnoreCase("connected")) {

				// These keys are what MessengingScreenFragment receives; gender is stored as an
				// int in data and is passed on as text, so 0 becomes "0".
				Bundle bundle = new Bundle();
				bundle.putString("connectionname", data.getString("name"));
				bundle.putString("image", data.getString("imageUrl"));
				bundle.putString("targetId", data.getString("user_id"));
				bundle.putString("gender", String.valueOf(data.getInt("gender")));
				MessengingScreenFragment messengingScreenFragment = new MessengingScreenFragment();
				messengingScreenFragment.setArguments(bundle);
				tabScreenActivity
						.SwitchFragment(messengingScreenFragment);
			} else {
				Toast.makeText(tabScreenActivity,
						"Before you start a converstaion,"
								+ "connect with the user first!",
						100).show();
			}

		}

	}

	/*
	 * calback methods for getting profile data from server
	 */

	@Override
	public void getCallBack(Bundle data) {
		
		this.data = data;
		
		// The int gender is compared as text: 0 shows "M" with the male placeholder, and any other
		// value, such as 1, shows "F" with the female one.
		if (String.valueOf(data.getInt("gender")).equalsIgnoreCase("0")) {
			genderText.setText("M");
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.maleicon) 
			.showImageForEmptyUri(R.drawable.maleicon) 
			.showImageOnFail(R.drawable.maleicon) 
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true) 
			.build();
		} else {
			genderText.setText("F");
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.femail_icon) 
			.showImageForEmptyUri(R.drawable.femail_icon) 
			.showImageOnFail(R.drawable.femail_icon) 
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true) 
			.build();
		}
		// Loads the image in the background; the chosen placeholder is shown while loading, for an
		// empty URL and on failure, and the result is cached in memory and on disk.
		imageLoader.displayImage(data.getString("imageUrl"), profileVieImage, options);
		ageText.setText(data.getString("age"));
		connectiontext.setText(data.getString("connections"));
		locationText.setText(data.getString("location"));
		aboutMeText.setText(data.getString("bio"));
		nameText.setText(data.getString("name"));
		
		// Block is enabled here; Connect only while no request is pending.
		connectOption.setEnabled(arguments.getString("isRequested").equalsIgnoreCase("0"));
		blockButton.setEnabled(true);

	}
	
	// marking the user as connected and disabling the connection button
	@Override
	public void callBackconnection(String param) {
		// Any result other than "success" leaves the button and the messaging flag unchanged.
		if (param.equalsIgnoreCase("success")) {
			connectOption.setImageResource(R.drawable.connected);
			connectMessagesFlag = "connected";
			connectOption.setEnabled(false);
		}

	}

	@Override
	public void RequestCallBack(String param) {		
		// A successful request shows the requested image and disables Connect so it cannot be sent
		// twice; connectMessagesFlag is not set, so messaging stays locked.
		if (param.equalsIgnoreCase("success")) {
			connectOption.setImageResource(R.drawable.requested_btn);
			connectOption.setEnabled(false);
		}

	}
}
