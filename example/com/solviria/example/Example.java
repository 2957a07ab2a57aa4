package com.solviria.example;

import static com.solviria.Fixtures.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.solviria.R;
import com.solviria.fragments.PeopleAdapter;
import com.solviria.models.People;
import com.solviria.requests.EditRequest;
import com.solviria.utils.Me;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: the backend stand-in on 127.0.0.1, a people grid in an Activity under Robolectric,
 * a tap on one person, and a profile edit with a picture. It prints what each step shows. The
 * test fixtures start the stand-in, host the Activity and make the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * The birthday stays empty and the gender false. online is the last-seen time in epoch seconds
     * as text, and the distance is set afterwards because the People constructor has no parameter
     * for it.
     */
    private static People personKmAway(String id, String name, String picture, long online, int km) {
        People people = person(id, name, picture, "" + online, "", false);
        people.setDistance(km);
        return people;
    }

    @Test
    public void run() throws Exception {
        Backend backend = backend();
        System.out.println("backend stand-in at " + backend.url);
        Map<String, Object> user = new HashMap<>();
        user.put("_id", "me");
        user.put("first_name", "Mia");
        backend.users.put("me", user);

        Activity activity = activity();
        String photo = picture(activity.getCacheDir());

        ArrayList<People> people = new ArrayList<>();
        // Last seen 60 seconds, 3 hours and 3 days ago; by ListsTest's thresholds Ann's dot is
        // green, Bob's orange and Cleo's hidden.
        people.add(personKmAway("ann", "Ann", photo, NOW - 60, 3));
        people.add(personKmAway("bob", "Bob", "", NOW - 3 * 3600, 12));
        people.add(personKmAway("cleo", "Cleo", photo, NOW - 3 * 86400, 40));
        RecyclerView list = show(activity, new PeopleAdapter(people, activity));

        System.out.println("People grid:");
        for (int i = 0; i < people.size(); i++) {
            View row = row(list, i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tv_text)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_blah)).getText() + " | online dot "
                    + (row.findViewById(R.id.notification).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }

        row(list, 1).findViewById(R.id.card_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("Tap on row 2 started " + started.getComponent().getShortClassName() + " for "
                + started.getStringExtra("com.solviria.DetailActivity2.name"));
        // await polls, idling the main looper between checks, and throws after about ten seconds
        // if no visit has been recorded.
        await(() -> !backend.visits.isEmpty());
        System.out.println("Visit the stand-in recorded: " + backend.visits);

        new EditRequest(activity, "en", "Art school", "Painter", "Climbing", "Mia", "Hi there", "me",
                new File(URI.create(photo)), null, null, null, null, false, "com.solviria", "1.0", "1").makeRequest();
        await(() -> new Me(activity).loadMe().getPicture().startsWith(backend.url));
        People me = new Me(activity).loadMe();
        System.out.println("Profile after the edit: " + me.getFirst_name() + " | " + me.getAbout() + " | "
                + me.getWork() + " | " + me.getEducation() + " | " + me.getHobbies() + " | picture " + me.getPicture());
    }
}
