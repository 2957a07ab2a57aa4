/*
 * Binds a list of People into grid cards for a RecyclerView. Each card shows a circle-cropped
 * picture or a gendered placeholder, the name with a computed age, and an online indicator worked
 * out from an epoch-seconds timestamp. The adapter owns a Socket.IO client that it creates in the
 * constructor, connects on attach and disconnects on detach. Tapping a card opens DetailActivity2
 * with the person's profile as extras and then emits a "client-visit:message" event through that
 * socket. updateData refills the list the caller passed in, so the caller and the adapter share
 * one backing list.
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
import org.joda.time.LocalDate;
import org.joda.time.Years;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card count is capped by getItemCount, so only the first 51 entries of mDataset ever reach
 * onBindViewHolder.
 */
public class LikesAdapter extends RecyclerView.Adapter<LikesAdapter.MyViewHolder> {
    /**
     * Looks up the card's child views once per inflated layout, so binding a recycled card reuses
     * these references instead of searching the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public CardView mCardView;
        public TextView mTextView;
        public ImageView mImageView;
        public TextView mText;
        public ImageView mNotification;
        public ImageView mNotification2;




        public MyViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            mTextView = v.findViewById(R.id.tv_text);
            mImageView = v.findViewById(R.id.iv_image);
            // Both layouts chosen in onCreateViewHolder must contain these ids, because
            // findViewById returns null for a missing id and binding then dereferences the field.
            mNotification = v.findViewById(R.id.notification);


        }
    }

    /**
     * The caller's list itself is stored here and mutated by updateData, so the caller sees every
     * change made through the adapter.
     */
    private ArrayList<People> mDataset;
    public Context mContext;
    /**
     * One connection is shared by the attach and detach callbacks and by every card's click
     * handler.
     */
    private Socket socket;

    // Provide a suitable constructor (depends on the kind of dataset)
    public LikesAdapter(ArrayList<People> myDataset, Context context) {

        {

            // The server address comes from the "solviria.socket" system property when it is set,
            // otherwise from the built-in default.
            try {
                // If the URI fails to parse, socket stays null.
                socket = IO.socket(System.getProperty("solviria.socket", "https://socket-server.example/"));
            } catch (URISyntaxException e) {
                Log.d("myTag", e.getMessage());
            }

        }
        mDataset = myDataset;
        mContext = context;

        // Joda-Time needs its time zone data loaded before DateTime.now() and new LocalDate() run
        // during binding.
        JodaTimeAndroid.init(context);


    }






