/*
 * Lists the user's blocked connections and lets a long press unblock one. GetBlockUsersListTask
 * loads the list and hands it back through setCallBack(ArrayList). UnblockUserTask reports through
 * setCallBack(String), and a "success" result reloads the list, so the screen refreshes after each
 * unblock. While resumed, the fragment marks the user online and listens for local
 * "com.zenrozo.notif" broadcasts that raise the activity's badge counters. onPause undoes both, so
 * these effects last only while the screen is in the foreground.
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
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrozo.Adapters.BlockedUserAdapter;
import com.zenrozo.AsyncTasks.GetBlockUsersListTask;
import com.zenrozo.AsyncTasks.UnblockUserTask;
import com.zenrozo.Beans.BlockUsersBeans;
import com.zenrozo.Interfaces.BlockClickDetectionInteface;
import com.zenrozo.Interfaces.BlockUsersArrayInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

import java.util.ArrayList;

public class BlockUserScreenFragment extends Fragment implements BlockUsersArrayInterface,BlockClickDetectionInteface {

    private ListView blockUsersListview;
    ProgressBar progressBar;
    /**
     * Holds the list the adapter was built from, so long-press positions index into it; it is
     * assigned only when a non-empty result arrives.
     */
    ArrayList<BlockUsersBeans> blockUsersList;
    BlockedUserAdapter blockedUserAdapter;
    private ImageView noBlockUsers;
    private TabScreenActivity tabScreenActivity;
    private SharedPreference mPrefrence;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.block_users_screen,container,false);
        // findIds must run before setListeners, because the listener is attached to the ListView
        // that findIds looks up.
        findIds(view);
        setListeners();
        tabScreenActivity= (TabScreenActivity) getActivity();
        mPrefrence = new SharedPreference(getActivity());
        // Starts in a loading state: only the progress bar shows until setCallBack picks either
        // the list or the empty image.
        progressBar.setVisibility(View.VISIBLE);
        blockUsersListview.setVisibility(View.GONE);
        noBlockUsers.setVisibility(View.GONE);
        getBlockUsersList();
        return view;
    }




    @Override
    public void onResume() {
        super.onResume();
        tabScreenActivity.currentFragment="blockscreen";
        mPrefrence.setOnline(true);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReq,new IntentFilter("com.zenrozo.notif"));
    }

    private void getBlockUsersList(){
        GetBlockUsersListTask getBlockUsersListTask=new GetBlockUsersListTask(tabScreenActivity);
        getBlockUsersListTask.addFunction(this);
        getBlockUsersListTask.execute();
    }

    private void setListeners(){
        blockUsersListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));

                alertDialog.setTitle("Message");
                alertDialog.setMessage("Do you want to unblock this connection ?");
                alertDialog.setPositiveButton("unblock", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       // pos is read from blockUsersList, the same list the adapter displays, so
                       // the selected row maps to the right user id.
                       UnblockUserTask unblockUserTask=new UnblockUserTask(tabScreenActivity,blockUsersList.get(pos).getUserId());
                       unblockUserTask.addfunction(BlockUserScreenFragment.this);
                       unblockUserTask.execute();
                    }
                });
                alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                // Returning false leaves the long click unconsumed; no ordinary item click
                // listener is set here.
                return false;
            }
        });
    }

    private void findIds(View view){
        blockUsersListview= (ListView) view.findViewById(R.id.block_users_listview);
        progressBar= (ProgressBar) view.findViewById(R.id.cicular_bar_blockscreen);
        noBlockUsers= (ImageView) view.findViewById(R.id.no_block_users);
    }




    @Override
    public void setCallBack(ArrayList<BlockUsersBeans> arrayBlockUsers) {
        // A non-empty result shows the list with a new adapter. An empty one hides the list and
        // shows the empty-state image instead.
        if (arrayBlockUsers.isEmpty()==false) {
            blockUsersList=arrayBlockUsers;
            progressBar.setVisibility(View.GONE);
            blockUsersListview.setVisibility(View.VISIBLE);
            noBlockUsers.setVisibility(View.GONE);
            blockedUserAdapter = new BlockedUserAdapter(tabScreenActivity, arrayBlockUsers);
            blockUsersListview.setAdapter(blockedUserAdapter);
        }else{
            progressBar.setVisibility(View.GONE);
            blockUsersListview.setVisibility(View.GONE);
            noBlockUsers.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCallBack(String param) {
        // The comparison ignores case, so "SUCCESS" also triggers a reload; any other result
        // leaves the list as it is.
        if (param.equalsIgnoreCase("success")){
           getBlockUsersList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPrefrence.setOnline(false);
        // Unregistering here pairs with the registration in onResume, so the receiver is active
        // only between resume and pause.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReq);
    }

    /**
     * The counters are kept as strings and parsed on each broadcast. For example, a chat count of
     * "3" becomes 4 and is stored back as "4" before the badge is redrawn.
     */
    private BroadcastReceiver newReq=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String chatType=intent.getStringExtra("chat_type");
            // Only a chat_type of "send_message" bumps the chat badge; every other value bumps the
            // general notification badge.
            if (chatType.equalsIgnoreCase("send_message")){
                int badgeChatint=Integer.parseInt(AppConstantsClass.badgeChatNotification)+1;
                AppConstantsClass.badgeChatNotification=String.valueOf(badgeChatint);
                tabScreenActivity.setBadgeCountChat();
            }else {
                int badgeint=Integer.parseInt(AppConstantsClass.badgeCountNotification)+1;
                AppConstantsClass.badgeCountNotification=String.valueOf(badgeint);
                tabScreenActivity.setBadgeCount();
            }

        }
    };
}
