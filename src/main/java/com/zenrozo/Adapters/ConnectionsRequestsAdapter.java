/*
 * Binds pending connection requests to rows that show the requester's photo and name with accept
 * and reject buttons. getView reuses row views through a holder tag and rebinds the click
 * listeners on each call so that they capture the current position. It also picks a gender
 * placeholder for the profile image loaded through the ImageLoader singleton. Taps go to the
 * ClickDetectInterface as "accept" or "reject" plus the user id. addFunction must set that
 * callback before any tap, or onClick throws NullPointerException.
 */
package com.zenrozo.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrozo.Beans.RequestsBeans;
import com.zenrozo.Fragments.RequestsScreenFragment;
import com.zenrozo.Interfaces.ClickDetectInterface;
import com.zenrozo.clarityapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ConnectionsRequestsAdapter extends BaseAdapter {
    ArrayList<RequestsBeans> connectionRequests;
    Context ctx;
    public LayoutInflater layinflate;
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Null until addFunction is called.
     */
    private ClickDetectInterface clickDetectInterface;

    public ConnectionsRequestsAdapter(Activity consActivity, ArrayList<RequestsBeans> connReq) {
        this.ctx = consActivity;
        this.connectionRequests = connReq;
        layinflate = ((Activity) ctx).getLayoutInflater();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
    }

    @Override
    public int getCount() {
        return connectionRequests.size();
    }

    @Override
    public Object getItem(int position) {
        return connectionRequests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so it is not stable when requests are added or removed.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            view = layinflate.inflate(R.layout.request_row, null);
            holder = new ViewHolder();
            holder.profileConnection = (ImageView) view
                    .findViewById(R.id.profile_connection_request);
            holder.usernameText = (TextView) view
                    .findViewById(R.id.name_connection_request);
            holder.cancel = (ImageView) view.findViewById(R.id.cross_request);
            holder.accept = (ImageView) view.findViewById(R.id.tick_request);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Replaced on each bind, so a recycled row reports the request now at pos. The list is
        // read at tap time, so changing it without a refresh can shift or overrun pos.
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickDetectInterface.setCallBack(
                        "accept",
                        connectionRequests.get(pos).getUserId());
            }
        });

        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickDetectInterface.setCallBack(
                        "reject",
                        connectionRequests.get(pos).getUserId());
            }
        });

        // A null gender throws; any value other than "0" or "1" keeps the options from the
        // previous bind.
        if (connectionRequests.get(pos).getGender().equalsIgnoreCase("0")) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.maleicon)
                    .showImageForEmptyUri(R.drawable.maleicon)
                    .showImageOnFail(R.drawable.maleicon).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();
        } else if (connectionRequests.get(pos).getGender().equalsIgnoreCase("1")) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.femail_icon)
                    .showImageForEmptyUri(R.drawable.femail_icon)
                    .showImageOnFail(R.drawable.femail_icon).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();
        }

        // The placeholder shows while loading, for an empty URI and on failure, and the image is
        // cached in memory and on disk.
        imageLoader.displayImage(connectionRequests.get(pos).getImageUrl(),
                holder.profileConnection, options);
        holder.usernameText.setText(connectionRequests.get(pos).getName());

        return view;
    }

    private class ViewHolder {
        TextView usernameText;
        ImageView profileConnection;
        ImageView cancel;
        ImageView accept;
    }

    /**
     * The assignment compiles only because RequestsScreenFragment implements ClickDetectInterface;
     * call this before the list can be tapped.
     */
    public void addFunction(RequestsScreenFragment requestsScreenFragment) {
        clickDetectInterface = requestsScreenFragment;
    }
}