    /**
     * Clears and refills the shared list in place, then rebinds every visible card. If viewModels
     * is the same list object as mDataset, clear() empties it first and addAll then adds nothing.
     */
    public void updateData(ArrayList<People> viewModels) {
        mDataset.clear();
        mDataset.addAll(viewModels);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        final View myView;
        MyViewHolder vh;
        // API level 19 (KitKat) and below get small_card_item. Newer levels get card_item_grid.
        // Both paths build the same holder type.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= Build.VERSION_CODES.KITKAT) {
            myView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.small_card_item, parent, false);
            vh = new MyViewHolder(myView);
        }

        else
        {
            myView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_item_grid, parent, false);
            vh = new MyViewHolder(myView);
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // get element from your dataset at this position
        // replace the contents of the view with that element

        new Me(mContext);


        // Skips binding for a position at or past the end of the list. A negative position is
        // impossible here, so the second test can never reject a case the first one lets through.
        if (mDataset.size() > position && mDataset.size() != 0) {

            People person;

            try {
                // A null entry is turned into an exception so that the catch returns early. The
                // recycled card then keeps whatever content it last showed.
                if ((person = mDataset.get(position)) == null)
                    throw new Exception("Out of boundaries");
            } catch (Exception outofboundaries) {
                outofboundaries.printStackTrace();
                return;
            }

            Boolean messageSeen = person.getMessageSeen();
            Boolean messageIsForMe = person.getMessageIsForMe();
            String online = person.getOnline();

            String matchId = person.get_id();
            String mMatchName = person.getFirst_name();
            String message = person.getMessage();
            String picture = person.getPicture();
            Boolean gender = person.getGender();

            DateTime currentTime = DateTime.now();
            // Both cutoffs are epoch seconds, matching how online is parsed. With now at
            // 1,000,000,000 s, onlineThreshold is 999,998,200 (30 min = 1,800 s) and recentThreshold
            // is 999,956,800 (720 min = 43,200 s).
            Long onlineThreshold = (currentTime.minusMinutes(30).getMillis() / 1000);
            Long recentThreshold = (currentTime.minusMinutes(720).getMillis() / 1000);

            try {

                // online is read as epoch seconds, the same unit as the two cutoffs above.
                Long onlineTime = Long.parseLong(online);


                // For example, with the cutoffs above, online "999999000" shows online_1,
                // "999990000" shows not_online_1, and "999000000" hides the indicator.
                if (onlineTime > onlineThreshold) {


                    // Visibility is set on every branch because a recycled holder may still be
                    // GONE from its previous bind.
                    holder.mNotification.setVisibility(View.VISIBLE);

                    Picasso.with(mContext).load(R.drawable.online_1).into(holder.mNotification);


                } else if (onlineTime > recentThreshold) {

                    holder.mNotification.setVisibility(View.VISIBLE);

                    Picasso.with(mContext).load(R.drawable.not_online_1).into(holder.mNotification);
                } else {

                    holder.mNotification.setVisibility(View.GONE);


                }

            } catch (Exception e) {
                // A null or non-numeric online value hides the indicator.
                e.printStackTrace();
                holder.mNotification.setVisibility(View.GONE);
            }


            String user_birthday = person.getUser_birthday();
            // When the birthday equals this fixed string, only the name is shown. Any other value
            // is parsed as epoch seconds.
            if (!user_birthday.equals("791685555")) {

                String years;

                try {
                    Long birthdaySeconds = Long.parseLong(user_birthday);
                    // Seconds times 1000 gives milliseconds. The long multiplication keeps large
                    // timestamps from overflowing int.
                    Date date = new Date(birthdaySeconds * 1000L); //convert seconds to milliseconds
                    // SimpleDateFormat uses the device's default time zone, so the year, month and
                    // day are the local calendar date. They are then rebuilt as a Joda LocalDate.
                    SimpleDateFormat year = new SimpleDateFormat("yyyy"); // the format of your date
                    SimpleDateFormat month = new SimpleDateFormat("MM"); // the format of your date
                    SimpleDateFormat day = new SimpleDateFormat("dd"); // the format of your date


                    String birthYear, birthMonth, birthDay;

                    birthYear = year.format(date);
                    birthMonth = month.format(date);
                    birthDay = day.format(date);

                    LocalDate birthdate = new LocalDate(Integer.parseInt(birthYear), Integer.parseInt(birthMonth), Integer.parseInt(birthDay));
                    LocalDate now = new LocalDate();

                    // yearsBetween counts only completed years, so a birthday one day short of its
                    // anniversary gives one year fewer.
                    Years age = Years.yearsBetween(birthdate, now);

                    years = "" + age.getYears();


                    // Shown as "name, age", for example "Ana, 23".
                    holder.mTextView.setText(mMatchName + ", " + years);

                } catch (Exception e) {
                    // On a parse failure the name text is cleared.
                    e.printStackTrace();
                    holder.mTextView.setText("");
                }
            } else {
                holder.mTextView.setText(mMatchName);
            }



            // A new listener is set on each bind and replaces the one left from the holder's
            // previous position.
            holder.mCardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Context context = mContext;
                    // The position is read at click time rather than taken from the bind
                    // parameter, because items may have moved since binding. NO_POSITION means the
                    // holder is no longer tied to an item.
                    Integer position = holder.getAdapterPosition(); // gets item position
                    if (mDataset.size() > position && position != RecyclerView.NO_POSITION) {
                        People clickedPerson = mDataset.get(position);

                    Intent intent = new Intent(context, DetailActivity2.class);

                    // Every key starts with "com.solviria.DetailActivity2.", and DetailActivity2
                    // must read these same keys.
                    intent.putExtra("com.solviria.DetailActivity2.name", clickedPerson.getFirst_name());
                    intent.putExtra("com.solviria.DetailActivity2.picture", clickedPerson.getPicture());
                    intent.putExtra("com.solviria.DetailActivity2.picture1", clickedPerson.getPicture1());
                    intent.putExtra("com.solviria.DetailActivity2.picture2", clickedPerson.getPicture2());
                    intent.putExtra("com.solviria.DetailActivity2.picture3", clickedPerson.getPicture3());
                    intent.putExtra("com.solviria.DetailActivity2.picture4", clickedPerson.getPicture4());
                    intent.putExtra("com.solviria.DetailActivity2.birthday", clickedPerson.getUser_birthday());
                    intent.putExtra("com.solviria.DetailActivity2.about", clickedPerson.getAbout());
                    intent.putExtra("com.solviria.DetailActivity2.id", clickedPerson.get_id());
                    intent.putExtra("com.solviria.DetailActivity2.education", clickedPerson.getEducation());
                    intent.putExtra("com.solviria.DetailActivity2.online", clickedPerson.getOnline());
                    intent.putExtra("com.solviria.DetailActivity2.work", clickedPerson.getWork());
                    intent.putExtra("com.solviria.DetailActivity2.hobbies", clickedPerson.getHobbies());
                    intent.putExtra("com.solviria.DetailActivity2.gender", clickedPerson.getGender());
                    intent.putExtra("com.solviria.DetailActivity2.location", clickedPerson.getLocation());
                    intent.putExtra("com.solviria.DetailActivity2.androidID", clickedPerson.getAndroidID());
                    intent.putExtra("com.solviria.DetailActivity2.iosID", clickedPerson.getIosID());
                    intent.putExtra("com.solviria.DetailActivity2.latitude", clickedPerson.getlatitude());
                    intent.putExtra("com.solviria.DetailActivity2.vip", clickedPerson.getVip());
                    // The activity is started before the visit event is built, so the event goes
                    // out after navigation has already been requested.
                    context.startActivity(intent);


                        // Visit time is taken in milliseconds, unlike the second-based online and
                        // birthday values.
                        long visitTime = new Date().getTime();


                        Me me = new Me(mContext);
                        // The name is read back from the intent just filled and kept in the shared
                        // username field.
                        username = intent.getStringExtra("com.solviria.DetailActivity2.name");
                        // loadMe() is called once for the sender's name and again for the sender's
                        // id.
                        String user1Name = me.loadMe().getFirst_name();
                        String senderId = me.loadMe().get_id();

                        JSONObject body = new JSONObject();

                        try {

                            body.put("user", senderId);
                            body.put("recipient", clickedPerson.get_id());
                            body.put("username", user1Name);
                            body.put("recipientname", username);
                            body.put("time", visitTime);


                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                        // The event is emitted even if building the JSON failed part-way, in which
                        // case the body holds only the fields set before the failure.
                        socket.emit("client-visit:message", body);

                    }

                }
            });


            // picture must not be null. When it is empty, the gender must not be null either,
            // because unboxing gender would throw.
            if (!picture.equals("")) {

                ImageView background = holder.mImageView;

                // Real pictures are loaded asynchronously by Picasso and cropped to a circle by
                // CircleTransform.
                Picasso.with(mContext).load(picture).transform(new CircleTransform()).into(background);

            } else if (gender) {
                // With no picture, a true gender selects the male placeholder, decoded from
                // resources on each bind.
                Bitmap icon = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.placeholder_male);
                //RoundedBitmapDrawable is a helper class from RoundBitmapDrawableFactory that creates a rounded drawable.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.mContext.getResources(), icon);
                // setCircular(false) leaves the placeholder uncropped, unlike photos, which pass
                // through CircleTransform.
                roundedBitmapDrawable.setCircular(false);

                holder.mImageView.setImageDrawable(roundedBitmapDrawable);

            } else if (!gender) {
                // With no picture, a false gender selects the female placeholder.
                Bitmap icon = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.placeholder_female);
                //RoundedBitmapDrawable is a helper class from RoundBitmapDrawableFactory that creates a rounded drawable.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.mContext.getResources(), icon);
                roundedBitmapDrawable.setCircular(false);

                holder.mImageView.setImageDrawable(roundedBitmapDrawable);

            }

        }
    }

    /**
     * Written by each card's click handler, so it holds the name from the most recent tap.
     */
    private String username;



    @Override
    public int getItemCount() {

        // shows at most 51 profiles
        int smallSize = 51;

        // Caps the list at 51 cards. Entries past the 51st are never bound.
        if (mDataset.size() > smallSize) {
            // With a list of 60 entries, 51 is returned and entries 52 to 60 never get a card.
            return smallSize;
        } else {
            return mDataset.size();
        }
    }

    /** The socket connects when a list shows this adapter, and again when it is shown anew. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Every attach calls connect, so reattaching the adapter after a detach opens the
        // connection again.
        socket.connect();
    }

    /** The list has let go of this adapter, so its socket connection is closed. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        socket.disconnect();
    }


    /**
     * Any exception raised while showing the toast is caught and printed rather than passed to the
     * caller.
     */
    private void makeToast(String toast) {
        try {
            Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
