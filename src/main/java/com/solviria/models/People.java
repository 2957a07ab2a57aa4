/*
 * Holds one user's profile, filled through the constructor from the backend's fields. It also
 * holds list values that start empty, false or zero and are set afterwards: the message, the read
 * and direction flags, the distance and three scores. It is Serializable because Me stores it as a
 * serialized, Base64-encoded string in SharedPreferences, so every field must stay serializable.
 */
package com.solviria.models;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

/**
 * A user profile as the backend sends it. The message, distance and compatibility values are not
 * part of the profile: the code that builds a list sets them.
 */
public class People implements Serializable {
    /**
     * Kept as the backend's text without parsing; the tests put the last-seen time in online as
     * epoch seconds, or a non-number such as "soon".
     */
    private String _id, about, first_name, picture, picture1, picture2, picture3, picture4, email, birthday,
            education, work, hobbies, location, androidID, iosID, vip, lat, search, startDate, endDate,
            startDateSearch, endDateSearch, online, payableAndroid;
    /**
     * The list passed in is kept as is, and it must itself be serializable, as the ArrayList built
     * by ProfileRequest is, for Me.saveMe to succeed.
     */
    private List<String> block;
    /**
     * ProfileRequest sets true only when the backend's gender is exactly "male"; a caller can also
     * pass null.
     */
    private Boolean gender;
    private int paytimeAndroid;
    /**
     * These start as "" rather than null, so getMessage gives null only if null is set explicitly.
     */
    private String language = "", message = "";
    private Boolean messageSeen = false, messageIsForMe = false;
    /**
     * The list tests show distance as kilometres and the three numbers as percentages, e.g. 5 and
     * 80 become "5 km" and "Personality: 80 %".
     */
    private int distance, number1, number2, number3;

    /**
     * The context is not kept: a Context isn't Serializable, so storing it would make Me.saveMe's
     * writeObject fail.
     */
    public People(String _id, String about, String first_name, String picture, String picture1, String picture2,
            String picture3, String picture4, String email, String birthday, String education, String work,
            String hobbies, String location, String androidID, String iosID, String vip, String lat, String search,
            String startDate, String endDate, String startDateSearch, String endDateSearch, List<String> block,
            String online, Boolean gender, String payableAndroid, int paytimeAndroid, Context context) {
        this._id = _id;
        this.about = about;
        this.first_name = first_name;
        this.picture = picture;
        this.picture1 = picture1;
        this.picture2 = picture2;
        this.picture3 = picture3;
        this.picture4 = picture4;
        this.email = email;
        this.birthday = birthday;
        this.education = education;
        this.work = work;
        this.hobbies = hobbies;
        this.location = location;
        this.androidID = androidID;
        this.iosID = iosID;
        this.vip = vip;
        this.lat = lat;
        this.search = search;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startDateSearch = startDateSearch;
        this.endDateSearch = endDateSearch;
        this.block = block;
        this.online = online;
        this.gender = gender;
        this.payableAndroid = payableAndroid;
        this.paytimeAndroid = paytimeAndroid;
    }

    public String get_id() { return _id; }
    public String getFirst_name() { return first_name; }
    public String getAbout() { return about; }
    public String getPicture() { return picture; }
    public String getPicture1() { return picture1; }
    public String getPicture2() { return picture2; }
    public String getPicture3() { return picture3; }
    public String getPicture4() { return picture4; }
    /**
     * The getter names differ from the fields they read: birthday here, lat in getlatitude.
     */
    public String getUser_birthday() { return birthday; }
    public String getEducation() { return education; }
    public String getWork() { return work; }
    public String getHobbies() { return hobbies; }
    public String getLocation() { return location; }
    public String getAndroidID() { return androidID; }
    public String getIosID() { return iosID; }
    public String getOnline() { return online; }
    public Boolean getGender() { return gender; }
    public String getlatitude() { return lat; }
    public String getVip() { return vip; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getMessage() { return message; }
    public Boolean getMessageSeen() { return messageSeen; }
    public Boolean getMessageIsForMe() { return messageIsForMe; }
    public int getDistance() { return distance; }
    public int getNumber1() { return number1; }
    public int getNumber2() { return number2; }
    public int getNumber3() { return number3; }

    public void setLanguage(String language) { this.language = language; }
    public void setMessage(String message) { this.message = message; }
    public void setMessageSeen(Boolean messageSeen) { this.messageSeen = messageSeen; }
    public void setMessageIsForMe(Boolean messageIsForMe) { this.messageIsForMe = messageIsForMe; }
    public void setDistance(int distance) { this.distance = distance; }
    public void setNumber1(int number1) { this.number1 = number1; }
    public void setNumber2(int number2) { this.number2 = number2; }
    public void setNumber3(int number3) { this.number3 = number3; }
}
