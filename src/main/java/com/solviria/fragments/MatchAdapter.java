/*
 * Feeds a RecyclerView with Matches cards. Each bound card shows a photo or a gender placeholder,
 * the first name with an age computed from an epoch-seconds birthday, and an online indicator
 * computed from an epoch-seconds timestamp. Tapping a card opens DetailActivity2 with the match's
 * profile fields as extras, then emits a visit record on the one Socket.IO socket built in the
 * constructor. Binding drops and reopens that socket, and detaching the adapter from its list
 * disconnects it. Items are read by position from the list passed in, which the adapter shares
 * rather than copies.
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
import com.solviria.models.Matches;
import com.solviria.utils.Me;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Years;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MyViewHolder> {
    /**
     * Set on every tap to the tapped match's first name and sent as recipientname, so it only ever
     * holds the most recent tap's value.
     */
    private String username;
    public  Context mContext;
    /**
     * A single connection shared by all cards; it stays null when the constructor's URI parse
     * throws.
     */
    private Socket socket;
    private ArrayList<Matches> mDataset;
    private Me me;
    /**
     * Caches one card's views when its layout is inflated. findViewById yields null for any id the
     * chosen layout lacks, and binding uses these fields without checks.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView mText,mTextView;
        public ImageView mImageView,mNotification;

        public MyViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view_3);
            mTextView = v.findViewById(R.id.tv_text);
            mImageView = v.findViewById(R.id.iv_image);
            mNotification = v.findViewById(R.id.notification);

        }
    }

    public MatchAdapter(ArrayList<Matches> myDataset,Context context) {

        try {
            // The backend address comes from the solviria.backend system property, falling back to
            // a built-in default. IO.socket only builds the client; no connection opens until
            // connect() is called.
            socket =  IO.socket(System.getProperty("solviria.backend", "https://backend.example/"));
        } catch (URISyntaxException e) {
            Log.d("myTag", e.getMessage());
        }

        // Kept by reference, so the caller's later edits to this list are what binding and clicks
        // read.
        mDataset = myDataset;
        mContext=context;
        // Loads Joda-Time's time zone data for Android, which DateTime.now() and LocalDate in
        // binding depend on.
        JodaTimeAndroid.init(mContext);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {

        View v;
        // Devices at API 19 (KitKat) or lower get the small card layout; newer ones get
        // card_item_3.
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_card_item, parent, false);
        } else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_3, parent, false);
        }


        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,
                                 int position) {
        String to=mContext.getResources().getString(R.string.to);
        // Binding is skipped when position is past the list's end. A null entry is turned into an
        // exception so that the same catch returns early, and the holder then keeps whatever a
        // previous bind left in it.
        if (mDataset.size()>position && mDataset.size()!=0){
            Matches match;
            try {
                match = mDataset.get(position);
                if (match == null){
                    throw new Exception("Out of boundaries");
                }
            } catch (Exception e){
                e.printStackTrace();
                return;
            }
            String name = match.getFirst_name();
            int distance = match.getDistance();
            String about = match.getAbout();
            String start = (match.getStartDate());
            String end = (match.getEndDate());

            final  String imageURL = match.getPicture();
            final  String id = match.getIosID();
            final   Boolean gender  =  match.getGender();
            // Both cutoffs are epoch seconds, matching the online value: 30 and 720 minutes (12
            // hours) before now. For example, now = 1,000,000 s gives 998,200 and 956,800. An
            // online value of 999,000 then shows online_1, 960,000 shows not_online_1, and 950,000
            // hides the indicator.
            DateTime dt = DateTime.now();
            Long onlineThreshold = (dt.minusMinutes(30).getMillis()/1000);
            Long recentThreshold = (dt.minusMinutes(720).getMillis()/1000);
            try {
            // A missing or non-numeric online value is caught, and the indicator is hidden.
            Long onlineTime=Long.parseLong(match.getOnline());
            if (onlineTime>onlineThreshold){
                holder.mNotification.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(R.drawable.online_1).into(holder.mNotification);
            }else if (onlineTime>recentThreshold) {
                holder.mNotification.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(R.drawable.not_online_1).into(holder.mNotification);
            }else {
                holder.mNotification.setVisibility(View.GONE);
            }
            }catch (Exception e){
                e.printStackTrace();
                holder.mNotification.setVisibility(View.GONE);
            }

            String age = match.getUser_birthday();
            try {
            // The birthday is epoch seconds. If parsing fails, the name text is cleared.
            Long ageLong=Long.parseLong(age);
            Date date = new Date(ageLong * 1000L); // *1000 is to convert seconds to milliseconds
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"); // the format of your date
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MM"); // the format of your date
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd"); // the format of your date

           String ageYear= sdf.format(date);
           String ageMonth=sdfMonth.format(date);
           String ageDay= sdfDay.format(date);

            // Year, month and day are read in the device's default time zone and rebuilt as a
            // LocalDate. Years.yearsBetween counts only whole years, so a birthday one day short
            // of its 24th anniversary yields 23.
            LocalDate birthdate = new LocalDate(Integer.parseInt(ageYear), Integer.parseInt(ageMonth), Integer.parseInt(ageDay));
                LocalDate now = new LocalDate();
                Years years = Years.yearsBetween(birthdate, now);
                age=String.valueOf(years.getYears());

                holder.mTextView.setText(name + ", " +age );

            } catch (Exception e){
                e.printStackTrace();
                holder.mTextView.setText("");
            }
            // Every bind drops and reopens the adapter's single socket. The click handlers emit on
            // this same socket.
            socket.disconnect();
            socket.connect();

                // A fresh listener replaces the old one on every bind. It looks up the adapter
                // position at tap time because items may have moved since binding, and NO_POSITION
                // means the card has left the adapter's data.
                holder.mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                       Context context= mContext;
                        Integer position = holder.getAdapterPosition();
                        if (mDataset.size()>position && position != RecyclerView.NO_POSITION) {
                            Matches user = mDataset.get(position);
                            Intent intentAbout = new Intent(context, DetailActivity2.class);

                            // Each field travels under a fixed string key, and the receiving
                            // screen finds a value only under that exact key.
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
                            intentAbout.putExtra("com.solviria.DetailActivity2.gender", user.getGender());
                            intentAbout.putExtra("com.solviria.DetailActivity2.hobbies", user.getHobbies());
                            intentAbout.putExtra("com.solviria.DetailActivity2.location", user.getLocation());
                            intentAbout.putExtra("com.solviria.DetailActivity2.androidID", user.getAndroidID());
                            intentAbout.putExtra("com.solviria.DetailActivity2.iosID", user.getIosID());

                            // The visit is emitted after the activity is started. visitTime is
                            // milliseconds from Date.getTime, unlike the seconds used for online
                            // times.
                            context.startActivity(intentAbout);
                            long visitTime =  new Date().getTime();

                            Me me = new Me(mContext);
                            // Reading the name back from the intent gives the same value as
                            // user.getFirst_name().
                            username = intentAbout.getStringExtra("com.solviria.DetailActivity2.name");
                            // Me is built on every tap, and loadMe() runs once for each field
                            // read.
                            final String mMyName = me.loadMe().getFirst_name();
                            final String mMyId = me.loadMe().get_id();

                            JSONObject sendData = new JSONObject();

                            // A JSONException is only printed, so the emit still sends whichever
                            // fields were put before it.
                            try {
                                sendData.put("user", mMyId);
                                sendData.put("recipient", user.get_id());

                                sendData.put("username", mMyName);
                                sendData.put("recipientname", username);

                                sendData.put("time", visitTime);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            socket.emit("client-visit:message", sendData);


                        }


                    }
                });

           // A nonempty URL is loaded through Picasso. Otherwise gender picks the placeholder,
           // male for true and female for false, drawn with square corners since
           // setCircular(false).
           if(!imageURL.equals("")){
               Picasso.with(mContext).load(imageURL).into(holder.mImageView);
           } else if (gender){
               Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.placeholder_male);
               RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), icon);
               imageDrawable.setCircular(false);
               holder.mImageView.setImageDrawable(imageDrawable);
           } else if (!gender){
               Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.placeholder_female);
               RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), icon);
               imageDrawable.setCircular(false);
               holder.mImageView.setImageDrawable(imageDrawable);
           }

        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls onBindViewHolder for it.
        if (mDataset != null) {
            return mDataset.size();
        } else {
            return 0;
        }
    }

    /** The list has let go of this adapter, so its socket connection is closed. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        socket.disconnect();
    }


    /**
     * Turns an epoch-seconds string into month/day/year text in the device's default time zone. An
     * empty string gives an empty string, and non-numeric text throws NumberFormatException.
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
     * Shows theText as a long toast; any exception from building or showing it is only printed.
     */
    private void makeToast(String theText) {
        try {
            Toast.makeText(mContext, theText, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
