package com.solviria.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The chat screen, opened from the chat list with the person's profile as
 * com.solviria.ChatActivity.* extras; it shows that person's name.
 */
public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra("com.solviria.ChatActivity.name"));
        setContentView(name);
    }
}
