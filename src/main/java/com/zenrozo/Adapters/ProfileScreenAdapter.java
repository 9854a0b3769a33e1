/*
 * Fills a profile list with two kinds of row: posts whose type is "ad" (in any case) get a compact
 * ad row filled from the first entry of the shared AppConstantsClass.adBeansGlobal list, and every
 * other post gets a feed row with avatar, text, time, name and counts. The support button flips
 * the post's like state inside postList, starts a LikeTask and redraws the list. The message
 * button hands the post's fields to the fragment registered through addFunction, so one
 * addFunction overload must be called before that button is tapped.
 */
package com.zenrozo.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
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
import com.zenrozo.Fragments.MyProfileScreenFragment;
import com.zenrozo.Fragments.ProfileScreenFragment;
import com.zenrozo.Interfaces.CommentScreenFlagInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ProfileScreenAdapter extends BaseAdapter{
	ArrayList<NewsFeedBeans> postList;
	Context ctx;
	public LayoutInflater layinflate;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private CommentScreenFlagInterface commentScreenFlagInterface;
	/**
	 * postList is kept by reference, not copied, so the like toggles below write straight into the
	 * caller's list.
	 */
	public ProfileScreenAdapter(FragmentActivity activity,
			ArrayList<NewsFeedBeans> postList) {
		this.ctx   = activity;
		this.postList = postList;
		layinflate = LayoutInflater.from(ctx);
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
	}

	@Override
	public int getCount() {
		return postList.size();
	}

	@Override
	public Object getItem(int pos) {
		return postList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	/**
	 * View type values must lie in 0..getViewTypeCount()-1, which is why they are 0 and 1 and the
	 * count is 2.
	 */
	private final int AD = 0;
	private final int NORMAL = 1;
	@Override
    public int getItemViewType(int position) {
		// A null type counts as a normal post; only "ad", compared ignoring case, selects the ad
		// layout.
		if(postList.get(position).getType()!=null && postList.get(position).getType().equalsIgnoreCase("ad") ){
			return AD;
		}else{
			return NORMAL;
		}
    }


    @Override
    public int getViewTypeCount() {

        return 2;
    }
	@Override
	public View getView(final int pos, View vi, ViewGroup parent) {
		UserPostHolder holder;
		// ListView only hands back a recycled view of the same view type, so the tag already holds
		// a holder for this row's layout.
		if (vi == null) {
			holder = new UserPostHolder();
			
			if(getItemViewType(pos) == AD){
				vi = layinflate.inflate(R.layout.ad_layout_row, null);
				holder.adPhoto = (ImageView) vi.findViewById(R.id.mainImageAd);
				holder.title  = (TextView) vi.findViewById(R.id.title);
				holder.rating = (RatingBar)vi.findViewById(R.id.ratingBar);
				vi.setTag(holder);
			}
			else{

				vi = layinflate.inflate(R.layout.newsfeeds_row, null);
				holder.commentCount = (TextView)vi.findViewById(R.id.comment_count);
				holder.textStatuses = (TextView) vi.findViewById(R.id.status_text_label);
				holder.supportcounter = (TextView) vi.findViewById(R.id.support_counter_label);
				holder.postTime = (TextView) vi.findViewById(R.id.date);
				holder.supportButton = (TextView) vi.findViewById(R.id.support_button);
				holder.parentRelative = (RelativeLayout)vi.findViewById(R.id.relativeLayout1);
				holder.conName = (TextView) vi.findViewById(R.id.connection_name);
				holder.messageButton = (TextView) vi.findViewById(R.id.message_photo);
				holder.connection_photoImage = (ImageView)vi.findViewById(R.id.connection_photo);
				vi.setTag(holder);
			}

		} else {
			holder = (UserPostHolder) vi.getTag();
		}

		// Beyond its type, the ad row ignores pos: every ad row shows entry 0 of adBeansGlobal,
		// and when that list is null the row keeps whatever the view already showed.
		if(postList.get(pos).getType()!=null && postList.get(pos).getType().equalsIgnoreCase("ad") ){
			if(AppConstantsClass.adBeansGlobal!=null){
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.inmob)
				.showImageForEmptyUri(R.drawable.inmob)
				.showImageOnFail(R.drawable.inmob).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
				imageLoader.displayImage(AppConstantsClass.adBeansGlobal.get(0).getImageUrlIcon(), holder.adPhoto, options);
				holder.title.setText(AppConstantsClass.adBeansGlobal.get(0).getTitle());
				// The rating string must parse as a float, for example "4.5"; any other text
				// throws NumberFormatException here.
				float rat = Float.parseFloat(AppConstantsClass.adBeansGlobal.get(0).getRating());
				holder.rating.setRating(rat);
			}
		}
		else{

			// Gender "0" uses the male placeholder and "1" the female one for loading, empty URL
			// and failure; any other value leaves options as last built, possibly by an ad row.
			if(postList.get(pos).getGender().equalsIgnoreCase("0")){
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.maleicon)
				.showImageForEmptyUri(R.drawable.maleicon)
				.showImageOnFail(R.drawable.maleicon).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();

			}
			else if(postList.get(pos).getGender().equalsIgnoreCase("1")){
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.femail_icon)
				.showImageForEmptyUri(R.drawable.femail_icon)
				.showImageOnFail(R.drawable.femail_icon).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
			}
			imageLoader.displayImage(postList.get(pos).getImage_url(), holder.connection_photoImage, options);

			// Listeners are set again on every bind so that a recycled row acts on its current
			// pos, not the one it was inflated for.
			holder.messageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// commentScreenFlagInterface stays null until addFunction has run, so a tap
					// before then fails.
					commentScreenFlagInterface.setCalllBack(postList.get(pos)
							.getPostId(), postList.get(pos).getLikeCount(),
							postList.get(pos).getText(), postList.get(pos)
									.getImage_url(), postList.get(pos)
									.getIslike(), postList.get(pos).getName(),
							postList.get(pos).getPostTime(), postList.get(pos)
									.getUserId(), postList.get(pos).getGender());
				}
			});

			holder.supportButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Liking turns count "4" with islike "0" into "5" with islike "1" and passes
					// "0", the state before the tap, to LikeTask. Unliking does the reverse and
					// passes "1". The count must be an integer string or parseInt throws.
					if (postList.get(pos).getIslike().equalsIgnoreCase("0")) {
						int likecounter = Integer.parseInt(postList.get(pos)
								.getLikeCount());
						postList.get(pos).setLikeCount(
								String.valueOf(likecounter + 1));
						postList.get(pos).setIslike("1");
						LikeTask likeTask = new LikeTask(ctx, postList.get(pos)
								.getPostId(), "0");
						likeTask.execute();

					} else if (postList.get(pos).getIslike()
							.equalsIgnoreCase("1")) {
						postList
								.get(pos)
								.setLikeCount(
										String.valueOf(Integer
												.parseInt(postList.get(pos)
														.getLikeCount()) - 1));
						postList.get(pos).setIslike("0");
						LikeTask likeTask = new LikeTask(ctx, postList.get(pos)
								.getPostId(), "1");
						likeTask.execute();

					}
					// Redrawing rebinds this row from the updated bean, so the button look and the
					// counter follow the new state.
					notifyDataSetChanged();
				}
			});
			// The like state picks the button look: liked shows the unsupport drawable with no
			// text, not liked shows the support background labelled SUPPORT.
			if (postList.get(pos).getIslike().equalsIgnoreCase("1")) {
				holder.supportButton.setText("");
				holder.supportButton
						.setBackgroundResource(R.drawable.unsupport);
				holder.supportcounter
						.setText(String.valueOf(Integer.parseInt(postList.get(
								pos).getLikeCount()) + 1));

			} else if (postList.get(pos).getIslike().equalsIgnoreCase("0")) {
				holder.supportButton
						.setBackgroundResource(R.drawable.support_background);
				holder.supportButton.setText("SUPPORT");
				holder.supportcounter
						.setText(String.valueOf(Integer.parseInt(postList.get(
								pos).getLikeCount()) - 1));
			}
			holder.textStatuses.setText(postList.get(pos).getText());
			// The counter text ends up as the stored like count, unchanged.
			holder.supportcounter.setText(postList.get(pos).getLikeCount());
			holder.postTime.setText(postList.get(pos).getPostTime());
			holder.conName.setText(postList.get(pos).getName());
			holder.commentCount.setText(postList.get(pos).getCommentCount());
		}
		return vi;
	}
	
	/**
	 * Both overloads set the same callback field, so whichever call comes last wins.
	 */
	public void addFunction(ProfileScreenFragment profileScreenFragment) {
		this.commentScreenFlagInterface = profileScreenFragment ;
		
	}

	public void addFunction(MyProfileScreenFragment myProfileScreenFragment) {
		this.commentScreenFlagInterface = myProfileScreenFragment ;   //this is done for commentScreen.
		
	}
/**
 * Holds views from both layouts; for a given row, only the fields of its own layout are set and
 * the rest stay null.
 */
private class UserPostHolder {

	TextView textStatuses;
	TextView supportcounter;
	TextView postTime;
	TextView supportButton;
	TextView commentCount;
	TextView messageButton;
	RelativeLayout parentRelative;
	TextView conName;
	TextView title;
	RatingBar rating;
	ImageView adPhoto;
	ImageView connection_photoImage;
}
}
