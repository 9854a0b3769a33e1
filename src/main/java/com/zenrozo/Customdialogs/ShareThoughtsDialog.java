package com.zenrozo.Customdialogs;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Build;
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

import com.zenrozo.AsyncTasks.PostUploadTask;
import com.zenrozo.Fragments.HomeScreenFragment;
import com.zenrozo.Interfaces.SharePostInterface;
import com.zenrozo.Interfaces.shareThoughtsInterface;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.clarityapp.R;

/**
 * Dialog for posting a thought. setCallBack must be called before an upload succeeds, since
 * setCallBackPostUpload dereferences shareThoughtsInterface.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShareThoughtsDialog extends DialogFragment implements SharePostInterface {

	/* Share- EditText to allow user to share his/her thoughts
	 * Done- Button to update users Thoughts in the database.
	 * limitShare- Textview to show number of characters left for entry(0-500)
	 * shareThoughtsInterface- Hold the Instance of the Interface responsible to fire back callback.*/
	private EditText shareThoughts;
	private Button done;
	private TextView limitShare;
	/*Define Max Number Of characters allowed*/
	private final int TOTAL_COUNT = 500;
	private shareThoughtsInterface shareThoughtsInterface;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		//Request dialog fragment without title, wrapping its content
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		View view = inflater.inflate(R.layout.share_dialog_fragment, container, false);
		shareThoughts = (EditText) view.findViewById(R.id.share);
		done = (Button) view.findViewById(R.id.done);
		limitShare = (TextView) view.findViewById(R.id.limit_share);
		// Tapping outside cancels the dialog, which runs onCancel and hides the keyboard.
		getDialog().setCanceledOnTouchOutside(true);

		//Done click listener
		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String shareThoughtsString = EncodeDecodeMethod.EbcodeText(shareThoughts.getText().toString());
				// The check runs on the encoded text, not on what was typed.
				if (shareThoughtsString.equalsIgnoreCase("")) {
					ToastManagerClass.MessageToShow(getActivity(), "Please share your thought");
				} else {
					//Upload user's thoughts to the server
					PostUploadTask postUploadTask = new PostUploadTask(getActivity(), shareThoughtsString);
					// The upload reports back to this dialog, which passes "refresh" to the home
					// screen. That callback arrives after the dismiss below, which does not wait
					// for the upload.
					postUploadTask.addCallBack(ShareThoughtsDialog.this);
					postUploadTask.execute();
					getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					getDialog().dismiss();
				}
			}
		});

		shareThoughts.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		shareThoughts.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int textboxCount = shareThoughts.getText().toString().length();
				// E.g. 120 characters typed show 380.
				int totalCount = TOTAL_COUNT - textboxCount;
				limitShare.setText(String.valueOf(totalCount));
			}
		});
		return view;
	}


	/*
	 * Hides the soft keyboard when the dialog is cancelled
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	
	/**
	 * Sets the listener notified after a thought has been posted.
	 * @param homeScreenFragment the instance of the Homescreenfragment interface.
	 */
	public void setCallBack(final HomeScreenFragment homeScreenFragment) {
		shareThoughtsInterface = homeScreenFragment;
	}


	/**
	 * When the PostUpload Asynctask is finished in shareThougts Dialog
	 * interface implement in Post upload task.
	 */
	@Override
	public void setCallBackPostUpload(String callBack) {
		// Any other value is ignored, so the home screen is not refreshed and no error is shown.
		if(callBack.equalsIgnoreCase("success")){
			shareThoughtsInterface.setCallBackThoughts("refresh");
			
		}
		
	}
}
