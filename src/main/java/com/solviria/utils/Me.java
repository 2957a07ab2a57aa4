/*
 * Wraps the "com.solviria" SharedPreferences file, so every Me instance, whatever Context it was
 * made from, reads and writes the same values. The profile goes through saveMe and loadMe as a
 * serialized People; the token and flags are plain preference entries.
 */
package com.solviria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.solviria.models.People;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The current user's profile, token and flags, kept in the app's SharedPreferences.
 */
public class Me {
    private People people;
    private SharedPreferences preferences;

    public Me(Context context) {
        preferences = context.getSharedPreferences("com.solviria", Context.MODE_PRIVATE);
    }

    public Me(People people, Context context) {
        this(context);
        this.people = people;
    }

    /**
     * Stores the People this Me was made with as the current user's profile.
     */
    public void saveMe() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The People is serialized, then Base64-encoded without line breaks because
            // preferences store only strings; commit writes before returning.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(people);
            out.close();
            preferences.edit().putString("me", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            // On failure nothing is stored and any earlier profile stays.
            e.printStackTrace();
        }
    }

    /**
     * The stored profile, or null when none has been saved.
     */
    public People loadMe() {
        String stored = preferences.getString("me", "");
        // With no "me" entry the default comes back, and null follows.
        if (stored.equals("")) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            return (People) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // Data that cannot be decoded or deserialized, for example after People's fields
            // change, also yields null.
            return null;
        }
    }

    public String loadToken() {
        return preferences.getString("token", "");
    }

    public void setCalledC(boolean calledC) {
        preferences.edit().putBoolean("calledC", calledC).commit();
    }

    public void setCalledP(boolean calledP) {
        preferences.edit().putBoolean("calledP", calledP).commit();
    }
}
