/*
 * Fetches one user's profile with a blocking GET, builds a People from the JSON reply and stores
 * it through Me as the current profile. The base address comes from the solviria.backend system
 * property and the Authorization header from the stored token. Both must therefore be set up
 * before the call.
 */
package com.solviria.requests;

import android.app.Activity;

import com.solviria.models.People;
import com.solviria.utils.Me;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the profile of _id from the backend and stores it as the current profile. It blocks, so
 * it runs on a background thread.
 */
public class ProfileRequest {
	private Activity context;
	private String _id;

	public ProfileRequest(Activity context, String _id) {
		this.context = context;
		this._id = _id;
	}

	/**
	 * Reads the reply with the edit requests' defaults. A reply without _id throws and stores
	 * nothing.
	 */
	public void makeAfterEditRequest() throws Exception {
		// The base address must end in "/" because the path is appended directly.
		Request request = new Request.Builder()
				.addHeader("Authorization", new Me(context).loadToken())
				.url(System.getProperty("solviria.backend", "https://backend.example/") + "api/user/profile?_id=" + _id)
				.build();
		JSONObject json = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
		List<String> block = new ArrayList<String>();
		// A missing block array leaves the list empty.
		JSONArray jArray = json.optJSONArray("block");
		for (int i = 0; jArray != null && i < jArray.length(); i++) {
			block.add(jArray.getString(i));
		}
		// Absent fields become "" via optString, except vip, which defaults to "1", and
		// paytimeAndroid, which defaults to 0.
		People people = new People(json.getString("_id"), json.optString("about"), json.optString("first_name"),
				json.optString("picture"), json.optString("picture1"), json.optString("picture2"),
				json.optString("picture3"), json.optString("picture4"), json.optString("email"),
				json.optString("birthday"), json.optString("education"), json.optString("work"),
				json.optString("hobbies"), json.optString("location"), json.optString("androidID"),
				json.optString("iosID"), json.optString("vip", "1"), json.optString("lat"), json.optString("search"),
				json.optString("startDate"), json.optString("endDate"), json.optString("startDateSearch"),
				json.optString("endDateSearch"), block, json.optString("online"),
				json.optString("gender").equals("male"),
				json.optString("payableAndroid"), json.has("paytimeAndroid") ? json.getInt("paytimeAndroid") : 0, context);
		// Set after construction because the constructor has no language parameter; saveMe then
		// replaces any profile stored before.
		people.setLanguage(json.optString("language"));
		new Me(people, context).saveMe();
	}
}
