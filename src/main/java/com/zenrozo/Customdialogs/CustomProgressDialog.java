/*
 * Builds and shows a non-cancelable, full-screen, transparent, undimmed progress dialog whose
 * arrow image spins with the rotation animation; callers keep the returned dialog and dismiss it
 * themselves.
 */
package com.zenrozo.Customdialogs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenrozo.clarityapp.R;

public class CustomProgressDialog {

	private static Context con;
	/**
	 * These static fields hold only the most recent dialog; each showDialog call replaces them, so
	 * the returned reference is the one to dismiss.
	 */
	private static ProgressDialog progressDialog = null;
	private static ImageView arrowImage;

	@SuppressLint("NewApi")
	public static ProgressDialog showDialog(Context con) {
		
		CustomProgressDialog.con = con;
		progressDialog = new ProgressDialog(con, R.style.CustomizeDialog);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressDialog.show();
		// The custom layout is set after show(), and arrowImage is looked up only after that,
		// since findViewById searches this layout.
		progressDialog.setContentView(R.layout.custom_dialog_2);
		arrowImage = (ImageView) progressDialog.findViewById(R.id.imageView_arrow);
		Animation myRotation = AnimationUtils.loadAnimation(con, R.anim.rotation);
		arrowImage.startAnimation(myRotation);

		return progressDialog;
	}
	
}
