/*
 * Binds People into the same grid cards as the unblurred likes list, but blurs each picture before
 * cropping it to a circle and hides the name. The card click listener does nothing. The Socket.IO
 * client is created in the constructor, connected on every bind and disconnected when the adapter
 * leaves its RecyclerView. updateData refills the caller's own list in place, and getItemCount
 * reports the whole list with no cap.
 */
package com.solviria.fragments;

import android.content.Context;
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
import com.solviria.models.People;
import com.solviria.utils.CircleTransform;
import com.solviria.utils.Me;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Years;

/**
 * Unlike the unblurred likes adapter, the count is not capped, so every entry in the list is
 * bound.
 */
public class LikesAdapterBlur extends RecyclerView.Adapter<LikesAdapterBlur.MyViewHolder> {
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public CardView mCardView;
        public TextView mTextView;
        public ImageView mImageView;
        public TextView mText;
        public ImageView mNotification;
        public ImageView mNotification2;




        /**
         * The layouts inflated below must hold these ids, or the fields stay null and binding
         * fails when it uses them.
         */
        public MyViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            mTextView = v.findViewById(R.id.tv_text);
            mImageView = v.findViewById(R.id.iv_image);
            mNotification = v.findViewById(R.id.notification);


        }
    }

    /**
     * The caller's list itself is stored here and mutated by updateData.
     */
    private ArrayList<People> mDataset;
    public Context mContext;
    private Socket socket;

    // Provide a suitable constructor (depends on the kind of dataset)
    public LikesAdapterBlur(ArrayList<People> myDataset, Context context) {

        {

            try {
                // The address is read from the "solviria.socket" system property, with a built-in
                // default when the property is unset. If it fails to parse, socket stays null.
                socket = IO.socket(System.getProperty("solviria.socket", "https://socket-server.example/"));
            } catch (URISyntaxException e) {
                Log.d("myTag", e.getMessage());
            }

        }
        mDataset = myDataset;
        mContext = context;

        // Loads Joda-Time's time zone data, which DateTime.now() and LocalDate need during
        // binding.
        JodaTimeAndroid.init(context);


    }






    /**
     * Clears and refills the caller's list, then rebinds all visible cards. Passing mDataset
     * itself empties it, because clear() runs before addAll.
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
        int sdk = Build.VERSION.SDK_INT;
        // API level 19 (KitKat) and below inflate small_card_item. Later levels inflate
        // card_item_grid.
        if (sdk <= Build.VERSION_CODES.KITKAT) {
            myView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.small_card_item, parent, false);
            vh = new MyViewHolder(myView);
        } else {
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


        // Positions at or past the end of the list leave the card as it was.
        if (mDataset.size() > position && mDataset.size() != 0) {

            People person;

            try {
                // A null entry is thrown and caught so the bind stops early, and the recycled card
                // keeps its old content.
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
            // Both cutoffs are epoch seconds: now minus 30 minutes (1,800 s) and now minus 720
            // minutes (43,200 s).
            Long onlineThreshold = (currentTime.minusMinutes(30).getMillis() / 1000);
            Long recentThreshold = (currentTime.minusMinutes(720).getMillis() / 1000);

            try {

                // A null or non-numeric online value throws here and skips straight to the catch.
                Long onlineTime = Long.parseLong(online);


                if (onlineTime > onlineThreshold) {


                    holder.mNotification.setVisibility(View.VISIBLE);

                    Picasso.with(mContext).load(R.drawable.online_1).into(holder.mNotification);


                } else if (onlineTime > recentThreshold) {

                    holder.mNotification.setVisibility(View.VISIBLE);

                    Picasso.with(mContext).load(R.drawable.not_online_1).into(holder.mNotification);
                } else {

                    holder.mNotification.setVisibility(View.GONE);


                }

                holder.mNotification.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Unlike the unblurred adapter, no fixed birthday value is treated specially. Every
            // value goes through the parse.
            String user_birthday = person.getUser_birthday();

                try {
                    Long birthdaySeconds = Long.parseLong(user_birthday);
                    // Converts seconds to milliseconds using long arithmetic.
                    Date date = new Date(birthdaySeconds * 1000L); //convert seconds to milliseconds
                    SimpleDateFormat year = new SimpleDateFormat("yyyy"); // the format of your date
                    SimpleDateFormat month = new SimpleDateFormat("MM"); // the format of your date
                    SimpleDateFormat day = new SimpleDateFormat("dd"); // the format of your date


                    String birthYear, birthMonth, birthDay;

                    birthYear = year.format(date);
                    birthMonth = month.format(date);
                    birthDay = day.format(date);

                    LocalDate birthdate = new LocalDate(Integer.parseInt(birthYear), Integer.parseInt(birthMonth), Integer.parseInt(birthDay));
                    LocalDate now = new LocalDate();

                    Years.yearsBetween(birthdate, now);


                    // The name is set and then hidden with GONE. If the parse above throws,
                    // neither step runs, and the text and visibility stay as the recycled card
                    // left them.
                    holder.mTextView.setText(person.getFirst_name());
                    holder.mTextView.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            // This class has no attach callback, so connect is called here on every bind.
            socket.connect();

            // The empty listener replaces any listener left on the recycled card, so a tap does
            // nothing.
            holder.mCardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });


    if (!picture.equals("")) {

        ImageView background = holder.mImageView;

        // Picasso applies the transforms in order: blur with radius 20 on a bitmap downsampled by
        // 3, then the circle crop.
        Picasso.with(mContext).load(picture).transform(new BlurTransformation(mContext, 20, 3)).transform(new CircleTransform()).into(background);

    } else if (gender) {
                // Placeholders are shown without blur. A true gender selects the male image.
                Bitmap icon = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.placeholder_male);
                //RoundedBitmapDrawable is a helper class from RoundBitmapDrawableFactory that creates a rounded drawable.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.mContext.getResources(), icon);
                roundedBitmapDrawable.setCircular(false);

                holder.mImageView.setImageDrawable(roundedBitmapDrawable);

            } else if (!gender) {
                // A false gender selects the female placeholder. A null gender throws when it is
                // unboxed in the test above.
                Bitmap icon = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.placeholder_female);
                //RoundedBitmapDrawable is a helper class from RoundBitmapDrawableFactory that creates a rounded drawable.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.mContext.getResources(), icon);
                roundedBitmapDrawable.setCircular(false);

                holder.mImageView.setImageDrawable(roundedBitmapDrawable);

            }
        }
    }

    private String username;



    @Override
    public int getItemCount() {

        try {
                // Reports the whole list, so every entry gets a card.
                return mDataset.size();

        } catch (Exception noDataset) {
            // A null dataset makes size() throw, and the count is reported as 0.
            return 0;
        }
    }

    /** The list has let go of this adapter, so its socket connection is closed. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Disconnects the connection that each bind opened.
        socket.disconnect();
    }


    /**
     * A failure to show the toast is printed instead of being passed to the caller.
     */
    private void makeToast(String toast) {
        try {
            Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
