/*
 * Robolectric tests that drive the app's edit requests and list adapters against a local Backend,
 * then check both what reached it and what the app stored. setUp seeds user u1 on the backend,
 * sets the calledC and calledP preference flags to true and writes a picture file. edited() then
 * waits for calledC to turn false, which marks an edit's completion, and reads the stored profile
 * back through Me. The visit tests tap a card and wait for a client-visit:message to land in
 * backend.visits. The last test reads each adapter's private socket and follows it while the
 * adapter is detached and attached again.
 */
package com.solviria.requests;

import static com.solviria.Fixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.solviria.R;
import com.solviria.fragments.LikesAdapter;
import com.solviria.fragments.LikesAdapterBlur;
import com.solviria.fragments.MatchAdapter;
import com.solviria.fragments.PeopleAdapter;
import com.solviria.models.People;
import com.solviria.utils.Me;

import io.socket.client.Socket;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    private Backend backend;
    private SharedPreferences preferences;
    private File photo;

    @Before
    public void setUp() throws Exception {
        activity = activity();
        backend = backend();
        // Cleared so that a visit already in the list cannot end the await in visitAfterTap before
        // this test's tap is recorded.
        backend.visits.clear();
        Map<String, Object> user = new HashMap<>();
        user.put("_id", "u1");
        user.put("first_name", "Old");
        // Only u1 exists on the backend, so an edit for any other _id gets its error answer; the
        // name Old differs from both the sent Ann and the stored Mia, so a name check shows where
        // a profile came from.
        backend.users.put("u1", user);
        preferences = activity.getSharedPreferences("com.solviria", Context.MODE_PRIVATE);
        // Both flags start true so that edited() can see the request finish when they turn false;
        // a test that runs a second edit sets calledC to true again first.
        preferences.edit().putBoolean("calledC", true).putBoolean("calledP", true).commit();
        photo = new File(URI.create(picture(folder.getRoot())));
    }

    /** Waits for the edit's onPostExecute, then gives the stored profile. */
    private People edited() throws Exception {
        // The default true keeps the wait going while calledC is absent.
        await(() -> !preferences.getBoolean("calledC", true));
        assertFalse(preferences.getBoolean("calledP", true));
        return new Me(activity).loadMe();
    }

    private void assertStoredWithPicture(People me) throws Exception {
        assertEquals("u1", me.get_id());
        assertEquals("Ann", me.getFirst_name());
        assertEquals("Hello", me.getAbout());
        assertEquals("Pilot", me.getWork());
        assertEquals("Flying", me.getHobbies());
        assertEquals("MIT", me.getEducation());
        // The backend names an upload /uploads/<_id>/<part name>, so the picture part sent for u1
        // ends up at uploads/u1/picture under its url.
        assertEquals(backend.url + "uploads/u1/picture", me.getPicture());
        assertEquals("1", me.getVip());
        // Fetching the picture over HTTP and comparing the bytes shows that the file itself
        // reached the backend unchanged, not only its URL.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(me.getPicture()).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served);
    }

    @Test
    public void editRequestSendsFieldsAndPictureAndStoresTheAnswer() throws Exception {
        new EditRequest(activity, "fr", "MIT", "Pilot", "Flying", "Ann", "Hello", "u1", photo, null, null, null, null,
                true, "com.solviria.test", "4.1", "7").makeRequest();
        People me = edited();
        assertStoredWithPicture(me);
        // The boolean argument true comes back as the stored gender.
        assertTrue(me.getGender());
        assertEquals("com.solviria.test", backend.lastEdit.get("package_name"));
        assertEquals("4.1", backend.lastEdit.get("version"));
        // The backend's field map stores the locale part under language, so fr here shows that the
        // locale was sent.
        assertEquals("fr", backend.users.get("u1").get("language"));
    }

    @Test
    public void editRequest0StoresTheAnswer() throws Exception {
        new EditRequest0(activity, "de", "MIT", "Pilot", "Flying", "Ann", "Hello", "u1", photo, null, null, null, null,
                false).makeRequest();
        People me = edited();
        assertStoredWithPicture(me);
        assertFalse(me.getGender());
        assertEquals("de", backend.users.get("u1").get("language"));
    }

    @Test
    public void editRequest2StoresTheAnswerWithItsGender() throws Exception {
        new EditRequest2(activity, "MIT", "Pilot", "Flying", "Ann", "Hello", "u1", photo, null, null, null, null)
                .makeRequest();
        People me = edited();
        assertStoredWithPicture(me);
        // EditRequest2 takes no gender argument, yet the stored profile must hold false.
        assertEquals(false, me.getGender());
    }

    @Test
    public void answersWithoutIdOrWithABadPaytimeStoreNothingAndSaySo() throws Exception {
        new EditRequest(activity, "fr", "MIT", "Pilot", "Flying", "Ann", "Hello", "nobody", null, null, null, null, null,
                true, "com.solviria.test", "4.1", "7").makeRequest();
        // With _id nobody the backend answers with its no-such-user error, so the stored profile
        // keeps Mia and a toast shows edit_failed.
        assertEquals("Mia", edited().getFirst_name());
        assertEquals(activity.getString(R.string.edit_failed), ShadowToast.getTextOfLatestToast());

        // calledC is set true again so that the next edited() waits for this request instead of
        // returning at once.
        preferences.edit().putBoolean("calledC", true).commit();
        new EditRequest0(activity, "de", "MIT", "Pilot", "Flying", "Ann", "Hello", "nobody", null, null, null, null,
                null, false).makeRequest();
        assertEquals("Mia", edited().getFirst_name());

        // Now u1 exists and the backend applies the edit, but its answer carries paytimeAndroid
        // "soon", and the stored name must still stay Mia.
        backend.users.get("u1").put("paytimeAndroid", "soon");
        preferences.edit().putBoolean("calledC", true).commit();
        new EditRequest0(activity, "de", "MIT", "Pilot", "Flying", "Ann", "Hello", "u1", null, null, null, null,
                null, false).makeRequest();
        assertEquals("Mia", edited().getFirst_name());
    }

    /** Taps the first card and gives the visit that reached the stand-in. */
    private Map<?, ?> visitAfterTap(RecyclerView.Adapter<?> adapter, int card) throws Exception {
        RecyclerView list = show(activity, adapter);
        // Each list holds a single person, so tapping the first row taps Bob.
        row(list, 0).findViewById(card).performClick();
        await(() -> !backend.visits.isEmpty());
        return backend.visits.get(0);
    }

    private static void assertVisit(Map<?, ?> visit) {
        assertEquals("me", visit.get("user"));
        assertEquals("Mia", visit.get("username"));
        assertEquals("2", visit.get("recipient"));
        assertEquals("Bob", visit.get("recipientname"));
        // time is compared in milliseconds against NOW times 1000.
        assertTrue(((Number) visit.get("time")).longValue() >= NOW * 1000);
    }

    @Test
    public void tapInPeopleGridSendsAVisit() throws Exception {
        People bob = person("2", "Bob", "", "soon", "", true);
        assertVisit(visitAfterTap(new PeopleAdapter(new ArrayList<>(Arrays.asList(bob)), activity), R.id.card_view));
    }

    @Test
    public void tapInLikesSendsAVisit() throws Exception {
        People bob = person("2", "Bob", "", "soon", "791685555", true);
        assertVisit(visitAfterTap(new LikesAdapter(new ArrayList<>(Arrays.asList(bob)), activity), R.id.card_view));
    }

    @Test
    public void tapInMatchesSendsAVisit() throws Exception {
        assertVisit(visitAfterTap(new MatchAdapter(new ArrayList<>(Arrays.asList(match("2", "Bob", "", "soon", "", true))),
                activity), R.id.card_view_3));
    }

    private static Socket socket(RecyclerView.Adapter<?> adapter) throws Exception {
        // getDeclaredField looks only at the adapter's own class, so a socket field declared in a
        // superclass would throw NoSuchFieldException.
        Field field = adapter.getClass().getDeclaredField("socket");
        field.setAccessible(true);
        return (Socket) field.get(adapter);
    }

    @Test
    public void aListLetGoClosesItsConnectionUntilShownAgain() throws Exception {
        ArrayList<People> people = new ArrayList<>(Arrays.asList(person("2", "Bob", "", "soon", "", true)));
        // The first three adapters share one people list, while MatchAdapter gets its own list
        // built with match().
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(new PeopleAdapter(people, activity),
                new LikesAdapter(people, activity), new LikesAdapterBlur(people, activity),
                new MatchAdapter(new ArrayList<>(Arrays.asList(match("2", "Bob", "", "soon", "", true))), activity))) {
            Socket socket = socket(adapter);
            RecyclerView list = show(activity, adapter);
            // Each await covers a change that happens asynchronously: the socket connects when the
            // list is shown, disconnects when the adapter is removed, and reconnects when it is
            // set again, with the same Socket object read before showing.
            await(socket::connected);
            list.setAdapter(null);
            await(() -> !socket.connected());
            list.setAdapter(adapter);
            await(socket::connected);
        }
    }
}
