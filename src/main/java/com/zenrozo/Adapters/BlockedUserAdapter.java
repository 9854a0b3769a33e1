/*
 * Binds blocked-user beans to rows inflated from block_user_row, each showing the user's name and
 * a profile image fetched through the shared Universal Image Loader instance. getView reuses a
 * ViewHolder stored in the recycled view's tag. It then picks a placeholder configuration from the
 * user's gender before asking the loader to display the image URL. The options field is shared by
 * all rows and rebuilt on each getView call.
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

import com.zenrozo.Beans.BlockUsersBeans;
import com.zenrozo.clarityapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class BlockedUserAdapter extends BaseAdapter {

    public LayoutInflater layinflate;
    Context ctx;
    ArrayList<BlockUsersBeans> blockUserList;
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public BlockedUserAdapter(Activity activity, ArrayList<BlockUsersBeans> blockUserList) {

        this.ctx = activity;
        this.blockUserList = blockUserList;
        layinflate = ((Activity) ctx).getLayoutInflater();
        // Configures the singleton loader with default settings from this activity before any
        // getView call asks it to display an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

    }

    public int getCount() {
        return blockUserList.size();
    }

    public Object getItem(int position) {
        return blockUserList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder viewHolder;
        if (vi == null) {
            // With a null parent, the root layout parameters declared in the XML are not resolved
            // against the list.
            vi = layinflate.inflate(R.layout.block_user_row, null);
            viewHolder = new ViewHolder();

            viewHolder.usernameText = (TextView) vi.findViewById(R.id.name_connection_blockusers);
            viewHolder.profileConnection = (ImageView) vi.findViewById(R.id.profile_connection_blockusers);

            vi.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }

        // Gender "0" selects the maleicon drawable for loading, empty URI and failure, and "1"
        // selects femail_icon. Any other value leaves options as built for the previous row, or
        // null if no row has matched yet.
        if (blockUserList.get(pos).getGender().equalsIgnoreCase("0")) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.maleicon)
                    .showImageForEmptyUri(R.drawable.maleicon)
                    .showImageOnFail(R.drawable.maleicon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

        } else if (blockUserList.get(pos).getGender().equalsIgnoreCase("1")) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.femail_icon)
                    .showImageForEmptyUri(R.drawable.femail_icon)
                    .showImageOnFail(R.drawable.femail_icon)

                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }


        // Memory and disk caching are switched on in both configurations, so scrolling back to a
        // row can reuse the image fetched for that URL.
        imageLoader.displayImage(blockUserList.get(pos).getImageUrl(), viewHolder.profileConnection, options);

        viewHolder.usernameText.setText(blockUserList.get(pos).getName());


        return vi;
    }


    private class ViewHolder {
        TextView usernameText;
        ImageView profileConnection;

    }
}
