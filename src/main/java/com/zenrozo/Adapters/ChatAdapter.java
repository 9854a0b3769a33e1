/*
 * Renders a chat as a list in which every row from chat_row holds both a left received-message
 * pair and a right sent-message pair of text views. getView shows one pair and hides the other.
 * Each bean's myMessage flag chooses the side: "0" for received, "1" for sent. A ViewHolderChat
 * stored as the view's tag lets recycled rows skip the view lookups.
 */
package com.zenrozo.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrozo.Beans.ChatBeans;
import com.zenrozo.clarityapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {

    public LayoutInflater layinflate;
    Context ctx;
    ArrayList<ChatBeans> chatList;
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ChatAdapter(FragmentActivity activity, ArrayList<ChatBeans> chatList) {

        this.ctx = activity;
        this.chatList = chatList;
        layinflate = ((Activity) ctx).getLayoutInflater();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

    }

    /**
     * Positions map one to one onto chatList, with no header or extra rows.
     */
    public int getCount() {
        return chatList.size();
    }

    public Object getItem(int position) {
        return chatList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolderChat viewholderchat;
        if (vi == null) {
            vi = layinflate.inflate(R.layout.chat_row, null);
            viewholderchat = new ViewHolderChat();

            viewholderchat.recieverMessageTextView = (TextView) vi.findViewById(R.id.recieve_message_left);
            viewholderchat.senderMesssageTextView = (TextView) vi.findViewById(R.id.send_message_right);
            viewholderchat.reciverTime = (TextView) vi.findViewById(R.id.recivertime);
            viewholderchat.senderTime = (TextView) vi.findViewById(R.id.sendertime);


            vi.setTag(viewholderchat);

        } else {
            viewholderchat = (ViewHolderChat) vi.getTag();
        }


        // Each branch sets the visibility of all four views because a recycled row may last have
        // shown the other side. For example, a row reused from a sent message and bound to a flag
        // of "0" would otherwise keep its right-hand bubble visible. A flag that is neither "0"
        // nor "1" leaves the row as it was last bound.
        if (chatList.get(pos).getMyMessage().equalsIgnoreCase("0")) {

            //RECIEVER
            viewholderchat.recieverMessageTextView.setVisibility(View.VISIBLE);
            viewholderchat.senderMesssageTextView.setVisibility(View.GONE);
            viewholderchat.recieverMessageTextView.setText(chatList.get(pos).getMessage());
            viewholderchat.reciverTime.setVisibility(View.VISIBLE);
            viewholderchat.reciverTime.setText(chatList.get(pos).getMessageTime());
            viewholderchat.senderTime.setVisibility(View.GONE);
        } else if (chatList.get(pos).getMyMessage().equalsIgnoreCase("1")) {
            //SENDER
            viewholderchat.recieverMessageTextView.setVisibility(View.GONE);
            viewholderchat.senderMesssageTextView.setVisibility(View.VISIBLE);
            viewholderchat.senderMesssageTextView.setText(chatList.get(pos).getMessage());
            viewholderchat.senderTime.setVisibility(View.VISIBLE);
            viewholderchat.senderTime.setText(chatList.get(pos).getMessageTime());
            viewholderchat.reciverTime.setVisibility(View.GONE);
        }

        return vi;
    }


    /**
     * Holds the message and time views for both sides, so a single row layout serves both
     * directions.
     */
    private class ViewHolderChat {
        TextView senderMesssageTextView;
        TextView recieverMessageTextView;
        TextView senderTime;
        TextView reciverTime;


    }
}
