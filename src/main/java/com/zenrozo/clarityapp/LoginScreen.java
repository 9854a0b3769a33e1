/*
 * Signs a user in, or skips straight to TabScreenActivity when SharedPreference already holds a
 * non-empty name. The login button runs a fixed chain of checks: connection, non-empty email,
 * non-empty password, email pattern, and a password of at least six characters. Only when all pass
 * does it start a LoginTask with the lower-cased email, the password and the registration id from
 * UtilClass. The reply comes back in setCallBackUserData, which opens the tab screen on success
 * and otherwise shows a toast. Two text links open the forgot-password and first sign-up screens.
 */
package com.zenrozo.clarityapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrozo.AsyncTasks.LoginTask;
import com.zenrozo.Interfaces.LoginInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ConnectionDetector;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.Utilities.UtilClass;

/**
 * This activity is used to enter data and login user.
 */
public class LoginScreen extends Activity implements View.OnClickListener,
		LoginInterface {
	private EditText emailEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private TextView forgotPasswordLink;
	private TextView signUpLink;
	
	private ConnectionDetector cd;
	private SharedPreference sharedPreference;
	private Boolean isInternetPresent = false;
    /**
     * Static handle to the running instance, assigned in onCreate, so other classes can reach this
     * screen.
     */
    public static LoginScreen loginScreen; 
    private LinearLayout loginParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_screen);
		setIds();
		setListeners();
		loginScreen=this;
		// OR-ing keeps the existing paint flags and adds only underlining.
		signUpLink.setPaintFlags(signUpLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// this checks if user is logged in or not if yes then home screen
		// to show.
		sharedPreference = new SharedPreference(this);
		// A stored non-empty name counts as a logged-in session; finish() drops this screen so
		// Back from the tab screen does not return here.
		if (! TextUtils.isEmpty(SharedPreference.getName())) {
			Intent HomeScreen = new Intent(LoginScreen.this,
					TabScreenActivity.class);
			startActivity(HomeScreen);
			finish();
		}
		else
		{
			Log.i("IDDDDDDDDDDDDDDDDDDDD", ""+UtilClass.getRegistrationId(this));
			// Fonts are applied only on this branch, because the logged-in branch leaves the
			// screen at once.
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"Lato_Reg.ttf");
			emailEditText.setTypeface(tf, Typeface.NORMAL);
			passwordEditText.setTypeface(tf, Typeface.NORMAL);
			loginButton.setTypeface(tf, Typeface.NORMAL);
			signUpLink.setTypeface(tf, Typeface.NORMAL);
			forgotPasswordLink.setTypeface(tf, Typeface.NORMAL);

		}

	}

	private void setListeners() {
		loginButton.setOnClickListener(this);
		forgotPasswordLink.setOnClickListener(this);
		signUpLink.setOnClickListener(this);
		// Returning false lets the touch continue; the keyboard is hidden only if a view currently
		// has focus.
		loginParent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = LoginScreen.this.getCurrentFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	private void setIds() {
		emailEditText = (EditText) findViewById(R.id.edit_email);
		passwordEditText = (EditText) findViewById(R.id.edit_password);
		loginButton = (Button) findViewById(R.id.login_buttonl);
		forgotPasswordLink = (TextView) findViewById(R.id.forgot_label_login);
		signUpLink=(TextView)findViewById(R.id.signup_label_login);
		loginParent=(LinearLayout)findViewById(R.id.login_parent);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, and the three cases match the three views registered in
		// setListeners.
		switch (v.getId()) {
		case R.id.login_buttonl:
			cd = new ConnectionDetector(LoginScreen.this);
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				if (emailEditText.getText().toString().length() > 0) {
					// Focus moves to the password field as soon as an email is present, even if a
					// later check then fails.
					passwordEditText.requestFocus();
					if (passwordEditText.getText().toString().length() > 0) {
						
						if (emailEditText.getText().toString().toLowerCase().matches(AppConstantsClass.emailValidaterString)) {
							
							// A length of 6 passes and 5 fails; the password itself is sent
							// exactly as typed.
							if(passwordEditText.getText().toString().length()>=6)
							{
								
							
							LoginTask loginTask = new LoginTask(LoginScreen.this,
									emailEditText.getText().toString().toLowerCase(), passwordEditText
											.getText().toString(),UtilClass.getRegistrationId(LoginScreen.this));
							loginTask.addCallBackUserLogin(LoginScreen.this);
							loginTask.execute();
							}
							else
							{
								ToastManagerClass.MessageToShow(
										LoginScreen.this,
										"Password should be of six characters");
							}
							
						} else {
							ToastManagerClass.MessageToShow(
									LoginScreen.this,
									"Please enter a valid email");
						}
					} else {
						ToastManagerClass.MessageToShow(
								LoginScreen.this,
								"Please enter a password");
					}
				} else {
					// An empty email gets the same message as an invalid one, and focus goes back
					// to the email field.
					emailEditText.requestFocus();
					ToastManagerClass.MessageToShow(
							LoginScreen.this,
							"Please enter a valid email");
				}
			} else {
				ToastManagerClass
						.MessageToShow(LoginScreen.this,
								"You don't have internet connection.");
			}

			break;
		case R.id.forgot_label_login:
			Intent forgotIntent=new Intent(LoginScreen.this,ForgotPasswordScreen.class);
			startActivity(forgotIntent);
				
			break;
		case R.id.signup_label_login:
			Intent signUpIntent=new Intent(LoginScreen.this,SignUpOneScreen.class);
			startActivity(signUpIntent);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void setCallBackUserData(String param) {
		// Success is the text "Request Successfull" in any letter case. The blocked-account reply
		// is replaced by a fixed support message, and any other reply is shown to the user word
		// for word.
		if (param.equalsIgnoreCase("Request Successfull")) {
		
			ToastManagerClass.MessageToShow(
					LoginScreen.this,
					"Login Successful!");
			Intent home = new Intent(LoginScreen.this, TabScreenActivity.class);
			startActivity(home);
			// Finishing keeps the login screen off the back stack after a successful sign-in.
			finish();
		} 
		else if(param.equalsIgnoreCase("This account has been blocked by admin. Please sign up again!"))
		{
			ToastManagerClass.MessageToShow(
					LoginScreen.this,
					"Your email has been blocked by admin.Please contact support team at info@support.example!");
		}
		else {
			ToastManagerClass.MessageToShow(
					LoginScreen.this,
					param);
		}

	}
}
