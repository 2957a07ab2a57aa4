package com.solviria.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.solviria.R;
import com.solviria.activities.ChatActivity;
import com.solviria.models.People;
import com.solviria.utils.CircleTransform;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;

public class ChatAdapter  extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {

    private ArrayList<People> mDataset;
    public Context mContext;
    private Socket socket;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView mTextView, mText;
        public ImageView mImageView, mNotification, mNotification2;


        public MyViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            mTextView = v.findViewById(R.id.tv_text);
            mText = v.findViewById(R.id.tv_blah);
            mImageView = v.findViewById(R.id.iv_image);
            mNotification = v.findViewById(R.id.notification);
            mNotification2 = v.findViewById(R.id.notification2);
        }
    }

    public ChatAdapter(ArrayList<People> myDataset, Context context) {

        try {

            socket = IO.socket(System.getProperty("solviria.backend", "https://backend.example/"));

        } catch (URISyntaxException ex) {
            Log.d("myTag", ex.getMessage());
        }
        mDataset = myDataset;
        mContext = context;
        JodaTimeAndroid.init(context);
    }

    @Override
    public ChatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        View v;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
             v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.small_card_item, parent, false);
        } else {

                    v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_item, parent, false);

        }
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        mContext.getResources().getString(R.string.to);


        if(mDataset.size() <= position || (mDataset.size() == 0)) {

            return;

        }

        try {
        final People people = mDataset.get(position);

            if (people == null) {
                throw new Exception("Out of boundaries");

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }


        Boolean messageSeen = mDataset.get(position).getMessageSeen();
        Boolean messageIsForMe = mDataset.get(position).getMessageIsForMe();


                String online =  mDataset.get(position).getOnline();

        final String id =  mDataset.get(position).get_id();
                final String first_name =  mDataset.get(position).getFirst_name();
                final String message =  mDataset.get(position).getMessage();
        final String picture =  mDataset.get(position).getPicture();


        mDataset.get(position).getGender();

        DateTime dateTime = DateTime.now();
        Long onlineThreshold = dateTime.minusMinutes(30).getMillis() / 1000;
        Long recentThreshold = dateTime.minusMinutes(720).getMillis() / 1000;

        try {
            Long onlineTime = Long.parseLong(online);

            if (onlineTime > onlineThreshold) {
                holder.mNotification.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(R.drawable.online_1).into(holder.mNotification);

            } else if (onlineTime > recentThreshold) {
                holder.mNotification.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(R.drawable.not_online_1).into(holder.mNotification);

            }  else {
                holder.mNotification.setVisibility(View.GONE);
            }


            if (!messageSeen && messageIsForMe) {
                holder.mText.setTypeface(null, Typeface.BOLD);
                Picasso.with(mContext).load(R.drawable.not).into(holder.mNotification2);
                holder.mNotification2.setVisibility(View.VISIBLE);
            } else {
                holder.mText.setTypeface(null, Typeface.NORMAL);
                Picasso.with(mContext).load(R.drawable.not).into(holder.mNotification2);
                holder.mNotification2.setVisibility(View.GONE);


            }


        } catch (Exception ex) {
            ex.printStackTrace();
            holder.mNotification.setVisibility(View.GONE);
        }

        if (message.equals("")) {
            holder.mText.setText(message);
            holder.mText.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        } else {

            holder.mText.setText(message);
            holder.mText.setTextColor(ContextCompat.getColor(mContext, R.color.grey_900));


        }

        if (ChatFragmentTest.bold.equals(id)) {
            holder.mText.setTypeface(null, Typeface.BOLD);
            holder.mText.setText(ChatFragmentTest.boldMessage);

        }

                holder.mTextView.setText(first_name);

        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Context context = mContext;

                holder.mText.setTypeface(null, Typeface.NORMAL);

                ChatFragmentTest.bold = "";
                ChatFragmentTest.boldMessage = "";

                Integer i = holder.getAdapterPosition();
                if ((mDataset.size() <= i) || i == RecyclerView.NO_POSITION) return;
                final People people = mDataset.get(i);

                final Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("com.solviria.ChatActivity.name", people.getFirst_name());
                intent.putExtra("com.solviria.ChatActivity.picture", people.getPicture());
                intent.putExtra("com.solviria.ChatActivity.picture1", people.getPicture1());
                intent.putExtra("com.solviria.ChatActivity.picture2", people.getPicture2());
                intent.putExtra("com.solviria.ChatActivity.picture3", people.getPicture3());
                intent.putExtra("com.solviria.ChatActivity.picture4", people.getPicture4());
                intent.putExtra("com.solviria.ChatActivity.birthday", people.getUser_birthday());
                intent.putExtra("com.solviria.ChatActivity.about", people.getAbout());
                intent.putExtra("com.solviria.ChatActivity.id", people.get_id());
                intent.putExtra("com.solviria.ChatActivity.education", people.getEducation());
                intent.putExtra("com.solviria.ChatActivity.work", people.getWork());
                intent.putExtra("com.solviria.ChatActivity.hobbies", people.getHobbies());
                intent.putExtra("com.solviria.ChatActivity.location", people.getLocation());
                intent.putExtra("com.solviria.ChatActivity.androidID", people.getAndroidID());
                intent.putExtra("com.solviria.ChatActivity.iosID", people.getIosID());
                intent.putExtra("com.solviria.ChatActivity.online", people.getOnline());
                intent.putExtra("com.solviria.ChatActivity.callee", "chat");
                intent.putExtra("com.solviria.ChatActivity.gender", people.getGender());
                intent.putExtra("com.solviria.ChatActivity.latitude", people.getlatitude());
                intent.putExtra("com.solviria.ChatActivity.vip", people.getVip());

                context.startActivity(intent);



            }

        });

        if (!picture.equals("")) {
            ImageView mImageView = holder.mImageView;
            Picasso.with(mContext).load(picture).transform(new CircleTransform()).into(mImageView);
        } else {
            // No path: Picasso cancels the row's earlier load and clears the recycled avatar.
            Picasso.with(mContext).load((String) null).into(holder.mImageView);
        }


    }


    @Override
    public int getItemCount() {
        return (mDataset != null) ? mDataset.size() : 0;
    }


    private void makeToast(String text) {

        try {

            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            ex.printStackTrace();

        }


    }


}
