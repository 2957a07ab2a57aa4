/*
 * Feeds a RecyclerView grid of People cards. Each card shows the name, the distance in km, a
 * circular photo or gender placeholder, and an online indicator computed from an epoch-seconds
 * timestamp. Tapping a card opens DetailActivity2 with the person's profile, latitude and vip
 * fields as extras, then emits a visit record on a Socket.IO socket built in the constructor. The
 * socket follows the list's lifecycle: it connects when the adapter is attached to a RecyclerView
 * and disconnects when detached, and taps can only arrive while cards are shown.
 */
package com.solviria.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.solviria.R;
import com.solviria.activities.DetailActivity2;
import com.solviria.models.People;
import com.solviria.utils.CircleTransform;
import com.solviria.utils.Me;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.MyViewHolder> {
    /**
     * Overwritten on each tap with the tapped person's first name and sent as recipientname.
     */
    private String username;
    /**
     * One connection for all cards, opened and closed only by the attach and detach callbacks.
     */
    private Socket socket;
    public Context mContext;
    private ArrayList<People> mDataset;

    /**
     * Holds one grid card's views. findViewById gives null for ids missing from the inflated
     * layout, and binding writes to these fields directly.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView mTextView,mText;
        public ImageView mImageView,mNotification;

        public MyViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            mText = v.findViewById(R.id.tv_blah);
            mTextView = v.findViewById(R.id.tv_text);
            mImageView = v.findViewById(R.id.iv_image);
            mNotification = v.findViewById(R.id.notification);
        }
    }

    public PeopleAdapter(ArrayList<People> myDataset, Context context) {
        try {
                // A malformed URL is logged and leaves socket null.
                socket =  IO.socket(System.getProperty("solviria.backend", "https://backend.example/"));
        } catch (URISyntaxException e) {
            Log.d("myTag", e.getMessage());
        }
        // The list is shared with the caller, not copied, so binding and taps see the caller's
        // current contents.
        mDataset = myDataset;
        mContext=context;
        // Prepares Joda-Time's time zone data for Android before DateTime.now() is used in
        // binding.
        JodaTimeAndroid.init(mContext);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View v;
        // API 19 (KitKat) and below use the small card layout; later versions use the grid card.
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_card_item, parent, false);
        }else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_grid, parent, false);
        }
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {
        String to=mContext.getResources().getString(R.string.to);
        // Positions at or past the list's size are not bound. A null item is converted into an
        // exception so the shared catch returns early, leaving the holder's previous contents.
        if (mDataset.size()>position && mDataset.size()!=0){
            People people;
            try{
                people = mDataset.get(position);
                if (people == null){
                    throw new Exception("Out of boundaries");
                }
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            final String name =people.getFirst_name();
            int distance = people.getDistance();
            String mStartDate = people.getStartDate();
            String mEndDate = people.getEndDate();
            final String imageURL =people.getPicture();
           final  Boolean gender  =  people.getGender();
            // Cutoffs in epoch seconds at 30 and 720 minutes back. With now = 2,000,000 s they are
            // 1,998,200 and 1,956,800. An online value of 1,999,000 then shows online_1, 1,960,000
            // shows not_online_1, and anything at or below 1,956,800 hides the indicator.
            DateTime dt =DateTime.now();
            Long onlineThreshold = (dt.minusMinutes(30).getMillis()/1000);
            Long recentThreshold = (dt.minusMinutes(720).getMillis()/1000);
            try {
                // A missing or non-numeric online value is caught, and the indicator is hidden.
                Long onlineTime = Long.parseLong(people.getOnline());
                if (onlineTime>onlineThreshold){
                    holder.mNotification.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(R.drawable.online_1).into(holder.mNotification);
                }else if (onlineTime>recentThreshold) {
                    holder.mNotification.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(R.drawable.not_online_1).into(holder.mNotification);
                }else {
                    holder.mNotification.setVisibility(View.GONE);
                }

            } catch (Exception e){
                e.printStackTrace();
                holder.mNotification.setVisibility(View.GONE);
            }
            holder.mTextView.setText(name);
            // The distance int is shown as is with a km suffix, for example 12 becomes "12 km".
            holder.mText.setText(distance+" km");

           // The listener is replaced on each bind and resolves the live adapter position when
           // tapped, since items may have shifted after binding. NO_POSITION marks a card no
           // longer in the data.
           holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context= mContext;
                    Integer position = holder.getAdapterPosition();
                    if (mDataset.size()>position && position != RecyclerView.NO_POSITION) {

                        People user = mDataset.get(position);
                        Intent intentAbout = new Intent(context, DetailActivity2.class);



                        // Values go under fixed string keys, and the receiver gets a value only by
                        // asking for the same key.
                        intentAbout.putExtra("com.solviria.DetailActivity2.name", user.getFirst_name());
                        intentAbout.putExtra("com.solviria.DetailActivity2.picture", user.getPicture());
                        intentAbout.putExtra("com.solviria.DetailActivity2.picture1", user.getPicture1());
                        intentAbout.putExtra("com.solviria.DetailActivity2.picture2", user.getPicture2());
                        intentAbout.putExtra("com.solviria.DetailActivity2.picture3", user.getPicture3());
                        intentAbout.putExtra("com.solviria.DetailActivity2.picture4", user.getPicture4());
                        intentAbout.putExtra("com.solviria.DetailActivity2.birthday", user.getUser_birthday());
                        intentAbout.putExtra("com.solviria.DetailActivity2.about", user.getAbout());

                        intentAbout.putExtra("com.solviria.DetailActivity2.id", user.get_id());

                        intentAbout.putExtra("com.solviria.DetailActivity2.education", user.getEducation());
                        intentAbout.putExtra("com.solviria.DetailActivity2.online", user.getOnline());
                        intentAbout.putExtra("com.solviria.DetailActivity2.work", user.getWork());
                        intentAbout.putExtra("com.solviria.DetailActivity2.hobbies", user.getHobbies());
                        intentAbout.putExtra("com.solviria.DetailActivity2.gender", user.getGender());
                        intentAbout.putExtra("com.solviria.DetailActivity2.location", user.getLocation());
                        intentAbout.putExtra("com.solviria.DetailActivity2.androidID", user.getAndroidID());
                        intentAbout.putExtra("com.solviria.DetailActivity2.iosID", user.getIosID());
                        // Beyond the fields in the match cards, latitude and vip are passed as
                        // well.
                        intentAbout.putExtra("com.solviria.DetailActivity2.latitude", user.getlatitude());

                        intentAbout.putExtra("com.solviria.DetailActivity2.vip", user.getVip());


                        // The visit is recorded after the activity starts, with visitTime in
                        // milliseconds, while online values elsewhere are seconds.
                        context.startActivity(intentAbout);
                        long visitTime =  new Date().getTime();

                        // A new Me is made per tap, and loadMe() is called separately for the name
                        // and for the id.
                        Me me = new Me(mContext);
                        username = intentAbout.getStringExtra("com.solviria.DetailActivity2.name");
                        final String mMyName = me.loadMe().getFirst_name();
                        final String mMyId = me.loadMe().get_id();

                        JSONObject sendData = new JSONObject();

                        // On a JSONException the error is printed and the partly filled object is
                        // still emitted.
                        try {
                            sendData.put("user", mMyId);
                            sendData.put("recipient", user.get_id());
                            sendData.put("username", mMyName);
                            sendData.put("recipientname", username);
                            sendData.put("time", visitTime);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent as a client-visit:message event on the shared socket.
                        socket.emit("client-visit:message", sendData);

                    }


                }
            });

           // A nonempty URL loads through Picasso with CircleTransform. Otherwise gender true
           // picks the male placeholder and anything else the female one, both drawn circular.
           if(!imageURL.equals("") ){
               Picasso.with(mContext).load(imageURL).transform(new CircleTransform()).into(holder.mImageView);
           } else if (gender){
                Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.placeholder_male);
                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), icon);
                imageDrawable.setCircular(true);
                holder.mImageView.setImageDrawable(imageDrawable);
            } else {
               Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.placeholder_female);
               RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), icon);
               imageDrawable.setCircular(true);
               holder.mImageView.setImageDrawable(imageDrawable);
           }

        }




    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        if (mDataset != null) {
            return mDataset.size();
        }
        else {
            return 0;
        }
    }

    /** The socket connects when a list shows this adapter, and again when it is shown anew. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        socket.connect();
    }

    /** The list has let go of this adapter, so its socket connection is closed. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        socket.disconnect();
    }


    /**
     * Formats an epoch-seconds string as month/day/year in the device's default time zone. An
     * empty string maps to an empty string, and text that is not a long throws
     * NumberFormatException.
     */
    private String getDate(String theDate){
        if (theDate.equals("")){
            return "";
        } else {
            Long long_date=Long.parseLong(theDate);
            Date date = new Date(long_date * 1000L); // *1000 is to convert seconds to milliseconds
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"); // the format of your date
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MM"); // the format of your date
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd"); // the format of your date


            String year=sdf.format(date).split(""). length>2 ? sdf.format(date) : "0"+sdf.format(date);
            String month=sdfMonth.format(date).length()>1 ? sdfMonth.format(date) : "0"+sdfMonth.format(date);
            String day=sdfDay.format(date).length()>1 ? sdfDay.format(date) : "0"+sdfDay.format(date);

            return month+"/"+day+"/"+year;
        }
    }


    /**
     * Displays theText as a long toast and prints any exception instead of throwing it.
     */
    private void makeToast(String theText) {
        try {
            Toast.makeText(mContext, theText, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
