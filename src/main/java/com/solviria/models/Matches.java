/*
 * Matches adds no state or behaviour of its own: its constructor hands every argument, in the same
 * order, to People, so a Matches can be used wherever a People is expected.
 */
package com.solviria.models;

import android.content.Context;

import java.util.List;

/**
 * A matched user: a People profile shown in the matches list.
 */
public class Matches extends People {
    /**
     * The context is passed through only because People's constructor takes it; People does not
     * store it.
     */
    public Matches(String _id, String about, String first_name, String picture, String picture1, String picture2,
            String picture3, String picture4, String email, String birthday, String education, String work,
            String hobbies, String location, String androidID, String iosID, String vip, String lat, String search,
            String startDate, String endDate, String startDateSearch, String endDateSearch, List<String> block,
            String online, Boolean gender, String payableAndroid, int paytimeAndroid, Context context) {
        super(_id, about, first_name, picture, picture1, picture2, picture3, picture4, email, birthday, education,
                work, hobbies, location, androidID, iosID, vip, lat, search, startDate, endDate, startDateSearch,
                endDateSearch, block, online, gender, payableAndroid, paytimeAndroid, context);
    }
}
