/*
 * Lists comments with the commenter's name, text, time and profile image, and forwards taps on the
 * image to a CommentScreenToProfileInterface. The screen must call addFunction with its
 * CommentScreenFragment before any image is tapped, because the click listener calls that field
 * directly and the field starts out null. getView recycles rows through a ViewHolderComments tag
 * and rebuilds the gender-based placeholder options. It then attaches a click listener for the
 * current position and starts the image load.
 */
package com.zenrozo.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrozo.Beans.GetCommentsBeans;
import com.zenrozo.Fragments.CommentScreenFragment;
import com.zenrozo.Interfaces.CommentScreenToProfileInterface;
import com.zenrozo.clarityapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter {

    public LayoutInflater layinflate;
    Context ctx;
    ArrayList<GetCommentsBeans> commentsList;
    /**
     * Null until addFunction sets it. Only the image click listener reads it.
     */
    CommentScreenToProfileInterface commentScreenToProfileInterface;
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public CommentsAdapter(FragmentActivity activity, ArrayList<GetCommentsBeans> getCommentsList) {

        this.ctx = activity;
        this.commentsList = getCommentsList;
        layinflate = ((Activity) ctx).getLayoutInflater();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
    }

    public int getCount() {
        return commentsList.size();
    }

    public Object getItem(int position) {
        return commentsList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolderComments viewHolderComments;
        if (vi == null) {
            vi = layinflate.inflate(R.layout.comments_row, null);
            viewHolderComments = new ViewHolderComments();

            viewHolderComments.nameLabel = (TextView) vi.findViewById(R.id.name_label);
            viewHolderComments.commentLabelText = (TextView) vi.findViewById(R.id.comment_label);
            viewHolderComments.timeLabel = (TextView) vi.findViewById(R.id.time_label);
            viewHolderComments.connectionfurther = (ImageView) vi.findViewById(R.id.connection_image_further);
            viewHolderComments.parentlayout = (RelativeLayout) vi.findViewById(R.id.relativeLayout1);

            vi.setTag(viewHolderComments);

        } else {
            viewHolderComments = (ViewHolderComments) vi.getTag();
        }

        // Gender "0" uses the maleicon drawable as the loading, empty-URI and failure image, and
        // "1" uses femail_icon. Any other value keeps the options built for the previously bound
        // row, or null if none has matched yet.
        if (commentsList.get(pos).getGender().equalsIgnoreCase("0")) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.maleicon)
                    .showImageForEmptyUri(R.drawable.maleicon)
                    .showImageOnFail(R.drawable.maleicon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

        } else if (commentsList.get(pos).getGender().equalsIgnoreCase("1")) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.femail_icon)
                    .showImageForEmptyUri(R.drawable.femail_icon)
                    .showImageOnFail(R.drawable.femail_icon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        // A new listener is set on every bind and replaces the one left from the row's previous
        // position, so a tap reports the comment at the current pos rather than the one the
        // recycled view last showed.
        viewHolderComments.connectionfurther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped comment's friend flag, user id and request flag to the
                // callback, in that order.
                commentScreenToProfileInterface.setCallBackCommentProfile(commentsList.get(pos).getIsFriend(),
                        commentsList.get(pos).getUserId(), commentsList.get(pos).getIsRequested());
            }
        });

        imageLoader.displayImage(commentsList.get(pos).getImageUrlofUser(), viewHolderComments.connectionfurther, options);

        viewHolderComments.nameLabel.setText(commentsList.get(pos).getName());
        viewHolderComments.commentLabelText.setText(commentsList.get(pos).getComment());
        viewHolderComments.timeLabel.setText(commentsList.get(pos).getCommentTime());

        return vi;
    }

    /**
     * Stores the fragment as the click callback target. The assignment compiles only because
     * CommentScreenFragment implements CommentScreenToProfileInterface.
     */
    public void addFunction(CommentScreenFragment commentScreenFragment) {
        commentScreenToProfileInterface = commentScreenFragment;
    }


    private class ViewHolderComments {
        TextView commentLabelText;
        TextView nameLabel;
        TextView timeLabel;
        ImageView connectionfurther;
        RelativeLayout parentlayout;
    }
}
