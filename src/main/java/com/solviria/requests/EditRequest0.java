/*
 * Posts a profile edit for the signed-in user as a multipart form, with up to five optional
 * photos, and on a JSON reply rebuilds a People from the server's data and saves it through Me.
 * Unlike its siblings it sends no package name, version or API version parts, only profile fields,
 * gender and locale. The constructor just stores inputs; makeRequest runs the upload and parse on
 * an AsyncTask, then the completion callback clears two Me flags on the UI thread. The
 * Authorization header is the token Me loads at send time.
 */
package com.solviria.requests;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solviria.R;
import com.solviria.models.People;
import com.solviria.utils.Me;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditRequest0 {
	private Activity context;
	private String _id, name, about, hobbies, education, work, language;
	private File Photo, Photo1, Photo2, Photo3, Photo4;
	/**
	 * Unboxed while the form is built, outside the try, so it has to be non-null before
	 * makeRequest is called.
	 */
	private Boolean isMale;

	public EditRequest0(Activity context, String language, String education, String work, String hobbies, String name,
			String about, String _id, File Photo, File Photo1, File Photo2, File Photo3, File Photo4, Boolean isMale) {
		this.context = context;
		this.education = education;
		this.language = language;
		this.work = work;
		this.hobbies = hobbies;
		this.name = name;
		this.about = about;
		this._id = _id;
		this.Photo = Photo;
		this.Photo1 = Photo1;
		this.Photo2 = Photo2;
		this.Photo3 = Photo3;
		this.Photo4 = Photo4;
		this.isMale = isMale;
	}

	/**
	 * All work runs on an AsyncTask. An exception inside the try is printed and shown to the user
	 * as a toast.
	 */
	public void makeRequest() {
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
				// Each call builds its own client; nothing carries over from one edit to the next.
				OkHttpClient client = new OkHttpClient();
				// All text parts are sent every time; "locale" carries the language field.
				MultipartBody.Builder builder = new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart("_id", _id)
						.addFormDataPart("name", name)
						.addFormDataPart("work", work)
						.addFormDataPart("hobbies", hobbies)
						.addFormDataPart("about", about)
						.addFormDataPart("gender", isMale?"male":"female")
						.addFormDataPart("education",education)
						.addFormDataPart("locale",language);
				
				// A null photo is skipped, so only the filled slots are uploaded, each under its
				// own fixed part and file name; for example Photo and Photo3 set gives parts
				// "picture" and "picture3".
				if(Photo != null){
					builder.addFormDataPart("picture", "picture.jpg",
							RequestBody.create(MEDIA_TYPE_PNG, Photo));
				}
				if(Photo1 != null){
					builder.addFormDataPart("picture1", "picture1.jpg",
							RequestBody.create(MEDIA_TYPE_PNG, Photo1));
				}
				if(Photo2 != null){
					builder.addFormDataPart("picture2", "picture2.jpg",
							RequestBody.create(MEDIA_TYPE_PNG, Photo2));
				}
				if(Photo3 != null){
					builder.addFormDataPart("picture3", "picture3.jpg",
							RequestBody.create(MEDIA_TYPE_PNG, Photo3));
				}
				if(Photo4 != null){
					builder.addFormDataPart("picture4", "picture4.jpg",
							RequestBody.create(MEDIA_TYPE_PNG, Photo4));
				}
				RequestBody requestBody = builder.build();

				// The path is appended straight onto the "solviria.backend" property or the
				// default base, so any configured base needs a trailing "/".
				Request request = new Request.Builder()
					.addHeader("Authorization", new Me(context).loadToken())
						.url(System.getProperty("solviria.backend", "https://backend.example/") + "api/user/edit")
						.post(requestBody)
						.build();
				try {

					// Blocks this worker thread until the reply is read; the body is parsed
					// whatever the status, and a non-object body throws into the catch below.
					Response response = client.newCall(request).execute();

					JSONObject jsonData = new JSONObject(response.body().string());
					// These locals shadow the fields, so the People built below reflects the
					// server's reply. A missing "_id" throws and aborts the save; other missing
					// keys default to "", except "vip", which defaults to "1".
					String _id = jsonData.getString("_id"),
						  about = jsonData.has("about")?jsonData.getString("about"):"",
						  first_name = jsonData.has("first_name")?jsonData.getString("first_name"):"",
						  picture = jsonData.has("picture")?jsonData.getString("picture"):"",
						  picture1 = jsonData.has("picture1")?jsonData.getString("picture1"):"",
						  picture2 = jsonData.has("picture2")?jsonData.getString("picture2"):"",
						  picture3 = jsonData.has("picture3")?jsonData.getString("picture3"):"",
						  picture4 = jsonData.has("picture4")?jsonData.getString("picture4"):"",
						  email = jsonData.has("email")?jsonData.getString("email"):"",
						  birthday = jsonData.has("birthday")?jsonData.getString("birthday"):"",
						  startDate = jsonData.has("startDate")?jsonData.getString("startDate"):"",
						  endDate = jsonData.has("endDate")?jsonData.getString("endDate"):"",
						  startDateSearch = jsonData.has("startDateSearch")?jsonData.getString("startDateSearch"):"",
						  endDateSearch = jsonData.has("endDateSearch")?jsonData.getString("endDateSearch"):"",
						  location = jsonData.has("location")?jsonData.getString("location"):"",
						  search = jsonData.has("search")?jsonData.getString("search"):"",
						  androidID = jsonData.has("androidID")?jsonData.getString("androidID"):"",
						  iosID = jsonData.has("iosID")?jsonData.getString("iosID"):"",
						  vip = jsonData.has("vip")?jsonData.getString("vip"):"1",
						  lat = jsonData.has("lat")?jsonData.getString("lat"):"",
						  payableAndroid = jsonData.has("payableAndroid")?jsonData.getString("payableAndroid"):"";
					// Defaults to 0 when absent.
					int paytimeAndroid = jsonData.has("paytimeAndroid")?jsonData.getInt("paytimeAndroid"):0;
						String education = jsonData.has("education")?jsonData.getString("education"):"";
						String work = jsonData.has("work")?jsonData.getString("work"):"";
						String hobbies = jsonData.has("hobbies")?jsonData.getString("hobbies"):"";
						String language = jsonData.has("language")?jsonData.getString("language"):"";
						// Only the exact string "male" gives true; any other value or a missing
						// key gives false.
						Boolean gender =(jsonData.has("gender")?jsonData.getString("gender"):"").equals("male");
						String online = jsonData.has("online")?jsonData.getString("online"):"";
						// Left empty when "block" is absent; otherwise filled with each entry's
						// string form in order.
						List<String> block = new ArrayList<String>();
						if (jsonData.has("block")) {
							JSONArray jArray = jsonData.getJSONArray("block");
							for (int i = 0; i < jArray.length(); i++) {
								block.add(jArray.getString(i));
							}
						}

					People people = new People(_id, about, first_name, picture, picture1, picture2, picture3, picture4,
							email, birthday, education, work, hobbies, location, androidID, iosID, vip, lat, search,
							startDate, endDate, startDateSearch, endDateSearch, block,online,gender,payableAndroid,paytimeAndroid,
							context);
					// Set separately because the People constructor takes no language.
					people.setLanguage(language);
					// Runs only after the whole reply parsed; if this or saveMe throws, the user
					// sees the failure toast.
					new ProfileRequest(context,_id).makeAfterEditRequest();

					new Me(people,context).saveMe();
				} catch (Exception e) {
					
					e.printStackTrace();
					// Still on the worker thread here, hence the hop to the UI thread through
					// makeToast.
					makeToast(context.getString(R.string.edit_failed));
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// Runs on the UI thread after doInBackground returns, including after a caught
				// failure.
				new Me(context).setCalledC(false);
				new Me(context).setCalledP(false);
			}
		}.execute();
	}
	/**
	 * Posts the toast to the UI thread so it can be called from doInBackground.
	 */
	private void makeToast(final String toast) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast,Toast.LENGTH_LONG).show();
			}
		});
	}

}
