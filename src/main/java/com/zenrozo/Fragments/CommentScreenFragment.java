/*
 * Shows one post with its comment thread, lets the user toggle support on the post, add comments
 * and delete their own, and routes avatar taps to profile screens. Post details come from the
 * argument bundle; the comment list comes from GetCommentsAsynTask, which calls back into
 * setCallBackGetComments. Sending a comment goes through SendCommentTask and ends in a full
 * reload, and a delete confirmed in CustomDeletePopUpFragment returns through
 * setCallBackDeletePost. Static fields in AppConstantsClass carry the long-pressed row position
 * and the profile target id between these steps. addFunction has to be called before onCreateView
 * for the notification branch to apply.
 */
package com.zenrozo.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrozo.Adapters.CommentsAdapter;
import com.zenrozo.AsyncTasks.GetCommentsAsynTask;
import com.zenrozo.AsyncTasks.LikeTask;
import com.zenrozo.AsyncTasks.SendCommentTask;
import com.zenrozo.Beans.GetCommentsBeans;
import com.zenrozo.Customdialogs.CustomDeletePopUpFragment;
import com.zenrozo.Interfaces.CommentScreenToProfileInterface;
import com.zenrozo.Interfaces.DeletePostInterface;
import com.zenrozo.Interfaces.GetCommentsInterface;
import com.zenrozo.Interfaces.commentSendInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ConnectionDetector;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.PullToRefreshListView;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class CommentScreenFragment extends Fragment implements
        GetCommentsInterface, OnClickListener, commentSendInterface,
        DeletePostInterface,CommentScreenToProfileInterface {
    private PullToRefreshListView commentsList;
    private ImageView profilePic, noCommentsLogo;
    private TextView statusText, supportLabel, supportLabelCount,
            commentSendButton, postTime, userPost;
    private EditText commentBox;
    private CommentsAdapter commentsAdapter;
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * These hold the post's values as read from the arguments; likecount and isLikeFlag are also
     * rewritten locally each time the support label is toggled.
     */
    private String status, con_pic, likecount, isLikeFlag, postId, userName,
            postTimePost;
    private TabScreenActivity tabScreenActivity;
    /**
     * Replaced by every fetch result; the long-click listener and setCallBackDeletePost both index
     * into whichever list arrived last.
     */
    private ArrayList<GetCommentsBeans> commentLisArray;
    private ProgressBar progressBar;
    SharedPreference sharedPreference;
    private Boolean isInternetPresent = false;
    private ConnectionDetector cd;
    private FrameLayout innerParent;
    private RelativeLayout parentHeaderLayout;
    private SharedPreference preference;
    /**
     * Starts as an empty string rather than null, so the equalsIgnoreCase checks in onCreateView
     * are safe even when addFunction was never called.
     */
    private String flag="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_screen, container, false);
        // Every value is read with getArguments(), so the fragment must be created with a bundle
        // containing these keys, plus "userName", "gender", "pic" and "Userid" read further down.
        postId = getArguments().getString("postId");
        likecount = getArguments().getString("likecount");
        status = getArguments().getString("status");
        isLikeFlag = getArguments().getString("islike");
        postTimePost = getArguments().getString("postTime");
        // Must be assigned before getAllComments below, which passes tabScreenActivity to the
        // task, and before onResume, which runs offline too.
        tabScreenActivity = (TabScreenActivity) getActivity();
        preference=new SharedPreference(tabScreenActivity);
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        // When offline, the method returns before findIds runs, so no views are looked up and
        // neither the keyboard-hiding touch listener nor the profile-picture click listener is
        // attached.
        if (isInternetPresent) {

            findIds(view);
            setListeners();
            // The spinner stays visible and the list hidden until setCallBackGetComments swaps
            // them.
            progressBar.setVisibility(View.VISIBLE);
            commentsList.setVisibility(View.GONE);
            noCommentsLogo.setVisibility(View.GONE);
            getAllComments();

            // The loader is initialised here, before the displayImage calls below use it.
            imageLoader.init(ImageLoaderConfiguration
                    .createDefault(getActivity()));
            sharedPreference = new SharedPreference(getActivity());
            supportLabelCount.setText("");

// With the "notification" flag, the header shows the stored user's name, decoded from
// SharedPreference, instead of the "userName" argument.
if(flag.equalsIgnoreCase("notification")){
    String decodeName = EncodeDecodeMethod.DecodeText(SharedPreference.getName());
    userPost.setText(decodeName);
}else{
    userPost.setText(getArguments().getString("userName"));
}

            postTime.setText(postTimePost);

            supportLabelCount.setText(likecount);
            statusText.setText(status);

            // A flag of "1" shows the unsupport drawable with no text; any other value shows the
            // support background with the "SUPPORT" label.
            if (isLikeFlag.equalsIgnoreCase("1")) {
                supportLabel.setBackgroundResource(R.drawable.unsupport);
                supportLabel.setText("");
            } else {
                supportLabel.setBackgroundResource(R.drawable.support_background);
                supportLabel.setText("SUPPORT");
            }

            // Gender "0" and "1" pick different placeholder images for loading, empty and failed
            // states; any other value leaves options as it was.
            if (getArguments().getString("gender").equalsIgnoreCase("0")) {
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.maleicon)
                        .showImageForEmptyUri(R.drawable.maleicon)
                        .showImageOnFail(R.drawable.maleicon).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .build();
            } else if (getArguments().getString("gender").equalsIgnoreCase("1")) {
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.femail_icon)
                        .showImageForEmptyUri(R.drawable.femail_icon)
                        .showImageOnFail(R.drawable.femail_icon).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .build();
            }
            // The same notification branch chooses the stored user image over the "pic" argument.
            if (flag.equalsIgnoreCase("notification")) {
                imageLoader.displayImage(SharedPreference.getUserImage(), profilePic, options);
            }else{
                imageLoader.displayImage(getArguments().getString("pic"), profilePic, options);
            }
            noCommentsLogo.setVisibility(View.GONE);
        } else {
            ToastManagerClass.MessageToShow(getActivity(),
                    "You don't have internet connection.");
            return view;
        }

        // Any touch on the root view hides the keyboard; returning false lets the event continue
        // to the touched child.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });


        profilePic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the avatar opens the user's own profile when the post's "Userid" matches
                // the stored id, ignoring case, and the other-profile screen otherwise.
                if (getArguments().getString("Userid").equalsIgnoreCase(SharedPreference.getUserId())) {
                    MyProfileScreenFragment myprofileScreenFragment=new MyProfileScreenFragment();
                    tabScreenActivity.SwitchFragment(myprofileScreenFragment);
                    myprofileScreenFragment.myProfileFragment(tabScreenActivity);

                }
                else {
                    ProfileScreenFragment profileScreenFragment=new ProfileScreenFragment();
                    // The target id is put in the static field before the switch, since this
                    // ProfileScreenFragment is given no arguments of its own.
                    AppConstantsClass.targetIdGlobal = getArguments().getString("Userid");
                    tabScreenActivity.SwitchFragment(profileScreenFragment);
                    profileScreenFragment.profileFragment(tabScreenActivity);
                }
            }
        });

        return view;
    }

    public void onResume() {
        super.onResume();
        Log.i("CURRENT FRAGMENT-----------",""+tabScreenActivity.currentFragment);
        // The current-fragment marker on the activity is set on every resume, so it is correct
        // again after returning from another screen.
        tabScreenActivity.currentFragment="commentsfragment";
        Log.i("CURRENT FRAGMENT3wa4rgwe4r-----------",""+tabScreenActivity.currentFragment);
        preference.setOnline(true);
        // Registered in each onResume and unregistered in onPause, so the receiver is only active
        // while the fragment is in the foreground and each registration has a matching removal.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReq,
                new IntentFilter("com.zenrozo.notif"));

    }

    @Override
    public void onPause() {
        super.onPause();
        preference.setOnline(false);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReq);
    }

    /**
     * Each call starts a fresh task for the current postId; the result lands in
     * setCallBackGetComments, which rebuilds the adapter.
     */
    private void getAllComments() {
        GetCommentsAsynTask getCommentsAsynTask = new GetCommentsAsynTask(
                tabScreenActivity, postId);
        getCommentsAsynTask.addFunctionCalBackComments(CommentScreenFragment.this);
        getCommentsAsynTask.execute();
    }



    private void setListeners() {
        supportLabel.setOnClickListener(this);
        commentSendButton.setOnClickListener(this);
        parentHeaderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
        innerParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private void findIds(View view) {
        commentsList = (PullToRefreshListView) view
                .findViewById(R.id.comment_listview);
        statusText = (TextView) view.findViewById(R.id.status_comment);
        supportLabel = (TextView) view.findViewById(R.id.support_button_comment);
        supportLabelCount = (TextView) view.findViewById(R.id.like_count_comment);
        commentSendButton = (TextView) view.findViewById(R.id.comment_send);
        commentBox = (EditText) view.findViewById(R.id.comment_edit);
        profilePic = (ImageView) view.findViewById(R.id.connection_photo_comment);
        noCommentsLogo = (ImageView) view.findViewById(R.id.no_comments_logo);
        progressBar = (ProgressBar) view.findViewById(R.id.cicular_bar_comments);
        postTime = (TextView) view.findViewById(R.id.post_time_coment);
        userPost = (TextView) view.findViewById(R.id.name_user_post);
        innerParent = (FrameLayout) view.findViewById(R.id.inner_parent);
        parentHeaderLayout = (RelativeLayout) view.findViewById(R.id.parent_header);

        commentsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getAllComments();

                // The refresh indicator is closed after a fixed 2000 ms, whether or not the fetch
                // started above has returned by then.
                commentsList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentsList.onRefreshComplete();
                    }
                }, 2000L);
            }
        });

        commentsList.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int pos, long id) {
                // Only the author of a comment gets the delete dialog; the row position is kept in
                // a static field so setCallBackDeletePost knows which entry to remove.
                if (SharedPreference.getUserId().equalsIgnoreCase(commentLisArray.get(pos).getUserId())) {
                    AppConstantsClass.globalListViewPosition = pos;
                    CustomDeletePopUpFragment customDeletePopUpFragment = new CustomDeletePopUpFragment();
                    customDeletePopUpFragment.sendParameters(CommentScreenFragment.this, commentLisArray.get(pos)
                            .getUserId(), commentLisArray.get(pos).getPostId(), commentLisArray
                            .get(pos).getCommentId());
                    customDeletePopUpFragment.show(getFragmentManager(),
                            "dialog");
                }
                // Returning false means the long press is not marked as consumed.
                return false;
            }

        });


    }

    @Override
    public void setCallBackGetComments(ArrayList<GetCommentsBeans> getCommentsList) {

        commentLisArray = getCommentsList;

        // A null or empty result shows the no-comments image and hides both spinner and list.
        if (commentLisArray == null || commentLisArray.isEmpty()) {
            noCommentsLogo.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            commentsList.setVisibility(View.GONE);
            noCommentsLogo
                    .setBackgroundResource(R.drawable.no_comments_logo);

        } else {
            noCommentsLogo.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            commentsList.setVisibility(View.VISIBLE);
            commentsAdapter = new CommentsAdapter(tabScreenActivity, commentLisArray);
            commentsAdapter.addFunction(this);
            commentsList.setAdapter(commentsAdapter);
            // The adapter's count is one past the last row, so this scrolls to the newest comment
            // at the bottom.
            commentsList.smoothScrollToPosition(commentsAdapter.getCount());

        }

        // The null check covers the empty branch above, where the list may be null; for an empty
        // list, size 0 selects the top.
        if (commentLisArray != null) {
            commentsList.setSelection(commentLisArray.size());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == supportLabel) {
            // The count is changed locally before the request is sent. For example, with likecount
            // "4" and flag "0", the label shows "5", likecount becomes "5", the flag becomes "1",
            // and LikeTask is run with "0"; toggling again brings it back to "4" and runs LikeTask
            // with "1".
            if (isLikeFlag.equalsIgnoreCase("0")) {
                supportLabel.setBackgroundResource(R.drawable.unsupport);
                supportLabel.setText("");
                supportLabelCount.setText(String.valueOf(Integer.parseInt(likecount) + 1));
                likecount = String.valueOf(Integer.parseInt(likecount) + 1);
                isLikeFlag = "1";
                LikeTask likeTask = new LikeTask(getActivity(), postId, "0");
                likeTask.execute();
            } else {
                supportLabel.setBackgroundResource(R.drawable.support_background);
                supportLabel.setText("SUPPORT");
                supportLabelCount.setText(String.valueOf(Integer.parseInt(likecount) - 1));
                likecount = String.valueOf(Integer.parseInt(likecount) - 1);
                isLikeFlag = "0";

                LikeTask likeTask = new LikeTask(getActivity(), postId, "1");
                likeTask.execute();
            }
        } else if (v == commentSendButton) {
            // The text is read and encoded before the box is cleared; clearing first would send an
            // empty comment.
            String commentString = EncodeDecodeMethod.EbcodeText(commentBox.getText().toString());
            commentBox.setText("");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            SendCommentTask sendCommentTask = new SendCommentTask(tabScreenActivity, postId, commentString);
            sendCommentTask.addFunctionCommentSend(this);
            sendCommentTask.execute();
        }
    }

    @Override
    public void setCallBackSendComment(String result) {
        // Any result, whatever its content, triggers a full reload of the thread instead of
        // appending the new comment locally.
        getAllComments();
    }

    @Override
    public void setCallBackDeletePost(String result) {
        // Only a "success" result removes the row, using the position stored by the long-click
        // listener; when the last comment is removed, the no-comments image is shown again.
        if (result.equalsIgnoreCase("success")) {
            commentLisArray.remove(AppConstantsClass.globalListViewPosition);
            commentsAdapter.notifyDataSetChanged();
            if(commentLisArray.isEmpty()){
                noCommentsLogo.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Sets the flag read in onCreateView, so it only has an effect when called before the view is
     * created.
     */
    public void addFunction(String value) {
        flag=value;
    }


    /**
     * Each local broadcast raises one of two badge counters kept as strings in AppConstantsClass,
     * then asks the activity to redraw that badge.
     */
    private BroadcastReceiver newReq = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "chat_type" of "send_message" counts as a chat message; any other value raises the
            // general notification badge. For example, a chat count of "3" becomes "4".
            if (intent.getStringExtra("chat_type").equalsIgnoreCase("send_message")) {
                int badgeChatint = Integer.parseInt(AppConstantsClass.badgeChatNotification);
                badgeChatint = badgeChatint + 1;

                AppConstantsClass.badgeChatNotification = String.valueOf(badgeChatint);

                tabScreenActivity.setBadgeCountChat();
            } else {
                int badgeint = Integer.parseInt(AppConstantsClass.badgeCountNotification);
                badgeint = badgeint + 1;
                AppConstantsClass.badgeCountNotification = String.valueOf(badgeint);

                tabScreenActivity.setBadgeCount();
            }

        }

    };

    @Override
    public void setCallBackCommentProfile(String isFriend, String userId, String isRequested) {
        // The friend check comes first, so a user with isFriend "1" opens ProfileScreenFragment
        // even when the id matches the stored user.
        if (isFriend.equalsIgnoreCase("1")) {
            ProfileScreenFragment profileScreenFragment=new ProfileScreenFragment();
            AppConstantsClass.targetIdGlobal = userId;
            tabScreenActivity.SwitchFragment(profileScreenFragment);
            profileScreenFragment.profileFragment(tabScreenActivity);

        } else if (userId.equalsIgnoreCase(SharedPreference.getUserId())) {
            MyProfileScreenFragment myprofileScreenFragment=new MyProfileScreenFragment();
            tabScreenActivity.SwitchFragment(myprofileScreenFragment);
            myprofileScreenFragment.myProfileFragment(tabScreenActivity);
        } else {

            // For everyone else, the user id and request state are passed as arguments to
            // ProfileViewScreenFragment, unlike the other two branches.
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("isRequested", isRequested);
            ProfileViewScreenFragment profileViewScreenFragment=new ProfileViewScreenFragment();
            profileViewScreenFragment.setArguments(bundle);
            tabScreenActivity.SwitchFragment(profileViewScreenFragment);
        }

    }
}
