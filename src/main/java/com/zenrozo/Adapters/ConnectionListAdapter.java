/*
 * Shows connections in a list that mixes two row kinds: ad rows, whose bean type is "ad", and
 * normal user rows. getItemViewType and getViewTypeCount make the list recycle each kind only into
 * rows of the same kind, so the holder on a recycled view has the fields its layout filled. Ad
 * rows take their icon, title and rating from the first entry of the global
 * AppConstantsClass.adBeansGlobal, not from the bean. Normal rows show name, location and a
 * profile image. Tapping the image stores the user id globally and notifies the callback set
 * through addFunction.
 */
package com.zenrozo.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenrozo.Beans.ConnectionBeans;
import com.zenrozo.Fragments.ConnectionScreenFragment;
import com.zenrozo.Interfaces.profileImageClickInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ConnectionListAdapter extends BaseAdapter {

    /**
     * View type ids must run from 0 to getViewTypeCount() minus 1, and AD and NORMAL fill exactly
     * that range of two.
     */
    private final int AD = 0;
    private final int NORMAL = 1;
    public LayoutInflater layinflate;
    Context ctx;
    ArrayList<ConnectionBeans> connectionList;
    profileImageClickInterface profileImageClickInterface;
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ConnectionListAdapter(Activity activity, ArrayList<ConnectionBeans> connectionList) {

        this.ctx = activity;
        this.connectionList = connectionList;
        layinflate = ((Activity) ctx).getLayoutInflater();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
    }

    public int getCount() {
        return connectionList.size();
    }

    public Object getItem(int position) {
        return connectionList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is null-checked first and matched ignoring case. "AD" or "Ad" therefore also
        // count as ads, while a null type gives a normal row.
        return connectionList.get(position).getType() != null && connectionList.get(position).getType().equalsIgnoreCase("ad") ? AD : NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolderComments viewHolderComments;
        if (vi == null) {

            viewHolderComments = new ViewHolderComments();

            // The layout is chosen from the current position's type only when inflating. A
            // recycled view already matches that type because the list recycles by
            // getItemViewType.
            if (getItemViewType(pos) == AD) {
                vi = layinflate.inflate(R.layout.ad_layout_row, null);
                viewHolderComments.adPhoto = (ImageView) vi.findViewById(R.id.mainImageAd);
                viewHolderComments.rating = (RatingBar) vi.findViewById(R.id.ratingBar);
                viewHolderComments.title = (TextView) vi.findViewById(R.id.title);
                vi.setTag(viewHolderComments);
            } else {
                vi = layinflate.inflate(R.layout.connection_row, null);
                viewHolderComments.usernameText = (TextView) vi.findViewById(R.id.name_connection);
                viewHolderComments.locationText = (TextView) vi.findViewById(R.id.location_connection);
                viewHolderComments.profileConnection = (ImageView) vi.findViewById(R.id.profile_connection);
                vi.setTag(viewHolderComments);
            }
        } else {
            viewHolderComments = (ViewHolderComments) vi.getTag();
        }

        // Repeats the test from getItemViewType, so binding always follows the kind of layout that
        // was inflated.
        if (connectionList.get(pos).getType() != null && connectionList.get(pos).getType().equalsIgnoreCase("ad")) {

            // When the global ad list is null, the ad row keeps whatever its layout or an earlier
            // ad bind left in it.
            if (AppConstantsClass.adBeansGlobal != null) {
                // EXACTLY has the loader scale the ad icon down to the view's target size. The
                // user images below keep the default scale type.
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.inmob)
                        .showImageForEmptyUri(R.drawable.inmob)
                        .showImageOnFail(R.drawable.inmob)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();

                imageLoader.displayImage(AppConstantsClass.adBeansGlobal.get(0).getImageUrlIcon(), viewHolderComments.adPhoto, options);
                viewHolderComments.title.setText(AppConstantsClass.adBeansGlobal.get(0).getTitle());

                // The rating string must parse as a float; for example "4.5" sets a rating of 4.5.
                // A non-numeric string throws NumberFormatException here.
                float rat = Float.parseFloat(AppConstantsClass.adBeansGlobal.get(0).getRating());

                viewHolderComments.rating.setRating(rat);
            }
        } else {
            // Gender "0" picks the maleicon placeholders and "1" picks femail_icon. Any other
            // value reuses the options from the last row that built them.
            if (connectionList.get(pos).getGender().equalsIgnoreCase("0")) {
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.maleicon)
                        .showImageForEmptyUri(R.drawable.maleicon)
                        .showImageOnFail(R.drawable.maleicon)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();

            } else if (connectionList.get(pos).getGender().equalsIgnoreCase("1")) {
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.femail_icon)
                        .showImageForEmptyUri(R.drawable.femail_icon)
                        .showImageOnFail(R.drawable.femail_icon)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();
            }

            // Each bind sets a new listener that captures pos. The user id is written to the
            // global before addCallBack runs, so the receiver can read which user was tapped.
            // addFunction must already have set the callback, because the field starts null.
            viewHolderComments.profileConnection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AppConstantsClass.targetIdGlobal = connectionList.get(pos).getUserId();
                    profileImageClickInterface.addCallBack("profile");
                }
            });
            imageLoader.displayImage(connectionList.get(pos).getImageUrl(), viewHolderComments.profileConnection, options);

            viewHolderComments.usernameText.setText(connectionList.get(pos).getName());
            viewHolderComments.locationText.setText(connectionList.get(pos).getLocation());

            Log.i("LOCATION--------------", "" + connectionList.get(pos).getLocation());
        }
        return vi;
    }

    /**
     * Stores the fragment as the image-click callback. The assignment compiles only because
     * ConnectionScreenFragment implements profileImageClickInterface.
     */
    public void addFunction(ConnectionScreenFragment connectionScreenFragment) {
        profileImageClickInterface = connectionScreenFragment;
    }

    /**
     * One holder class serves both row kinds. Ad rows fill only adPhoto, title and rating, and
     * normal rows fill only usernameText, locationText and profileConnection.
     */
    private class ViewHolderComments {

        TextView usernameText, locationText;
        ImageView profileConnection;
        ImageView adPhoto;
        TextView title;
        RatingBar rating;
    }
}
