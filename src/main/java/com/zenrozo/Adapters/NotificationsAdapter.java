/*
 * Binds notification entries to rows showing the sender's name, the notification text, the time
 * and a profile image loaded through the shared Universal Image Loader, with a male or female
 * placeholder chosen from the gender field. Rows are recycled through a ViewHolder kept as the
 * view's tag, so the widget lookups run only when a row is first inflated.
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

import com.zenrozo.Beans.NotficationsBeans;
import com.zenrozo.clarityapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter {

	public LayoutInflater layinflate;
	ArrayList<NotficationsBeans> notificationList;
	Context ctx;
	
	public NotificationsAdapter(Activity activity,ArrayList<NotficationsBeans> notiffcationlist) {
		
		ctx = activity;
		notificationList = notiffcationlist;
		// The cast relies on the constructor taking an Activity, which supplies its own layout
		// inflater.
		layinflate = ((Activity) ctx).getLayoutInflater();
		// imageLoader is already set by its field initializer, which runs before this body; init
		// configures the singleton with defaults built from this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
	}

	@Override
	public int getCount() {
		return notificationList.size();
	}

	@Override
	public Object getItem(int pos) {
		return notificationList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	private class ViewHolder {
		TextView usernameText;
        TextView notificationType;
        ImageView profileConnection;
        TextView time;
    }

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		View vi = view;
		ViewHolder viewHolder;
		// Only a fresh row needs inflating and widget lookup; a recycled one reuses the holder in
		// its tag.
		if(vi == null)
		{
			vi = layinflate.inflate(R.layout.notifications_row, null);
			viewHolder = new ViewHolder();
			viewHolder.usernameText=(TextView) vi.findViewById(R.id.name_connection_notification);
			viewHolder.notificationType=(TextView) vi.findViewById(R.id.type_notification);
			viewHolder.profileConnection=(ImageView) vi.findViewById(R.id.profile_connection_notification);
			viewHolder.time=(TextView) vi.findViewById(R.id.time_notification);
			vi.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) vi.getTag();
		}
		
		// Gender "0" picks the male icon and "1" the female icon for loading, empty-URL and
		// failure states; both cache in memory and on disk.
		if (notificationList.get(pos).getGender()
				.equalsIgnoreCase("0")) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.maleicon)
					.showImageForEmptyUri(R.drawable.maleicon)
					.showImageOnFail(R.drawable.maleicon).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.build();
		} else if (notificationList.get(pos).getGender()
				.equalsIgnoreCase("1")) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.femail_icon)
					.showImageForEmptyUri(R.drawable.femail_icon)
					.showImageOnFail(R.drawable.femail_icon).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.build();
		}
		// The image loads asynchronously into the row's ImageView, which shows the placeholder
		// from options until the download finishes.
		imageLoader.displayImage(notificationList.get(pos).getImageUrl(), viewHolder.profileConnection, options);
		viewHolder.usernameText.setText(notificationList.get(pos).getName());
		viewHolder.notificationType.setText(notificationList.get(pos).getNotificationText());
		viewHolder.time.setText(notificationList.get(pos).getTime());


		return vi;
	}

	private DisplayImageOptions options;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
