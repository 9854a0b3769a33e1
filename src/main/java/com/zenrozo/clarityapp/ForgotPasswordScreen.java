/*
 * Collects an email for password recovery. Tapping the button checks for a connection, then that
 * the field is non-empty, then that it matches AppConstantsClass.emailValidaterString, and only
 * then starts a SendOtpTask with the email as typed. The task reports back through setCallBackOtp.
 * On the success text, setCallBackOtp keeps a toast on screen and opens UpdatePasswordScreen; any
 * other reply gives an "Email id does not exist" toast. Touching the background layout hides the
 * soft keyboard.
 */
package com.zenrozo.clarityapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenrozo.AsyncTasks.SendOtpTask;
import com.zenrozo.Interfaces.SendOtpInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ConnectionDetector;
import com.zenrozo.Utilities.ToastManagerClass;

public class ForgotPasswordScreen extends Activity implements View.OnClickListener, SendOtpInterface {

	private EditText emailEditForgot;
	private Button forgotClick;
	/**
	 * Assigned in onCreate so other classes can reach the running instance through this static
	 * field.
	 */
	public static ForgotPasswordScreen forgotPasswordScreen;
	private ConnectionDetector cd;
	private Boolean isInternetPresent = false;
	private RelativeLayout forgotParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password_screen);
		findsId();
		setListeners();
		Typeface tf = Typeface.createFromAsset(getAssets(), "Lato_Reg.ttf");
		forgotClick.setTypeface(tf, Typeface.NORMAL);
		emailEditForgot.setTypeface(tf, Typeface.NORMAL);
		forgotPasswordScreen=this;
	}

	private void setListeners() {
		forgotClick.setOnClickListener(this);
		
		// Returning false leaves the touch unconsumed so normal handling still runs; the keyboard
		// is hidden only when some view holds focus.
		forgotParent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = ForgotPasswordScreen.this.getCurrentFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return false;
			}
		});
		
	}

	private void findsId() {
		forgotClick = (Button) findViewById(R.id.click_buttonforgot);
		emailEditForgot = (EditText) findViewById(R.id.edit_email_forgot);
		forgotParent=(RelativeLayout)findViewById(R.id.forgot_parent);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.forgot_password_screen, menu);
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// forgotClick is the only view registered with this listener, so the comparison filters
		// out nothing else in practice.
		if (v == forgotClick) {
			cd = new ConnectionDetector(ForgotPasswordScreen.this);
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				// The checks run in a fixed order, and each failure shows exactly one toast and
				// sends no request. The email is matched and sent without lower-casing.
				if (emailEditForgot.getText().toString().length() > 0) {
					if(emailEditForgot.getText().toString().matches(AppConstantsClass.emailValidaterString)){
						SendOtpTask sendTaskOtp = new SendOtpTask(ForgotPasswordScreen.this,
							emailEditForgot.getText().toString());
					// The screen is handed to the task as its SendOtpInterface before execute()
					// starts it.
					sendTaskOtp.callBack(ForgotPasswordScreen.this);
					sendTaskOtp.execute();
					}
					else{
						ToastManagerClass.MessageToShow(
								ForgotPasswordScreen.this,
								"Enter valid email");
					}
				} else {
					ToastManagerClass.MessageToShow(ForgotPasswordScreen.this,
							"Enter email");
				}
			} else {
				ToastManagerClass.MessageToShow(ForgotPasswordScreen.this,
						"You don't have internet connection.");
			}
		}
	}

	@Override
	public void setCallBackOtp(final String param) {
		// Only the text "Request Successfull", in any letter case, counts as success; every other
		// reply is shown as an unknown email.
		if (param.equalsIgnoreCase("Request Successfull")) {
			final Toast toast=Toast.makeText(getBaseContext(),"OTP code sent to your email successfully.. Please check your email and enter the OTP code to update your password!", Toast.LENGTH_SHORT);
			toast.show();
			// Re-show the toast every second for five seconds so it stays visible longer
			new CountDownTimer(5000, 1000)
		    {

		        // With 5000 ms in steps of 1000 ms, this re-shows the same toast on each tick.
		        public void onTick(long millisUntilFinished) {toast.show();}
		        // The toast is shown once more after the last tick, stretching how long it stays
		        // visible.
		        public void onFinish() {toast.show();}

		    }.start();
			// The next screen opens right away while the timer keeps re-showing the toast; this
			// screen is not finished, so Back returns to it.
			Intent updatePassScreen=new Intent(ForgotPasswordScreen.this,UpdatePasswordScreen.class);
			startActivity(updatePassScreen);
		} else {
			ToastManagerClass.MessageToShow(ForgotPasswordScreen.this,
					"Email id does not exist");
		}
	}
}
