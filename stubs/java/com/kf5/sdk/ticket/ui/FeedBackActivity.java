/*
 * Stand-in for the KF5 feedback SDK's "send feedback" screen (the SDK and its service are not
 * here), written from its caller (FeedbackProvider.openFeedback): a text field and a send button.
 * What is sent is kept on this machine, in the preferences "kf5_feed_back" (a JSON array of
 * {content, time, authentication}); getSentFeedback reads it back.
 */
package com.kf5.sdk.ticket.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.kf5.sdk.R;
import com.kf5.sdk.system.init.KF5SDKInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends Activity {

    private static final String PREFS = "kf5_feed_back";
    private static final String KEY_SENT = "sent";

    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kf5_feed_back_stand_in);
        contentInput = findViewById(R.id.kf5_feed_back_content);
        findViewById(R.id.kf5_feed_back_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.kf5_feed_back_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray sent = new JSONArray(prefs.getString(KEY_SENT, "[]"));
            JSONObject item = new JSONObject();
            item.put("content", content);
            item.put("time", System.currentTimeMillis());
            item.put("authentication", KF5SDKInitializer.getAuthentication());
            sent.put(item);
            prefs.edit().putString(KEY_SENT, sent.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        contentInput.setText("");
        Toast.makeText(this, R.string.kf5_feed_back_sent, Toast.LENGTH_SHORT).show();
        finish();
    }

    /** The contents sent so far, oldest first. */
    public static List<String> getSentFeedback(Context context) {
        List<String> contents = new ArrayList<>();
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SENT, "[]");
        try {
            JSONArray sent = new JSONArray(json);
            for (int i = 0; i < sent.length(); i++) {
                contents.add(sent.getJSONObject(i).getString("content"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return contents;
    }
}
