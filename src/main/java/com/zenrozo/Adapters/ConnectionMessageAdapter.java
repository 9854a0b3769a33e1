/*
 * Feeds a ListView with recent message rows mixed with ad rows, drawn from a list of
 * RecentMessagsBeans that the caller owns. getItemViewType marks an entry as an ad when its type
 * equals "ad" in any case, and getViewTypeCount reports two types, so Android only hands back a
 * recycled view of the same type. getView inflates one of two layouts on first use and caches the
 * child views in a holder stored as the view's tag. It then fills the holder either from the
 * shared AppConstantsClass.adBeansGlobal list or from the row's own bean, loading images through
 * the ImageLoader singleton.
 */
package com.zenrozo.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenrozo.Beans.RecentMessagsBeans;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ConnectionMessageAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so the owner's changes show up once the adapter is notified.
     */
    ArrayList<RecentMessagsBeans> connectionList;
    Context ctx;
    public LayoutInflater layinflate;
    /**
     * Rebuilt in most getView calls and shared across rows: a normal row whose gender is neither
     * "0" nor "1" reuses the options left by the previous bind, or null if none were built yet.
     */
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * View type ids must run from 0 to getViewTypeCount() - 1, hence 0 and 1.
     */
    private final int AD = 0;
    private final int NORMAL = 1;

    public ConnectionMessageAdapter(Activity consActivity, ArrayList<RecentMessagsBeans> connectionList) {
        this.ctx = consActivity;
        this.connectionList = connectionList;
        layinflate = ((Activity) ctx).getLayoutInflater();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
    }

    @Override
    public int getCount() {
        return connectionList.size();
    }

    @Override
    public Object getItem(int position) {
        return connectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever entries shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null type counts as NORMAL; "AD" or "Ad" both give AD (0).
        return (connectionList.get(position).getType() != null && connectionList.get(position).getType().equalsIgnoreCase("ad")) ? AD
                : NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolderRecentMessags holder;

        // The type is read first so that a new view gets the matching layout; a recycled view
        // already has it.
        int type = getItemViewType(position);
        if (view == null) {
            holder = new ViewHolderRecentMessags();
            if (type == AD) {
                view = layinflate.inflate(R.layout.ad_layout_row, null);
                holder.adPhoto = (ImageView) view
                        .findViewById(R.id.mainImageAd);
                holder.rating = (RatingBar) view
                        .findViewById(R.id.ratingBar);
                holder.title = (TextView) view.findViewById(R.id.title);
                // An ad holder fills only the ad fields and leaves the message fields null, so
                // binding below must use the same type test.
                view.setTag(holder);
            } else {
                view = layinflate.inflate(R.layout.recent_messsage_row, null);
                holder.profileConnection = (ImageView) view
                        .findViewById(R.id.con_profile_image);
                holder.usernameText = (TextView) view
                        .findViewById(R.id.con_name_message);
                holder.message = (TextView) view
                        .findViewById(R.id.recent_message_name_message);
                holder.time = (TextView) view
                        .findViewById(R.id.message_time);
                view.setTag(holder);
            }
        } else {
            // This cast depends on setTag having run when this view was first inflated.
            holder = (ViewHolderRecentMessags) view.getTag();
        }

        // Repeats the test in getItemViewType; if the two differ, a holder lacking the needed
        // fields would be bound.
        if (connectionList.get(position).getType() != null && connectionList.get(position).getType().equalsIgnoreCase("ad")) {
            // With no ad data loaded, the row keeps whatever a recycled view showed before, or
            // else its layout defaults.
            if (AppConstantsClass.adBeansGlobal != null) {

                // universal image loader setup
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.inmob)
                        .showImageForEmptyUri(R.drawable.inmob)
                        .showImageOnFail(R.drawable.inmob)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY).build();

                // universal image loader for fetching image
                imageLoader.displayImage(AppConstantsClass.adBeansGlobal.get(0).getImageUrlIcon(), holder.adPhoto, options);

                // Every ad row shows the first ad entry; the rating is a string, so a non-numeric
                // value throws NumberFormatException and null throws NullPointerException.
                float rat = Float.parseFloat(AppConstantsClass.adBeansGlobal.get(0).getRating());
                holder.rating.setRating(rat);
                holder.title.setText(AppConstantsClass.adBeansGlobal.get(0).getTitle());
            }

        } else {

            // universal image loader setup
            if (connectionList.get(position).getGender().equalsIgnoreCase("0")) {
                // getGender is called without a null check, so a null gender throws here.
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.maleicon)
                        .showImageForEmptyUri(R.drawable.maleicon)
                        .showImageOnFail(R.drawable.maleicon).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true).build();
            } else if (connectionList.get(position).getGender().equalsIgnoreCase("1")) {
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.femail_icon)
                        .showImageForEmptyUri(R.drawable.femail_icon)
                        .showImageOnFail(R.drawable.femail_icon).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true).build();

            }

            // universal image loader for fetching image
            imageLoader.displayImage(
                    connectionList.get(position).getImageConnection(),
                    holder.profileConnection, options);

            holder.message.setText(connectionList.get(position).getMessage());
            holder.usernameText.setText(connectionList.get(position).getName());
            holder.time.setText(connectionList.get(position).getMesageTime());
        }
        return view;
    }

    /**
     * One holder class serves both layouts; the fields of the other layout stay null.
     */
    private class ViewHolderRecentMessags {
        TextView usernameText;
        TextView message;
        TextView time;
        ImageView profileConnection;
        // ad holder
        ImageView adPhoto;
        RatingBar rating;
        TextView title;

    }
}
