package com.solviria;

import static org.robolectric.Shadows.shadowOf;

import backend.Backend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solviria.models.Matches;
import com.solviria.models.People;
import com.solviria.utils.Me;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test data and hosting shared by the tests. */
public class Fixtures {
    public static final long NOW = System.currentTimeMillis() / 1000;

    /** A Matches is a People, so one factory serves both lists. */
    public static People person(String id, String name, String picture, String online, String birthday, Boolean male) {
        return match(id, name, picture, online, birthday, male);
    }

    public static Matches match(String id, String name, String picture, String online, String birthday, Boolean male) {
        return new Matches(id, "About " + name, name, picture, "", "", "", "", "", birthday, "School", "Work of " + name,
                "Chess", "Paris", "a-" + id, "i-" + id, "0", "48.85", "", "", "", "", "", new ArrayList<String>(),
                online, male, "", 0, null);
    }

    /** A 60 x 40 picture file, as a URL Picasso loads. */
    public static String picture(File dir) throws Exception {
        File file = new File(dir, "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    private static Backend backend;

    /** The backend stand-in, started once, with the address settings pointed at it. */
    public static Backend backend() throws Exception {
        if (backend == null) {
            backend = new Backend();
            System.setProperty("solviria.backend", backend.url);
            System.setProperty("solviria.socket", backend.url);
        }
        return backend;
    }

    /** An Activity whose current user is Me, with the addresses pointed at the stand-in. */
    public static Activity activity() throws Exception {
        backend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Me(person("me", "Mia", "", "", "", false), activity).saveMe();
        return activity;
    }

    public static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
