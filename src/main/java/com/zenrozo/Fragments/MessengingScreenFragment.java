/*
 * Chat screen for a single connection, identified by the "targetId" argument and shown with the
 * "connectionname", "image" and "gender" arguments. FetchChatTask loads the messages into
 * setCallBack(ArrayList). Sending goes through SendMessageTask, whose setCallBack(String) reloads
 * the chat after a success. Deleting asks for confirmation, then DeleteChatTask reports through
 * callBack, which returns to the previous fragment. Between onResume and onPause the user is
 * marked online, and a local receiver either reloads the chat or raises the notification badge.
 */
package com.zenrozo.Fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrozo.Adapters.ChatAdapter;
import com.zenrozo.AsyncTasks.DeleteChatTask;
import com.zenrozo.AsyncTasks.FetchChatTask;
import com.zenrozo.AsyncTasks.SendMessageTask;
import com.zenrozo.Beans.ChatBeans;
import com.zenrozo.Interfaces.ConnectionDeleteInterface;
import com.zenrozo.Interfaces.FetchChatInterface;
import com.zenrozo.Interfaces.MessageSentDetectionInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.PullToRefreshListView;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MessengingScreenFragment extends Fragment implements View.OnClickListener, FetchChatInterface, MessageSentDetectionInterface, ConnectionDeleteInterface {

    ChatAdapter chatAdapter;
    private TextView sendButton, connectionName;
    private ImageView conProfilePic, deleteChat;
    private PullToRefreshListView chatListView;
    private EditText messageEditText;
    ImageView noMessage;
    /**
     * Held from onCreateView; every task here reads "targetId" from it.
     */
    Bundle arguments;
    private ProgressBar progressBar;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private SharedPreference mPrefrence;
    private TabScreenActivity tabScreenActivity;

    public MessengingScreenFragment() {

    }


    /**
     * The arguments bundle must hold "gender", since its value is compared without a null check.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //Getting Layout Id's.
        View view = inflater.inflate(R.layout.messenging_screen, container,
                false);

        tabScreenActivity = (TabScreenActivity) getActivity();

        mPrefrence = new SharedPreference(getActivity());

        arguments = getArguments();
        /*
        Getting All the Layout Id's..
         */
        findIds(view);
        setListeners();

        // Runs the image loader's init with its default configuration each time the view is
        // created.
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(tabScreenActivity));

        // Gender "0" uses the male placeholder; any other value uses the female one. The
        // placeholder is shown while loading, for an empty URI and on failure.
        if (arguments.getString("gender").equalsIgnoreCase("0")) {

            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.maleicon) // resource
                    // or
                    // drawable
                    .showImageForEmptyUri(R.drawable.maleicon) // resource or drawable
                    .showImageOnFail(R.drawable.maleicon) // resource or
                    // drawable
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();
        } else {

            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.femail_icon) // resource
                    // or
                    // drawable
                    .showImageForEmptyUri(R.drawable.femail_icon) // resource or drawable
                    .showImageOnFail(R.drawable.femail_icon) // resource or
                    // drawable
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();

        }

        imageLoader.displayImage(arguments.getString("image"), conProfilePic,
                options);

        connectionName.setText(arguments.getString("connectionname"));

        // Spinner first; setCallBack(ArrayList) replaces it with the list or the no-message image.
        progressBar.setVisibility(View.VISIBLE);
        chatListView.setVisibility(View.GONE);
        noMessage.setVisibility(View.GONE);

        getChatListFromServer();

        return view;
    }


    /*
    Get a ChatList from server.
     */
    private void getChatListFromServer() {

        // Each call starts a new task with this fragment as its listener; onCreateView,
        // pull-to-refresh, the receiver and a successful send all call it.
        FetchChatTask fetchChatTask = new FetchChatTask(tabScreenActivity,
                arguments.getString("targetId"));

        fetchChatTask.addFunction(this);

        fetchChatTask.execute();

    }


    /*
    Setting onClick Listener.
     */
    private void setListeners() {

        sendButton.setOnClickListener(this);
        deleteChat.setOnClickListener(this);
        conProfilePic.setOnClickListener(this);

        /*
        Pull to Refresh Chat Listener.
         */
        chatListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getChatListFromServer();

                // The refresh indicator closes 2000 ms after the pull, whether or not the fetch
                // has answered by then.
                chatListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.onRefreshComplete();
                    }
                }, 2000);
            }
        });
    }

    /*
   Every time it will execute on resume.
    */
    @Override
    public void onResume() {
        super.onResume();

        // Lets the activity see that the chat screen is in front.
        tabScreenActivity.currentFragment = "chatscreen";
        mPrefrence.setOnline(true);

        // Paired with the unregister in onPause, so the receiver only acts while this screen is
        // resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReq,
                new IntentFilter("com.zenrozo.notif"));

    }

    /*
    Receives chat notification broadcasts.
     */
    private BroadcastReceiver newReq = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts on "com.zenrozo.notif" must carry "chat_type". "send_message" reloads
            // this chat and any other type raises the notification badge.
            if (intent.getStringExtra("chat_type").equalsIgnoreCase("send_message")) {
                getChatListFromServer();
            } else {
                // badgeCountNotification must hold a decimal integer, or parseInt throws; for
                // example "3" becomes "4".
                int badgeint = Integer.parseInt(AppConstantsClass.badgeCountNotification);
                badgeint = badgeint + 1;

                AppConstantsClass.badgeCountNotification = String.valueOf(badgeint);

                tabScreenActivity.setBadgeCount();


            }

        }
    };


    /*
    Finds the Layout Id's used.
     */
    private void findIds(View view) {
        messageEditText = (EditText) view.findViewById(R.id.message_edit);

        chatListView = (PullToRefreshListView) view.findViewById(R.id.chat_list);
        sendButton = (TextView) view.findViewById(R.id.messsgae_send);
        connectionName = (TextView) view.findViewById(R.id.connection_name);
        progressBar = (ProgressBar) view.findViewById(R.id.cicular_bar_chat);
        conProfilePic = (ImageView) view.findViewById(R.id.connection_pic_chat);
        deleteChat = (ImageView) view.findViewById(R.id.deletechat);
        noMessage = (ImageView) view.findViewById(R.id.no_messagescreen);

    }

    @Override
    public void onClick(View v) {

        /*
        OnClick to post message.
         */
        if (v == sendButton) {

            // The text is encoded with EbcodeText before sending, and the field is cleared at once
            // rather than after the send reports back.
            String message = EncodeDecodeMethod.EbcodeText(messageEditText.getText().toString());

            messageEditText.setText("");

            SendMessageTask sendMessageTask = new SendMessageTask(tabScreenActivity, arguments.getString("targetId"), message);

            sendMessageTask.addFunction(this);

            sendMessageTask.execute();

        } else if (v == deleteChat) {

            /*
            Deleting Chat from server.
             */
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));

            alertDialog.setTitle("Clarity");
            alertDialog.setMessage("Do you want to delete this chat ?");

            alertDialog.setPositiveButton("Delete!",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            DeleteChatTask deleteChatTask = new DeleteChatTask(tabScreenActivity, arguments.getString("targetId"));

                            // Inside the dialog listener, "this" would be the listener, so the
                            // outer fragment is named to receive callBack.
                            deleteChatTask.addFunction(MessengingScreenFragment.this);

                            deleteChatTask.execute();


                        }
                    });
            alertDialog.setNeutralButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();

        }
    }

    /*
    Shows the fetched chat list, or the empty placeholder.
     */
    @Override
    public void setCallBack(ArrayList<ChatBeans> chatList) {

        // Builds a new adapter on every fetch rather than updating the old one.
        if (!chatList.isEmpty()) {

            progressBar.setVisibility(View.GONE);
            chatListView.setVisibility(View.VISIBLE);
            noMessage.setVisibility(View.GONE);

            chatAdapter = new ChatAdapter(tabScreenActivity, chatList);
            chatListView.setAdapter(chatAdapter);
            // Scrolls toward the end of the list, where the newest message sits.
            chatListView.smoothScrollToPosition(chatAdapter.getCount());
        } else {
            progressBar.setVisibility(View.GONE);
            chatListView.setVisibility(View.GONE);
            noMessage.setVisibility(View.VISIBLE);
            Log.i("else---------------------", "ELSE");
        }

        // Runs in both branches and selects the position equal to the list size, so an empty list
        // selects position 0.
        chatListView.setSelection(chatList.size());
    }

    /*
    Reloads the chat once a message was sent.
     */
    @Override
    public void setCallBack(String s) {

        // Only the exact text "success", in any case, reloads the chat; any other reply leaves the
        // views as they are.
        if (s.equalsIgnoreCase("success")) {

            // Hides the list until the reload's setCallBack(ArrayList) shows it again.
            progressBar.setVisibility(View.VISIBLE);
            chatListView.setVisibility(View.GONE);

            getChatListFromServer();
        }
    }

    /*
    Goes back after the chat was deleted.
     */
    @Override
    public void callBack(String callBack) {

        // The callback's text is not checked; the screen shows the spinner and asks the activity
        // to go back.
        progressBar.setVisibility(View.VISIBLE);
        chatListView.setVisibility(View.GONE);

        tabScreenActivity.backToFragmentFunction();
    }

    /*
    On Leaving this PageOnPause() method is executed.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Reverses the online state set in onResume and stops the broadcast receiver.
        mPrefrence.setOnline(false);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                newReq);
    }

}
