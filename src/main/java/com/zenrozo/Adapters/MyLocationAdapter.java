/*
 * Lists saved pin locations, each row showing the location text in bold Lato with edit and delete
 * buttons. A tap calls updateDeleteInterface with "edit" or "delete" plus the entry's id and
 * location text, so addFunction must set that listener first. getItem returns null, so callers
 * read entries from their own list by position.
 */
package com.zenrozo.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrozo.Beans.FetchLocationBeans;
import com.zenrozo.Fragments.MyPinFragment;
import com.zenrozo.Interfaces.UpdateDeleteInterface;
import com.zenrozo.clarityapp.R;

import java.util.ArrayList;

public class MyLocationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<FetchLocationBeans> fetchLocations;
    /**
     * Null until addFunction runs; a tap before then throws NullPointerException.
     */
    UpdateDeleteInterface updateDeleteInterface;

    public MyLocationAdapter(Context c, ArrayList<FetchLocationBeans> arrayList) {
        context = c;
        fetchLocations = arrayList;
        layoutInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return fetchLocations.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        if (view == null) {

            // Passing the parent with false applies the row's layout params without attaching the
            // row, which the ListView attaches itself.
            view = layoutInflater.inflate(R.layout.pin_my_location_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.location = (TextView) view
                    .findViewById(R.id.location_value);

            viewHolder.deleteImage = (ImageView) view
                    .findViewById(R.id.delete_button_row);

            viewHolder.editImage = (ImageView) view
                    .findViewById(R.id.edit_button_row);

            view.setTag(viewHolder);

            // The font is loaded only when a row is inflated, since a recycled view keeps its
            // typeface.
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "Lato_Reg.ttf");
            viewHolder.location.setTypeface(tf, Typeface.BOLD);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.location.setText(fetchLocations.get(position).getLocation());



        // Listeners are replaced on each bind and capture this call's position, which is
        // effectively final; the list is read again when tapped.
        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDeleteInterface.CallBack("delete", fetchLocations.get(position).getId(), fetchLocations.get(position).getLocation());

            }
        });

        viewHolder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDeleteInterface.CallBack("edit", fetchLocations.get(position).getId(), fetchLocations.get(position).getLocation());

            }
        });



        return view;
    }

    class ViewHolder {
        TextView location;
        ImageView editImage, deleteImage;
    }

    /**
     * MyPinFragment must implement UpdateDeleteInterface for this assignment to compile.
     */
    public void addFunction(MyPinFragment myPinFragment) {
        updateDeleteInterface = myPinFragment;
    }

}
