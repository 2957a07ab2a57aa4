package com.solviria.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solviria.R;
import com.solviria.internals.CardStackView;
import com.solviria.models.People;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Years;

public class CardItemAdapterBlur extends ArrayAdapter<People> {
    public Context mContext;
    private String username, myId, userid, name;
    private Socket socket;
    private People people;
    private CardStackView cardStackView;
    private Activity activity;

    public CardItemAdapterBlur(Activity activity, CardStackView cardStackView) {
        super(activity, 0);

        try {

            socket = IO.socket(System.getProperty("solviria.backend", "https://backend.example/"));

        } catch (URISyntaxException ex) {
            Log.d("myTag", ex.getMessage());
        }
        this.activity = activity;
        this.mContext = activity;
        this.cardStackView = cardStackView;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_card, parent, false);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        final People item = getItem(position);

        final Boolean isMale = item.getGender();
        socket.disconnect();
        socket.connect();

        try {

            if (item.getUser_birthday() != null) {

                if (!item.getUser_birthday().equals("791685555")) {
                    Long time = Long.parseLong(item.getUser_birthday());
                    Date date = new Date(time * 1000);

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                    String year = formatter.format(date);

                    SimpleDateFormat formatter1 = new SimpleDateFormat("MM");
                    String month = formatter1.format(date);

                    SimpleDateFormat formatter2 = new SimpleDateFormat("dd");
                    String day = formatter2.format(date);
                    LocalDate birthdate = new LocalDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));

                    LocalDate now = new LocalDate();
                    Years.yearsBetween(birthdate, now);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        DateTime dateTime = DateTime.now();
        Long onlineThreshold = dateTime.minusMinutes(30).getMillis() / 1000;
        Long recentThreshold = dateTime.minusMinutes(720).getMillis() / 1000;

        try {
            Long online = Long.parseLong(item.getOnline());

            if (online > onlineThreshold) {
                viewHolder.mNotification.setVisibility(View.GONE);
                Picasso.with(mContext).load(R.drawable.online_1).into(viewHolder.mNotification);

            } else if (online > recentThreshold) {
                viewHolder.mNotification.setVisibility(View.GONE);
                Picasso.with(mContext).load(R.drawable.not_online_1).into(viewHolder.mNotification);

            } else {
                viewHolder.mNotification.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        viewHolder.distance.setText(item.getDistance() + " " + getContext().getResources().getString(R.string.km));
        viewHolder.match.setText(getContext().getResources().getString(R.string.compatibility));
        viewHolder.number1.setText(getContext().getResources().getString(R.string.number1) + ": " + item.getNumber1() + " %");
        viewHolder.number2.setText(getContext().getResources().getString(R.string.number2) + ": " + item.getNumber2() + " %");
        viewHolder.number3.setText(getContext().getResources().getString(R.string.number3) + ": " + item.getNumber3() + " %");
        viewHolder.work.setText(item.getWork());


        viewHolder.button.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {

                                                 }
                                             }


        );

        viewHolder.block.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {


                                                }
                                            }


        );


        final String picture = item.getPicture();

        final ImageView image = viewHolder.image;

        if (!picture.equals("")) {

            Picasso.with(activity).load(picture).transform(new BlurTransformation(getContext(), 20, 15)).fit().centerCrop().into(image , new Callback() {
                @Override
                public void onSuccess() {


                }

                @Override
                public void onError() {

                    if (isMale != null) {

                        if (isMale) {

                            Log.d("Picasso", "Image load failed");
                            Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.placeholder_male);
                            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getContext().getResources(), bm);

                            viewHolder.image.setImageDrawable(dr);



                        } else {
                            Log.d("Picasso", "Image load failed");
                            Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.placeholder_female);
                            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getContext().getResources(), bm);
                           viewHolder.image.setImageDrawable(dr);



                        }

                    }

                }

            });


        }  else {

            if (isMale != null) {

                if (isMale) {

                    Log.d("Picasso", "Image load failed");
                    Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.placeholder_male);
                    RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getContext().getResources(), bm);
                    viewHolder.image.setImageDrawable(dr);



                } else {
                    Log.d("Picasso", "Image load failed");
                    Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.placeholder_female);
                    RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getContext().getResources(), bm);
                    viewHolder.image.setImageDrawable(dr);


                }

            }

        }



        return contentView;
    }

    private void removeFirst() {



    }


    private void makeToast(String text) {

        try {

            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            ex.printStackTrace();

        }


    }

    private class ViewHolder {
        public TextView name;
        public TextView distance;
        public TextView match;
        public TextView number1;
        public TextView number2;
        public TextView number3;
        public ImageButton button;
        public ImageButton block;
        public TextView about;
        public TextView education;
        public ImageView image;
        public TextView work;
        public ImageView mNotification;

        public ViewHolder(View view) {
             name = view.findViewById(R.id.item_card_name);
             distance = view.findViewById(R.id.item_card_distance);
             match = view.findViewById(R.id.match);
             number1 = view.findViewById(R.id.item_card_number1);
             number2 = view.findViewById(R.id.item_card_number2);
             number3 = view.findViewById(R.id.item_card_number3);
             work = view.findViewById(R.id.item_card_work);
             mNotification = view.findViewById(R.id.notification);
             image = view.findViewById(R.id.item_card_image);
             button = view.findViewById(R.id.buttonYes_1);
             block = view.findViewById(R.id.buttonNo_1);


        }

    }

}
