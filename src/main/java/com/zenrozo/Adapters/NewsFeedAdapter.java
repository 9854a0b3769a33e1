/*
 * Binds a list of feed posts to list rows of two kinds: sponsored rows filled from the shared ad
 * data in AppConstantsClass, and post rows showing author, text, time, like and comment counts and
 * an avatar with a gender-based placeholder. getView picks the layout from getItemViewType and
 * keeps the widget lookups in a ViewHolder stored as the row's tag. Clicks on a post row go to the
 * HomeScreenFragment registered through addFunctionCommentScreenFlag, so that call must come
 * before any row is clicked. Pressing support flips the post's like state in the shared list,
 * starts a LikeTask and redraws the list.
 */
package com.zenrozo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrozo.AsyncTasks.LikeTask;
import com.zenrozo.Beans.NewsFeedBeans;
import com.zenrozo.Fragments.HomeScreenFragment;
import com.zenrozo.Interfaces.CommentScreenFlagInterface;
import com.zenrozo.Interfaces.profileImageClickInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class NewsFeedAdapter extends BaseAdapter {

	public LayoutInflater layinflate;
	ArrayList<NewsFeedBeans> newsFeedArray;
	Context ctx;
	private String supportCounterFlag = "s";
	private CommentScreenFlagInterface commentScreenFlagInterface;
	private profileImageClickInterface profileImageClickInterface;
	/**
	 * These are the view-type ids returned by getItemViewType; a ListView needs them to lie in 0
	 * to getViewTypeCount()-1, so with two types they must be 0 and 1.
	 */
	private final int AD =0;
	private final int NORMAL =1;
	
	/**
	 * Holds the widgets of one inflated row; only the ad fields or only the post fields are
	 * filled, depending on which layout was inflated.
	 */
	public class ViewHolder{
   TextView textStatuses;
   TextView supportcounter;
   TextView commentCount;
   TextView postTime;
   TextView supportButton;
   TextView messageButton;
   TextView conName;
   RelativeLayout parentRelative;
   ImageView connection_photoImage;
   
   
   //ad inflating widgets
   RelativeLayout mainAdParent;
   ImageView adPhoto;
   TextView adTitle;
   RatingBar ratingBar;
	}
	
	public NewsFeedAdapter(FragmentActivity activity, ArrayList<NewsFeedBeans> feedsListData) {

		ctx = activity;
		newsFeedArray = feedsListData;
		try {
			layinflate = LayoutInflater.from(ctx);
		} catch (Exception e) {
		}
		
		// imageLoader is set by its field initializer, which runs before this constructor body, so
		// it already holds the ImageLoader singleton; init gives it a default configuration built
		// from this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

	}

	@Override
	public int getCount() {
		return newsFeedArray.size();
	}

	@Override
	public Object getItem(int pos) {
		return newsFeedArray.get(pos);
	}

	@Override
	public long getItemId(int pos) {

		// The position serves as the id, so an id names a row slot, not a particular post, once
		// the list changes.
		return pos;
	}
	
	@Override
	public int getItemViewType(int position) {
	    // A row whose type is "ad" in any letter case maps to AD; a null type or any other value
	    // maps to NORMAL.
	    return (newsFeedArray.get(position).getType() != null && newsFeedArray.get(position).getType().equalsIgnoreCase("ad")) ? AD : NORMAL;
	}
	@Override
	public int getViewTypeCount() {
	    // Two row kinds give the ListView separate recycling pools, so a convertview handed back
	    // always came from the same layout and its tag holds the matching ViewHolder fields.
	    return 2;
	}

	@Override
	public View getView(final int pos, View convertview, ViewGroup parent) {
		ViewHolder holder;

		
		// A null convertview means there is no recycled row of this type, so the layout is
		// inflated and its widgets looked up once here.
		if (convertview == null) {
			holder = new ViewHolder();
		if(getItemViewType(pos) == AD)
		{  
			//inflate ad view
			convertview = layinflate.inflate(R.layout.ad_layout_row, null);
			holder.mainAdParent =  (RelativeLayout) convertview.findViewById(R.id.ad_parent);
			holder.adPhoto = (ImageView)convertview.findViewById(R.id.mainImageAd);
			holder.adTitle = (TextView)convertview.findViewById(R.id.title);
			holder.ratingBar = (RatingBar)convertview.findViewById(R.id.ratingBar);
			convertview.setTag(holder);
			
		}
		else if(getItemViewType(pos) == NORMAL)
		{  
			convertview = layinflate.inflate(R.layout.newsfeeds_row, null);
			holder.textStatuses = (TextView) convertview.findViewById(R.id.status_text_label);
			holder.supportcounter = (TextView) convertview.findViewById(R.id.support_counter_label);
			holder.postTime = (TextView) convertview.findViewById(R.id.date);
			holder.supportButton = (TextView) convertview.findViewById(R.id.support_button);
			holder.parentRelative = (RelativeLayout) convertview.findViewById(R.id.relativeLayout1);
			holder.conName = (TextView) convertview.findViewById(R.id.connection_name);
			holder.messageButton = (TextView) convertview.findViewById(R.id.message_photo);
			holder.connection_photoImage = (ImageView) convertview.findViewById(R.id.connection_photo);
			holder.commentCount = (TextView) convertview.findViewById(R.id.comment_count);
			
			convertview.setTag(holder);
		 }
			
		} else {
			// A recycled row reuses the holder saved as its tag, which skips the findViewById
			// calls.
			holder = (ViewHolder) convertview.getTag();
		}
		
		if(newsFeedArray.get(pos).getType() != null && newsFeedArray.get(pos).getType().equalsIgnoreCase("ad"))
		{   
			// With no ad data loaded, an ad row keeps whatever its widgets already show; every ad
			// row shows the first entry of adBeansGlobal, whatever pos it sits at.
			if(AppConstantsClass.adBeansGlobal != null)
			{
				options_other = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.appiconn)
				.showImageForEmptyUri(R.drawable.appiconn)
				.showImageOnFail(R.drawable.appiconn).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
				
		imageLoader.displayImage(AppConstantsClass.adBeansGlobal.get(0).getImageUrlIcon(), holder.adPhoto, options_other);
		holder.adTitle.setText(AppConstantsClass.adBeansGlobal.get(0).getTitle());
		  // The rating arrives as text: "4.5" gives four and a half stars, and a non-numeric value
		  // throws NumberFormatException.
		  float rat = Float.parseFloat(AppConstantsClass.adBeansGlobal.get(0).getRating());
	        holder.ratingBar.setRating(rat);
			}
		}
		else {
	
		// Gender "0" picks the male icon and "1" the female icon as the image shown while loading,
		// for an empty URL and on failure; both cache in memory and on disk.
		if (newsFeedArray.get(pos).getGender().equalsIgnoreCase("0")) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.maleicon)
					.showImageForEmptyUri(R.drawable.maleicon)
					.showImageOnFail(R.drawable.maleicon).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		} else if (newsFeedArray.get(pos).getGender().equalsIgnoreCase("1")) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.femail_icon)
					.showImageForEmptyUri(R.drawable.femail_icon)
					.showImageOnFail(R.drawable.femail_icon).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.build();
		}
		imageLoader.displayImage(newsFeedArray.get(pos).getImage_url(),
				holder.connection_photoImage, options);
		
		
		// Listeners are set again on every bind because a recycled row must call back with the
		// current pos, not the one it was first built for.
		holder.messageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentScreenFlagInterface.setCalllBack(newsFeedArray.get(pos)
								.getPostId(), newsFeedArray.get(pos).getLikeCount(),
						newsFeedArray.get(pos).getText(),newsFeedArray.get(pos).getImage_url(),newsFeedArray.get(pos).getIslike(), 
						newsFeedArray.get(pos).getName(),newsFeedArray.get(pos).getPostTime(),newsFeedArray.get(pos).getUserId(),newsFeedArray.get(pos).getGender());
			}
		});
		
		//If like button is clicked.

		holder.supportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: a post with like count "4" and isLike "0" becomes "5" and "1"; clicking
				// again returns it to "4" and "0". A non-numeric count throws
				// NumberFormatException.
				if(newsFeedArray.get(pos).getIslike().equalsIgnoreCase("0"))
				{   
					int likecounter = Integer.parseInt(newsFeedArray.get(pos).getLikeCount());
					newsFeedArray.get(pos).setLikeCount(String.valueOf(likecounter+1));
					newsFeedArray.get(pos).setIslike("1");
					// LikeTask gets the post id and the state before this click, "0" when liking
					// and "1" when unliking.
					LikeTask likeTask = new LikeTask(ctx,
							newsFeedArray.get(pos).getPostId(),"0");
					likeTask.execute();
				}else if(newsFeedArray.get(pos).getIslike().equalsIgnoreCase("1"))
				{
					newsFeedArray.get(pos).setLikeCount(String.valueOf(Integer.parseInt(newsFeedArray.get(pos).getLikeCount())-1));
					newsFeedArray.get(pos).setIslike("0");
					LikeTask likeTask = new LikeTask(ctx,
							newsFeedArray.get(pos).getPostId(),"1");
					likeTask.execute();
						}
				// The list entry was changed in place, so redrawing the rows shows the new count
				// and button state.
				notifyDataSetChanged();
			}
		});
		
		//Checking if post is like by logged user.
		Log.i("newFeedUserName-----",newsFeedArray.get(pos).getName()+"    Islike------"+newsFeedArray.get(pos).getIslike());
		if(newsFeedArray.get(pos).getIslike().equalsIgnoreCase("1"))
		{
 		holder.supportButton.setText("");
 		holder.supportButton.setBackgroundResource(R.drawable.unsupport);
 		holder.supportcounter.setText(String.valueOf(Integer.parseInt(newsFeedArray.get(pos).getLikeCount())+1));
		}else if(newsFeedArray.get(pos).getIslike().equalsIgnoreCase("0"))
		{
	    holder.supportButton.setBackgroundResource(R.drawable.support_background);
 	    holder.supportButton.setText("SUPPORT");
 		holder.supportcounter.setText(String.valueOf(Integer.parseInt(newsFeedArray.get(pos).getLikeCount())-1));

		}
		holder.textStatuses.setText(newsFeedArray.get(pos).getText());
		holder.supportcounter.setText(newsFeedArray.get(pos).getLikeCount());
		holder.postTime.setText(newsFeedArray.get(pos).getPostTime());
		holder.conName.setText(newsFeedArray.get(pos).getName());
		holder.commentCount.setText(newsFeedArray.get(pos).getCommentCount());
		holder.connection_photoImage
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The author's user id goes to the fragment callback and is also stored in
						// the shared AppConstantsClass.targetIdGlobal.
						profileImageClickInterface.addCallBack(newsFeedArray.get(pos).getUserId());
						AppConstantsClass.targetIdGlobal = newsFeedArray.get(pos).getUserId();
					}
				});
		
		}
		
		return convertview;
	}

	private DisplayImageOptions options;
	private DisplayImageOptions options_other;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	
	/**
	 * Downloads and decodes an image on the calling thread; returns null if an IOException occurs
	 * or the stream cannot be decoded. Android forbids network access on the main thread, so this
	 * must run in the background.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return myBitmap;

		} catch (IOException e) {

			e.printStackTrace();
		}
		return myBitmap;
	}
	
	
	/**
	 * Registers one fragment as both the comment and the profile-image callback; a click handled
	 * before this call reaches a null interface field.
	 */
	public void addFunctionCommentScreenFlag(HomeScreenFragment homeScreenFragment) {
		commentScreenFlagInterface = homeScreenFragment;
		profileImageClickInterface = homeScreenFragment;
	}

}
