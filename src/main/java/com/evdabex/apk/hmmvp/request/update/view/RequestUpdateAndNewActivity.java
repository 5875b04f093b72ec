/*
 * Shows the app to be requested, taken from one of two parcelable extras, and posts a request for
 * it along with the user's note. Which extra is present decides once whether this is an update or
 * a new request. That choice sets both the heading and the 'kind' field that is sent. The post
 * runs through RequestClient.run. Its result handler re-enables the button and, when
 * RequestClient.ok accepts the reply, shows a confirmation toast and replaces this screen with My
 * requests.
 */
package com.evdabex.apk.hmmvp.request.update.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.request.myrequest.view.MyrequestActivity;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import app.util3.ImageLoader2;
import requests.RequestClient;

/**
 * Asks for a mod of an app: an update of one the store has (extra "requestupdate") or a new one
 * (extra "requestnewapp"; "search_play_web" when the store's search did not know it). Sends
 * request/request_app with the package, the kind and the user's note, then opens My requests.
 */
public class RequestUpdateAndNewActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_app);
        final EvdaBex update = getIntent().getParcelableExtra("requestupdate");
        // 'requestupdate' wins when both extras are set, so update is non-null exactly when this
        // is an update request.
        final EvdaBex app = update != null ? update : (EvdaBex) getIntent().getParcelableExtra("requestnewapp");
        final boolean fromPlay = getIntent().getBooleanExtra("search_play_web", false);
        findViewById(R.id.request_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        ((TextView) findViewById(R.id.request_kind)).setText(update != null ? R.string.community_request_update : R.string.community_request_new);
        // With no app in either extra, the screen keeps only its back button and heading, and the
        // send button gets no listener.
        if (app == null) {
            return;
        }
        ((TextView) findViewById(R.id.request_name)).setText(app.getAppname());
        ((TextView) findViewById(R.id.request_des)).setText(app.getPackagename());
        ImageLoader2.loadIcon(this, app.getIcon(), (ImageView) findViewById(R.id.request_icon));
        final EditText note = findViewById(R.id.request_note);
        final Button send = findViewById(R.id.request_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the request is in flight so repeated taps do not post it twice;
                // onResult turns it back on.
                send.setEnabled(false);
                // The note is read here, at tap time, and captured as a final string for the
                // request body.
                final String text = note.getText().toString();
                RequestClient.run(new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        // Fields go as name/value pairs. from_play is '1' or '0' depending on the
                        // 'search_play_web' extra, which defaults to false, and kind is 'update'
                        // or 'new'.
                        return RequestClient.post("request_app", "package", app.getPackagename(), "app_name", app.getAppname(),
                                "icon", app.getIcon(), "kind", update != null ? "update" : "new",
                                "from_play", fromPlay ? "1" : "0", "note", text);
                    }
                }, new RequestClient.Result<JSONObject>() {
                    @Override
                    public void onResult(JSONObject json) {
                        send.setEnabled(true);
                        if (RequestClient.ok(json)) {
                            Toast.makeText(getApplicationContext(), R.string.community_request_sent, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getApplicationContext(), MyrequestActivity.class));
                            finish();
                        } else {
                            // Any reply that RequestClient.ok rejects gets this same message, and
                            // the screen stays open for another try.
                            Toast.makeText(getApplicationContext(), R.string.request_no, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
