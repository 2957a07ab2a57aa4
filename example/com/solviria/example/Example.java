package com.solviria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.solviria.R;
import com.solviria.fragments.PeopleAdapter;
import com.solviria.models.People;
import com.solviria.requests.EditRequest;
import com.solviria.utils.Me;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: the backend stand-in on 127.0.0.1, a people grid in an Activity under Robolectric,
 * a tap on one person, and a profile edit with a picture. It prints what each step shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private static final long NOW = System.currentTimeMillis() / 1000;

    private static People person(String id, String name, String picture, long online, int km) {
        People people = new People(id, "", name, picture, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", new ArrayList<String>(), "" + online, false, "", 0, null);
        people.setDistance(km);
        return people;
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @Test
    public void run() throws Exception {
        Backend backend = new Backend();
        System.setProperty("solviria.backend", backend.url);
        System.setProperty("solviria.socket", backend.url);
        System.out.println("backend stand-in at " + backend.url);
        Map<String, Object> user = new HashMap<>();
        user.put("_id", "me");
        user.put("first_name", "Mia");
        backend.users.put("me", user);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Me(person("me", "Mia", "", NOW, 0), activity).saveMe();
        File photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ArrayList<People> people = new ArrayList<>();
        people.add(person("ann", "Ann", photo.toURI().toString(), NOW - 60, 3));
        people.add(person("bob", "Bob", "", NOW - 3 * 3600, 12));
        people.add(person("cleo", "Cleo", photo.toURI().toString(), NOW - 3 * 86400, 40));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PeopleAdapter(people, activity));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("People grid:");
        for (int i = 0; i < people.size(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("  " + ((TextView) row.findViewById(R.id.tv_text)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_blah)).getText() + " | online dot "
                    + (row.findViewById(R.id.notification).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("Tap on row 2 started " + started.getComponent().getShortClassName() + " for "
                + started.getStringExtra("com.solviria.DetailActivity2.name"));
        runUntil(() -> !backend.visits.isEmpty());
        System.out.println("Visit the stand-in recorded: " + backend.visits);

        new EditRequest(activity, "en", "Art school", "Painter", "Climbing", "Mia", "Hi there", "me", photo, null,
                null, null, null, false, "com.solviria", "1.0", "1").makeRequest();
        runUntil(() -> new Me(activity).loadMe().getPicture().startsWith(backend.url));
        People me = new Me(activity).loadMe();
        System.out.println("Profile after the edit: " + me.getFirst_name() + " | " + me.getAbout() + " | "
                + me.getWork() + " | " + me.getEducation() + " | " + me.getHobbies() + " | picture " + me.getPicture());
    }
}
