/*
 * Wraps a single all_list POST in RequestClient.run. The Callable sends the request and parses the
 * answer into EvdaBex objects. The Result maps a null list to callback.onError and any other list
 * to onSuccess.
 */
package com.evdabex.apk.hmmvp.allfunction.home;

import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import l4.DataLoadCallback;
import requests.RequestClient;

/**
 * Everyone's app requests or mod uploads (mode "allrequest" or "allupload"), one page at a time,
 * sorted "HOT" or "NEW": request/all_list.
 */
public class HomeDataLoader {

    public static void load(final int page, final String mode, final String order, final DataLoadCallback callback) {
        RequestClient.run(new Callable<ArrayList<EvdaBex>>() {
            @Override
            public ArrayList<EvdaBex> call() throws Exception {
                // The page number is sent as a string. An empty but non-null list goes to
                // onSuccess, not onError.
                return RequestClient.list(RequestClient.post("all_list", "mode", mode, "order_by", order,
                        "page", String.valueOf(page)), EvdaBex.class);
            }
        }, new RequestClient.Result<ArrayList<EvdaBex>>() {
            @Override
            public void onResult(ArrayList<EvdaBex> apps) {
                if (apps != null) {
                    callback.onSuccess(apps);
                } else {
                    callback.onError();
                }
            }
        });
    }
}
