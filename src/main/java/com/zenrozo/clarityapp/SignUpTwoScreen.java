/*
 * Collects the second page of sign-up details (name, about text, age, location and gender) and
 * submits them, with the email and password from the launching intent's extras, through a
 * SignUpTask. Age and location are chosen on separate screens opened with startActivity; onRestart
 * copies AppConstantsClass.ageUser and AppConstantsClass.locationUser into the fields when this
 * screen comes back to the front. Latitude and longitude are read once from GPSTracker in
 * onCreate. The task reports back through setCallBack, which opens the user agreement screen on
 * success.
 */
package com.zenrozo.clarityapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrozo.AsyncTasks.SignUpTask;
import com.zenrozo.Interfaces.GetAgeInterface;
import com.zenrozo.Interfaces.PlaceSelectionListenerInterface;
import com.zenrozo.Interfaces.SignUpInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ConnectionDetector;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.GPSTracker;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.Utilities.UtilClass;

public class SignUpTwoScreen extends FragmentActivity implements GetAgeInterface,PlaceSelectionListenerInterface,SignUpInterface
{
	private EditText edtName ,edtAboutMe;
	private Button btnSignUp;
	private ConnectionDetector connectionDetector;
	private Boolean isInternetPresent = false;
	private Bundle extras;
	private ImageView maleTick, femaleTick;
	private LinearLayout signTwoLayout;
	/**
	 * Set to "m" or "f" by the tick listeners and empty until one is tapped; the sign-up handler
	 * starts a request only for "m" or "f".
	 */
	private String genderFlag= "";
	private TextView textAge
	, header_label_above_sign_two,txtSearchLocation;
	private GPSTracker gps;
	/**
	 * Filled only if GPSTracker can get a location in onCreate; otherwise it stays 0.0 and is sent
	 * as "0.0".
	 */
	private double latitude;
	double longitude;
	/**
	 * Points at the live instance once onCreate runs; the sign-up handler passes it to
	 * ConnectionDetector and the toasts.
	 */
	public static SignUpTwoScreen signUpTwoScreen;
	

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_second_screen);
		
		signUpTwoScreen = this;
		extras = getIntent().getExtras();
		
		// Cleared so that onRestart shows only an age or location picked while this screen is
		// open, not a value left over from an earlier visit.
		AppConstantsClass.locationUser = "";
		AppConstantsClass.ageUser = "";
		
		edtName = (EditText)findViewById(R.id.ed_name);
		edtAboutMe = (EditText)findViewById(R.id.ed_about_me);
		
		btnSignUp = (Button)findViewById(R.id.btn_sign_up);
		textAge = (TextView)findViewById(R.id.text_age);
		
		signTwoLayout = (LinearLayout)findViewById(R.id.sign_two_parent);
		header_label_above_sign_two = (TextView)findViewById(R.id.sign_two_header_label);
		txtSearchLocation = (TextView)findViewById(R.id.autoCompleteTextView);
		
		txtSearchLocation.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent locationIntent = new Intent(SignUpTwoScreen.this, LocationScreen.class);
				startActivity(locationIntent);
			}
		});
		
		
		maleTick = (ImageView)findViewById(R.id.maletick);
		femaleTick = (ImageView)findViewById(R.id.femaletick);
		setTextStyle();
		
		textAge.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent ageIntent = new Intent(SignUpTwoScreen.this, AgeScreen.class);
				startActivity(ageIntent);
			}
		});
		
		btnSignUp.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Connectivity is checked again on every tap, so a connection lost after the
				// screen opened is still caught.
				connectionDetector = new ConnectionDetector(signUpTwoScreen);
				isInternetPresent = connectionDetector.isConnectingToInternet();
				// Checks run in a fixed order (internet, name, location, about text, age, gender),
				// and the first one that fails shows a toast for that field and stops.
				if(isInternetPresent)
				{
					if(edtName.getText().toString().length()>0)
					{
						// Focus moves to the about field as soon as the name is non-empty, before
						// the remaining checks run.
						edtAboutMe.requestFocus();
						
						if(txtSearchLocation.getText().toString().length()>0)	
						{		
							if(edtAboutMe.getText().toString().length()>0)	
							{		
								if (textAge.getText().toString().length()>0)	
								{
									if(genderFlag.equalsIgnoreCase("m"))
									{

										// Name and about text go through EbcodeText, while the raw
										// name is also passed as the last argument.
										String edName = EncodeDecodeMethod.EbcodeText(edtName.getText().toString());
										String aboutText = EncodeDecodeMethod.EbcodeText(edtAboutMe.getText().toString());
										
										// Gender is sent as "0" for "m"; email and password come
										// from the opening intent's extras, which must be non-null
										// here or getString throws.
										SignUpTask signUpTaskM = new SignUpTask(SignUpTwoScreen.this, extras.getString("email"), extras.getString("password"),
												edName, "0", textAge.getText().toString(),
												String.valueOf(latitude), String.valueOf(longitude),
												txtSearchLocation.getText().toString(), aboutText, 
												UtilClass.getRegistrationId(SignUpTwoScreen.this), edtName.getText().toString()); 
										// The callback is added before execute so that setCallBack
										// receives the task's result.
										signUpTaskM.addCallBack(SignUpTwoScreen.this);	
										signUpTaskM.execute();
										
										
									}

									else if(genderFlag.equalsIgnoreCase("f"))
									{
										
										String edName = EncodeDecodeMethod.EbcodeText(edtName.getText().toString());
										String aboutText = EncodeDecodeMethod.EbcodeText(edtAboutMe.getText().toString());

										SignUpTask signUpTaskF = new SignUpTask(SignUpTwoScreen.this, extras.getString("email"), extras.getString("password"),
												edName, "1", textAge.getText().toString(),
												String.valueOf(latitude), String.valueOf(longitude),
												txtSearchLocation.getText().toString(), aboutText, 
												UtilClass.getRegistrationId(SignUpTwoScreen.this), edtName.getText().toString()); 
										signUpTaskF.addCallBack(SignUpTwoScreen.this);	
										signUpTaskF.execute();
										
									}
									else if(genderFlag.equalsIgnoreCase(""))
									{
										// The message appears only when no gender is picked; the
										// tick listeners set no other value.
										ToastManagerClass.MessageToShow(SignUpTwoScreen.this, "Select gender");
									}
								}
								else
								{
									ToastManagerClass.MessageToShow(signUpTwoScreen, "Enter Age");
								}
							}
							else
							{
								ToastManagerClass.MessageToShow(signUpTwoScreen, "Enter About field");
							}
						}
						else
						{
							ToastManagerClass.MessageToShow(signUpTwoScreen, "Enter Location");
						}
					}	
					else
					{
						edtName.requestFocus();
						ToastManagerClass.MessageToShow(signUpTwoScreen, "Enter name");
					}
				}
				else
				{
					ToastManagerClass.MessageToShow(signUpTwoScreen, "You don't have internet connection.");
				}
			}
		});
		
		// Touching the background hides the keyboard for whatever view has focus, and returning
		// false leaves the touch unconsumed.
		signTwoLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				View view = getCurrentFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (view != null)
				{
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return false;
			}
		});
		
		// The location is read only here, so moving after the screen opens does not change the
		// coordinates sent.
		gps = new GPSTracker(this);
		if (gps.canGetLocation())
		{
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
		}
		else
		{
			gps.showSettingsAlert();
		}	
		
		maleTick.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				
				// Swapping both backgrounds keeps exactly one tick shown as selected.
				maleTick.setBackgroundResource(R.drawable.select_button);
				femaleTick.setBackgroundResource(R.drawable.unselected_button);
				genderFlag = "m";
			}
		});
		
		femaleTick.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				
				maleTick.setBackgroundResource(R.drawable.unselected_button);
				femaleTick.setBackgroundResource(R.drawable.select_button);
				genderFlag = "f";
			}
		});
	}

	protected void setTextStyle() 
	{
		Typeface tf = Typeface.createFromAsset(getAssets(),"Lato_Reg.ttf");
		edtName.setTypeface(tf, Typeface.NORMAL);
		edtAboutMe.setTypeface(tf, Typeface.NORMAL);
		btnSignUp.setTypeface(tf, Typeface.NORMAL);
		txtSearchLocation.setTypeface(tf, Typeface.NORMAL);
		textAge.setTypeface(tf, Typeface.NORMAL);
		header_label_above_sign_two.setTypeface(tf, Typeface.BOLD);
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();

		// An empty value means nothing was picked yet, so the current text stays.
		if(!AppConstantsClass.ageUser.equalsIgnoreCase(""))
		{
			textAge.setText(AppConstantsClass.ageUser);
		}
		
		if(!AppConstantsClass.locationUser.equalsIgnoreCase(""))
		{
			txtSearchLocation.setText(AppConstantsClass.locationUser);
			edtAboutMe.requestFocus();
		}
		
		Log.i("RESTART---------------", "RESTART");
	}

	
	
	@SuppressLint("NewApi")
	@Override
	public void getlisttext(String value) 
	{
		// The age can also arrive through this interface method, which sets the text directly
		// without going through AppConstantsClass.
		textAge.setText(value);
	}

	@Override
	public void onPlaceSelected(String address,String lat,String longitude)
	{
		// Only the address is shown; the coordinates sent at sign-up still come from GPSTracker.
		txtSearchLocation.setText(address);
	}
	
	@Override
	public void setCallBack(String param) 
	{
		// Only "success" acts; any other value leaves the user on this screen with the entered
		// fields kept.
		if(param.equalsIgnoreCase("success"))
		{
			ToastManagerClass.MessageToShow(SignUpTwoScreen.this,"Login Successful!");
			
			Intent userAgreement = new Intent(SignUpTwoScreen.this, 
					UserAgreement.class);
			startActivity(userAgreement);
			// Finishing removes this screen, so Back from the agreement screen does not return
			// here.
			finish();
		}
	}

}
