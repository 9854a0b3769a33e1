/*
 * Binds each nearby connection bean to a row showing its name, distance, city, pin time and
 * location name. Rows are recycled through a ViewHolder stored as the view's tag. The list given
 * to the constructor is read by reference, so changes to it appear once the list is redrawn.
 */
package com.zenrozo.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrozo.Beans.NearbyConnectionBeans;
import com.zenrozo.Interfaces.UpdateDeleteInterface;
import com.zenrozo.clarityapp.R;

import java.util.ArrayList;

public class SearchedPinsConnectionsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NearbyConnectionBeans> fetchConnections;

	private LayoutInflater layoutInflater;

	private double distance;
	String latitudeGlobal;
	UpdateDeleteInterface updateDeleteInterface;
	String longitudeGlobal;

	/**
	 * Latitude and longitude arrive as strings and are stored unchanged.
	 */
	public SearchedPinsConnectionsAdapter(Context context,
			ArrayList<NearbyConnectionBeans> fetchConnections,
			String latitudeLocation,
			String longitudeLocation) {
		this.context = context;// context from the calling screen.
		this.fetchConnections = fetchConnections;// array containing the fetched
													// connections.
		 latitudeGlobal = latitudeLocation;
		 longitudeGlobal = longitudeLocation;

		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return fetchConnections.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the list's layout params
			// and leaves attaching it to the ListView.
			convertView = layoutInflater.inflate(
					R.layout.nearby_connection__row, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.conectionName = (TextView) convertView
					.findViewById(R.id.connection_name_geo_search);
			viewHolder.distanceText = (TextView) convertView
					.findViewById(R.id.distance);
			viewHolder.cityText = (TextView) convertView
					.findViewById(R.id.city);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.geoName = (TextView) convertView
					.findViewById(R.id.geoname);

			convertView.setTag(viewHolder);

		} else {
			// A recycled row carries the holder set when it was first inflated, so the
			// findViewById lookups are skipped.
			viewHolder = (ViewHolder) convertView
					.getTag();
		}
		// The distance is shown as the server sends it, with no rounding or unit change, then "
		// miles away" is appended.
		viewHolder.distanceText.setText(fetchConnections.get(position)
				.getDistance() + " miles away");
		viewHolder.conectionName.setText(fetchConnections.get(position)
				.getName());
		viewHolder.timeText.setText(fetchConnections.get(position)
				.getPinTime());
		viewHolder.cityText.setText(fetchConnections.get(position)
				.getCity());
		viewHolder.geoName.setText(fetchConnections.get(position)
				.getLocation());

		return convertView;
	}

	/**
	 * Class used to reduce the time spent on finding the references of the
	 * widgets from the view each and every time.
	 * 
	 */
	class ViewHolder {

		/**
		 * There is one field per text view in the row, and getView writes each of them on every
		 * bind, so a recycled row never keeps stale text.
		 */
		TextView conectionName, distanceText, cityText,timeText,geoName;
	}

}
