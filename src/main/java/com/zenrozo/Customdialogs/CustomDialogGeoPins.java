package com.zenrozo.Customdialogs;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrozo.AsyncTasks.EditDeleteAsynTask;
import com.zenrozo.AsyncTasks.SaveLocationTask;
import com.zenrozo.Fragments.MyPinFragment;
import com.zenrozo.Interfaces.addLocationInterface;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.clarityapp.R;

/**
 * Dialog for naming a map pin. If paramIdentify is "editLocation" it renames the pin with id,
 * otherwise it saves a new location with the stored coordinates and city.
 */
public class CustomDialogGeoPins extends DialogFragment implements OnClickListener, addLocationInterface {

	/*
	 * cancel- cancel button to dismiss dialog done- done button to update Location in the Database locationEdit-
	 * EditText to capture the location name entered by user paramIdentify- String to hold the value whether request
	 * comes fro Edit Location or this is request to add New Location. Lati and Longi of pointated location City of
	 * location AddLocationInterface to fire Callback
	 */
	private Button cancel;
	private Button done;
	private EditText locationEdit;
	private String paramIdentify;
	private String lati;
	private String longi;
	private String cityToSend;
	private TextView limitCount;
	/**
	 * Only the remaining-characters counter uses this, e.g. 30 typed characters show 70.
	 */
	private final int TOTAL_COUNT = 100;
	addLocationInterface addLocationInterface;
	private String id;
	private String location;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		View view = inflater.inflate(R.layout.custom_dialog_geo_pins, container, false);
		findIds(view);
		setListeners();
		// For a new location this is null, and setText(null) shows an empty box.
		locationEdit.setText(location);
		// paramIdentify is dereferenced here, so one of the addFunction methods must be called
		// before the dialog is shown.
		if (paramIdentify.equalsIgnoreCase("editLocation")) {
			// In edit mode the cursor goes to the end of the existing name.
			int pos = locationEdit.getText().toString().length();
			locationEdit.setSelection(pos);
			locationEdit.requestFocus();
		}
		return view;
	}

	/*
	 * Method to set TextChangedListener for limiting text entered by user, Clicklisteners of Done and Cancel buttons
	 */
	private void setListeners() {
		done.setOnClickListener(this);
		cancel.setOnClickListener(this);
		locationEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int textboxCount = locationEdit.getText().toString().length();
				// Goes negative once the text is longer than the limit, e.g. 105 characters show
				// -5.
				int totalCount = TOTAL_COUNT - textboxCount;
				limitCount.setText(String.valueOf(totalCount));
			}
		});
	}

	/*
	 * 
	 * *Method to find Ids of Views declared in this Class ** * * *
	 * 
	 * @param view
	 */
	private void findIds(View view) {
		done = (Button) view.findViewById(R.id.done_geo);
		cancel = (Button) view.findViewById(R.id.cancel_geo);
		locationEdit = (EditText) view.findViewById(R.id.edit_location);
		limitCount = (TextView) view.findViewById(R.id.limit_share_pins);
	}

	/*
	 * 
	 * *This method will set parameters of user for adding a new location ** * * @param paramIdentify ,
	 * lati, longi, city
	 */
	public void addFunction(String paramIdentify, String lati, String longi, String cityLocations,
			MyPinFragment locationFences) {
		// The first argument is paramIdentify, not the name. id and location stay unset, so
		// this overload suits only adding a new location.
		this.paramIdentify = paramIdentify;
		this.lati = lati;
		this.longi = longi;
		addLocationInterface = locationFences;
		cityToSend = cityLocations;
	}

	/** *Overriden method for onClicks on Views inside this screen */
	@Override
	public void onClick(View v) {

		if (v == done) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// An empty name is rejected with a toast and the dialog stays open.
			if (locationEdit.getText().toString().length() > 0) {
				if (paramIdentify.equalsIgnoreCase("editLocation")) {
					String locationString = EncodeDecodeMethod.EbcodeText(locationEdit.getText().toString());
					EditDeleteAsynTask asynTask = new EditDeleteAsynTask(getActivity(), "0", id, lati, longi, locationString);
					// The task calls addCallBack on this dialog, and only a "success" there
					// reaches the pin fragment and closes the dialog.
					asynTask.addFunction(this);
					asynTask.execute();
				} else {
					String locationString = locationEdit.getText().toString();
					locationString = EncodeDecodeMethod.EbcodeText(locationString);
					SaveLocationTask locationTask = new SaveLocationTask(getActivity(), locationString, lati, longi, cityToSend);
					locationTask.addFunction(this);
					locationTask.execute();
				}
			} else {
				ToastManagerClass.MessageToShow(getActivity(), "Please enter name of location");
			}
		} else if (v == cancel) {
			// Dismissing does not trigger onCancel, so the keyboard-hiding below runs only on back
			// press or outside touch.
			getDialog().dismiss();
		}
	}

	/* Hides the soft keyboard when the dialog is cancelled */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/*
	 * 
	 * *Interface Callback to notify the listener that location has been added/updated** * * @param callback
	 */
	@Override
	public void addCallBack(String callback) {
		// On any other callback value the dialog stays open with the typed name, and the listener
		// is not called.
		if (callback.equalsIgnoreCase("success")) {
			addLocationInterface.addCallBack(callback);
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			getDialog().dismiss();
		}
	}

	/**
	 * Used for editing: pinID identifies the pin to update, and locationName pre-fills the name
	 * box.
	 */
	public void addFunction(String paramIdentify, String lati, String longi, String pinID,
			MyPinFragment locationFencesManager, String locationName, String city) {
		this.paramIdentify = paramIdentify;
		this.lati = lati;
		this.longi = longi;
		addLocationInterface = locationFencesManager;
		id = pinID;
		location = locationName;

	}
}
