package com.zenrozo.clarityapp;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ToastManagerClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user search a place by name and pick one of the matches the Geocoder gives. The pick
 * is stored in AppConstantsClass.locationUser and the screen closes.
 */
public class LocationScreen extends Activity {
	private EditText searchText;
	private Button searchButton;
	private ListView placesList;
	private ArrayList<String> places = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_screen);
		searchText = (EditText) findViewById(R.id.edt_search_location);
		searchButton = (Button) findViewById(R.id.btn_search_location);
		placesList = (ListView) findViewById(R.id.list_location);
		placesList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, places));

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SearchPlaceTask().execute(searchText.getText().toString());
			}
		});

		placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice goes back through a static field, as AgeScreen does. The caller reads
				// it in onRestart.
				AppConstantsClass.locationUser = places.get(position);
				LocationScreen.this.finish();
			}
		});
	}

	/**
	 * The Geocoder may go to the network, so the lookup runs off the main thread.
	 */
	private class SearchPlaceTask extends AsyncTask<String, Void, List<Address>> {
		@Override
		protected List<Address> doInBackground(String... params) {
			try {
				return new Geocoder(LocationScreen.this).getFromLocationName(params[0], 10);
			} catch (IOException e) {
				e.printStackTrace();
				return new ArrayList<Address>();
			}
		}

		@Override
		protected void onPostExecute(List<Address> addresses) {
			places.clear();
			for (Address address : addresses) {
				places.add(address.getAddressLine(0));
			}
			((ArrayAdapter<?>) placesList.getAdapter()).notifyDataSetChanged();
			if (places.isEmpty()) {
				ToastManagerClass.MessageToShow(LocationScreen.this, "No place found");
			}
		}
	}
}
