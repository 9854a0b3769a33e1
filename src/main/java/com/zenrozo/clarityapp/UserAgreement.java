package com.zenrozo.clarityapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Shown after sign-up. It shows the terms and, on agree, opens the tab screen and closes the
 * login and sign-up screens still under it.
 */
public class UserAgreement extends Activity {
	private WebView termAndConditions;
	private Button agreeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		termAndConditions = (WebView) findViewById(R.id.WebView);
		agreeButton = (Button) findViewById(R.id.btn_agree);
		// The terms are shown the same way as on TermaConditionScreenFragment.
		String text = "<html><body style=\"text-align:justify\"> %s </body></Html>";
		termAndConditions.loadData(String.format(text, getResources().getString(R.string.tndc)), "text/html", "utf-8");

		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserAgreement.this, TabScreenActivity.class));
				if (LoginScreen.loginScreen != null) {
					LoginScreen.loginScreen.finish();
				}
				if (SignUpOneScreen.signUpOneScreen != null) {
					SignUpOneScreen.signUpOneScreen.finish();
				}
				finish();
			}
		});
	}
}
