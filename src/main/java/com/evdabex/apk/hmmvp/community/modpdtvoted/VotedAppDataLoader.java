/*
 * Fetches one page of voted mods. The POST runs through RequestClient.run, whose result handler
 * turns the JSON into EvdaBex items and reports either the list or an error text to the callback.
 */
package com.evdabex.apk.hmmvp.community.modpdtvoted;

import com.evdabex.apk.bean.EvdaBex;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import requests.RequestClient;
import voted.VotedListCallback;

/**
 * The mods the signed-in user voted on, with their like and dislike counts: request/voted_apps,
 * {status, list}.
 */
public class VotedAppDataLoader {

    public static void loadVotedApps(final int page, final VotedListCallback callback) {
        RequestClient.run(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return RequestClient.post("voted_apps", "page", String.valueOf(page));
            }
        }, new RequestClient.Result<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                // A null list counts as failure. The error text is the response's info field,
                // which optString gives as an empty string when absent, or an empty string when no
                // JSON came back.
                ArrayList<EvdaBex> list = RequestClient.list(json, EvdaBex.class);
                if (list != null) {
                    callback.onSuccess(list);
                } else {
                    callback.onError(json == null ? "" : json.optString("info"));
                }
            }
        });
    }
}
