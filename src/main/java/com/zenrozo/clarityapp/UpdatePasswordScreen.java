/*
 * Lets the user reset a password with an emailed or texted OTP and a new password typed twice. A
 * tap on the update button checks connectivity, then validates the fields in a fixed order and
 * shows a toast for the first failure. Only when every check passes does it start
 * UpdatePasswordTask with AppConstantsClass.userid. The task reports back through setCallBack. On
 * success, that opens the login screen and closes this screen and the forgot-password screen if
 * one is still held.
 */
package com.zenrozo.clarityapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenrozo.AsyncTasks.UpdatePasswordTask;
import com.zenrozo.Interfaces.UpdatePasswordInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ConnectionDetector;
import com.zenrozo.Utilities.ToastManagerClass;

public class UpdatePasswordScreen extends Activity implements View.OnClickListener, UpdatePasswordInterface {

    private EditText otpEdit, newPasswordEdit, cnfrmPasswordEdit;
    private Button updatePassword;
    private ConnectionDetector cd;
    private Boolean isInternetPresent = false;
    private RelativeLayout updateParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password_screen);
        // Views must be looked up before listeners and typefaces are set, because both steps use
        // these fields.
        findIds();
        setListeners();
        Typeface tf = Typeface.createFromAsset(getAssets(), "Lato_Reg.ttf");
        otpEdit.setTypeface(tf,Typeface.NORMAL);
        newPasswordEdit.setTypeface(tf,Typeface.NORMAL);
        cnfrmPasswordEdit.setTypeface(tf,Typeface.NORMAL);
        updatePassword.setTypeface(tf,Typeface.NORMAL);
    }

    private void setListeners() {
        updatePassword.setOnClickListener(this);
        // Tapping the background hides the keyboard for the focused view. Returning false leaves
        // the touch unconsumed, so normal touch handling continues.
        updateParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    private void findIds() {
        otpEdit = (EditText) findViewById(R.id.otp_edit_update_pass);
        newPasswordEdit = (EditText) findViewById(R.id.new_pass_edit_update_pass);
        cnfrmPasswordEdit = (EditText) findViewById(R.id.confirm_pass_edit_update_pass);
        updatePassword = (Button) findViewById(R.id.update_btn_update_pass);
        updateParent = (RelativeLayout) findViewById(R.id.update_parent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.update_password_screen, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == updatePassword) {
            // Connectivity is checked fresh on every tap rather than once at creation.
            cd = new ConnectionDetector(UpdatePasswordScreen.this);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                // Checks run in order: OTP present, new password present, new password at least 6
                // characters, confirmation present, then exact match. For example, new "abc12"
                // fails the length check, and "abc123" with confirmation "abc124" fails the match
                // check. Focus moves forward while the checks pass, so a failed confirmation check
                // leaves focus on the confirmation field.
                if (otpEdit.getText().toString().length() > 0) {
                    newPasswordEdit.requestFocus();
                    if (newPasswordEdit.getText().toString().length() > 0) {
                        cnfrmPasswordEdit.requestFocus();
                        // Length counts Java chars, so 6 characters means six UTF-16 units.
                        if(newPasswordEdit.getText().toString().length()>=6) {
                            if (cnfrmPasswordEdit.getText().toString().length() > 0) {
                                // Comparison is exact and case-sensitive, unlike the server
                                // message check in setCallBack.
                                if (newPasswordEdit.getText().toString().equals(cnfrmPasswordEdit.getText().toString())) {
                                    // The task receives the raw OTP and the new password, while
                                    // the confirmation is used only for the check above.
                                    UpdatePasswordTask updatePasswordTask = new UpdatePasswordTask(UpdatePasswordScreen.this, AppConstantsClass.userid, otpEdit.getText().toString(), newPasswordEdit.getText().toString());
                                    updatePasswordTask.addCallBackUpdate(UpdatePasswordScreen.this);
                                    updatePasswordTask.execute();
                                } else {
                                    ToastManagerClass.MessageToShow(UpdatePasswordScreen.this, "New Password and Confirm Password Should be same");
                                }
                            } else {
                                ToastManagerClass.MessageToShow(UpdatePasswordScreen.this, "Enter confirm Password");
                            }
                        }
                        else{
                            newPasswordEdit.requestFocus();
                            ToastManagerClass.MessageToShow(UpdatePasswordScreen.this, "Minimum password length is of 6 characters");
                        }
                    } else {
                        newPasswordEdit.requestFocus();
                        ToastManagerClass.MessageToShow(UpdatePasswordScreen.this, "Enter New Password");
                    }
                } else {
                    otpEdit.requestFocus();
                    ToastManagerClass.MessageToShow(UpdatePasswordScreen.this, "Enter OTP");
                }
            } else {
                ToastManagerClass.MessageToShow(UpdatePasswordScreen.this, "You don't have internet connection.");
            }
        }
    }

    @Override
    public void setCallBack(String message) {
        // Success is recognised only by this exact text, ignoring case. Any other message,
        // including server errors, is shown to the user unchanged.
        if (message.equalsIgnoreCase("Request Successfull")) {
            ToastManagerClass.MessageToShow(UpdatePasswordScreen.this, "Password changed successfullly!");
            Intent loginScreen = new Intent(UpdatePasswordScreen.this, LoginScreen.class);
            startActivity(loginScreen);
            // ForgotPasswordScreen.forgotPasswordScreen is null when the process was restarted
            // since that screen opened; there is then no such screen left to close.
            if (ForgotPasswordScreen.forgotPasswordScreen != null) {
                ForgotPasswordScreen.forgotPasswordScreen.finish();
            }
            // Finishing after starting LoginScreen keeps Back from returning to this form.
            finish();
        } else {
            ToastManagerClass.MessageToShow(UpdatePasswordScreen.this, message);
        }
    }
}
