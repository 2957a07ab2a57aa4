package com.solviria.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A person's profile, opened from the lists with com.solviria.DetailActivity2.* extras; it shows
 * the name and the profile texts.
 */
public class DetailActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        for (String key : new String[] {"name", "about", "work", "education", "hobbies", "location"}) {
            String value = getIntent().getStringExtra("com.solviria.DetailActivity2." + key);
            if (value != null && !value.equals("")) {
                text.append(value).append('\n');
            }
        }
        TextView profile = new TextView(this);
        profile.setText(text);
        setContentView(profile);
    }
}
