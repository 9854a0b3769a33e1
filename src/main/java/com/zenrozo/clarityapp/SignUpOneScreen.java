/*
 * Handles the first sign-up step. The Next button runs a chain of checks on the email, the
 * repeated email, the password and the repeated password, and only when all pass does it start a
 * VerifyEmailAsync with the email as typed. The reply arrives in setCallBackVerifyMail. On
 * success, the email and password go in a Bundle to SignUpTwoScreen; otherwise the reply text is
 * shown as a toast. The screen also loads a banner ad, applies the Lato font and hides the
 * keyboard when the background layout is touched.
 */
package com.zenrozo.clarityapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrozo.AsyncTasks.VerifyEmailAsync;
import com.zenrozo.Interfaces.VerifyMailInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ConnectionDetector;
import com.zenrozo.Utilities.ToastManagerClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SignUpOneScreen extends Activity implements View.OnClickListener, VerifyMailInterface {
	private EditText edtEmail;
	private EditText edtVerifyEmail;
	private EditText edtPassword;
	private EditText edtVerifyPassword;
	private Button btnNext;
	private ConnectionDetector cd;
	Context context;
	/**
	 * Static handle to the running instance, also used as the context for every toast in onClick.
	 */
	public static SignUpOneScreen signUpOneScreen;
	private TextView header_label_above_sign_one;
	private RelativeLayout signOneParent;
	private Boolean isInternetPresent = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_one_screen);
		// Assigned before any click can arrive, since onClick passes this field to
		// ToastManagerClass.
		signUpOneScreen = this;
		edtEmail = (EditText) findViewById(R.id.email_edit_sign_up);
		edtVerifyEmail = (EditText) findViewById(R.id.v_email_edit_sign_up);
		edtPassword = (EditText) findViewById(R.id.password_edit_sign_up);
		edtVerifyPassword = (EditText) findViewById(R.id.v_password_edit_sign_up);
		btnNext = (Button) findViewById(R.id.next_button_signup);
		header_label_above_sign_one = (TextView) findViewById(R.id.sign_one_header_label);
		signOneParent=(RelativeLayout)findViewById(R.id.sign_one_parent);
		btnNext.setOnClickListener(this);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The ad request uses default settings and is loaded once each time the screen is created.
		mAdView.loadAd(adRequest);
		
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Lato_Reg.ttf");
		edtEmail.setTypeface(tf, Typeface.NORMAL);
		edtVerifyEmail.setTypeface(tf, Typeface.NORMAL);
		edtPassword.setTypeface(tf, Typeface.NORMAL);
		edtVerifyPassword.setTypeface(tf, Typeface.NORMAL);
		btnNext.setTypeface(tf, Typeface.NORMAL);
		header_label_above_sign_one.setTypeface(tf, Typeface.BOLD);
		
		// Returning false lets the touch continue; the keyboard is hidden only if a view currently
		// has focus.
		signOneParent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = SignUpOneScreen.this.getCurrentFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnNext) {
			cd = new ConnectionDetector(SignUpOneScreen.this);
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				// Each failed check shows one toast, and most also move focus to the field to fix;
				// nothing is sent until every check passes.
				if (edtEmail.getText().toString().length() > 0) {
					// The pattern is tested on the lower-cased email, so letter case alone never
					// changes the outcome.
					if (edtEmail.getText().toString().toLowerCase().matches(AppConstantsClass.emailValidaterString)) {
						edtVerifyEmail.requestFocus();
						if (edtVerifyEmail.getText().toString().length() > 0) {
							edtPassword.requestFocus();
							if (edtVerifyEmail.getText().toString().toLowerCase().equalsIgnoreCase(edtEmail
									.getText().toString().toLowerCase())) {
								if (edtPassword.getText().toString().length() > 0) {
									edtVerifyPassword.requestFocus();
									// A password of exactly 6 characters passes; 5 characters gets
									// the minimum-length toast.
									if(edtPassword.getText().toString().length()>=6)
									{
										if (edtVerifyPassword.getText().toString()
												.length() > 0) {
											// The confirmation must match exactly, so
											// "Secret1" and "secret1" do not.
											if (edtVerifyPassword
													.getText()
													.toString()
													.equals(
															edtPassword.getText()
																	.toString())) {
												// Only the first email field is used, without
												// lower-casing, so the request keeps its original
												// letter case.
												VerifyEmailAsync verifyTask = new VerifyEmailAsync(
														SignUpOneScreen.this, edtEmail
																.getText().toString());
												verifyTask
														.addCallBack(SignUpOneScreen.this);
												verifyTask.execute();
											} else {
												ToastManagerClass
														.MessageToShow(
																signUpOneScreen,
																"Password and confirm password should be same");
											}
										} else {
											edtVerifyPassword
													.requestFocus();
											ToastManagerClass.MessageToShow(
													signUpOneScreen,
													"Enter verify password");
										}
									
									}
									else
									{
										edtPassword.requestFocus();
										ToastManagerClass.MessageToShow(
												signUpOneScreen,
												"Minimum password length is of 6 characters");
									}
								} else {
									edtPassword.requestFocus();
									ToastManagerClass.MessageToShow(
											signUpOneScreen,
											"Enter password");
								}
							} else {
								ToastManagerClass.MessageToShow(
										signUpOneScreen,
										"Email and verify should be same");
							}
						} else {
							edtVerifyEmail.requestFocus();
							ToastManagerClass.MessageToShow(
									signUpOneScreen,
									"Enter verify email");
						}
					} else {
						edtEmail.requestFocus();
						ToastManagerClass.MessageToShow(
								signUpOneScreen,
								"Please enter valid email");
					}
				} else {
					edtEmail.requestFocus();
					ToastManagerClass.MessageToShow(
							signUpOneScreen,
							"Please enter valid email");
				}
			} else {
				ToastManagerClass
						.MessageToShow(signUpOneScreen,
								"You don't have internet connection.");
			}
		}
	}

	@Override
	public void setCallBackVerifyMail(String param) {
		// Success is "Request Successfull" in any case; the fields are read again at this point,
		// so any edits made after tapping Next are what get passed on.
		if (param .equalsIgnoreCase("Request Successfull")) {
			Intent intentSecondScreenSignUp = new Intent(SignUpOneScreen.this, SignUpTwoScreen.class);
			Bundle mBundle = new Bundle();
			// This screen is not finished, so Back from SignUpTwoScreen returns here with the
			// fields still filled.
			mBundle.putString("email", edtEmail.getText().toString());
			mBundle.putString("password", edtPassword.getText().toString());
			intentSecondScreenSignUp.putExtras(mBundle);
			startActivity(intentSecondScreenSignUp);
			
		} else {
			ToastManagerClass.MessageToShow(SignUpOneScreen.this, param);
		}

	}
}
