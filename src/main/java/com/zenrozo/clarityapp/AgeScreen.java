/*
 * Shows a scrollable list of ages from 13 to 99. When one is tapped, it stores that age as a
 * string in the shared AppConstantsClass.ageUser field and closes itself, so the screen that
 * opened it can read the choice from there. The window background is made transparent, and both
 * header labels use the bold Lato font loaded from assets.
 */
package com.zenrozo.clarityapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrozo.Adapters.AgeAdapter;
import com.zenrozo.Interfaces.GetAgeInterface;
import com.zenrozo.Utilities.AppConstantsClass;

import java.util.ArrayList;

public class AgeScreen extends Activity {
	private ListView agelistview;
	private Context context;
	/**
	 * Backing list for the adapter: index i holds the age 13 + i, so it has 87 entries.
	 */
	private ArrayList<String> age_list;
	private AgeAdapter ageadapter;
	private GetAgeInterface agedataIterface;
	private TextView headerlabel,header_label_above;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.activity_age_screen);
		agelistview = (ListView) findViewById(R.id.list_age);
		headerlabel = (TextView) findViewById(R.id.header_text);
		header_label_above = (TextView) findViewById(R.id.age_header_label);
		age_list = new ArrayList<String>();
		// Both bounds are inclusive, giving 87 values; position 0 is "13" and position 86 is "99".
		for (int i = 13; i <= 99; i++) {
			age_list.add(String.valueOf(i));
			Log.i("ITEM--------------", "" + i);
		}

		ageadapter = new AgeAdapter(AgeScreen.this, age_list);
		agelistview.setAdapter(ageadapter);
		Typeface tf = Typeface.createFromAsset(getAssets(), "Lato_Reg.ttf");
		headerlabel.setTypeface(tf, Typeface.BOLD);
		header_label_above.setTypeface(tf,Typeface.BOLD);
		agelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes age_list directly because the adapter was built on this
				// same list, so position 5 gives "18".
				String selected_age = age_list.get(position);
				// No result intent is set, so the caller has to read the choice from this static
				// field once the screen closes.
				AppConstantsClass.ageUser = selected_age;
				AgeScreen.this.finish();
				Log.i("Listdata", "" + selected_age);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.age_screen, menu);
		return true;
	}
}
