/*
 * Runs an app search by keyword and type through RequestClient and shows the result in the
 * SearchResultView. A progress indicator is shown before the request and hidden when the result
 * arrives. The background call posts the trimmed name with the type, and the result callback
 * either shows the list or a nothing-found toast.
 */
package l5;

import android.content.Context;
import android.widget.Toast;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.request.searchgoogleapp.view.SearchResultView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import requests.RequestClient;

/**
 * Searches apps by name for a request or an upload: request/search_app, {status, list}. An empty
 * name or result shows a toast instead of a list.
 */
public class SearchPresenterImpl implements SearchPresenter {
    private final Context context;
    private final SearchResultView view;

    public SearchPresenterImpl(Context context, SearchResultView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void search(final String name, final String type) {
        // A null or blank name sends no request and only hides the progress.
        if (name == null || name.trim().isEmpty()) {
            view.showOrHidePro(false);
            return;
        }
        view.showOrHidePro(true);
        RequestClient.run(new Callable<ArrayList<EvdaBex>>() {
            @Override
            public ArrayList<EvdaBex> call() throws Exception {
                return RequestClient.list(RequestClient.post("search_app", "keyword", name.trim(), "type", type), EvdaBex.class);
            }
        }, new RequestClient.Result<ArrayList<EvdaBex>>() {
            @Override
            public void onResult(ArrayList<EvdaBex> apps) {
                view.showOrHidePro(false);
                // Only a null result shows the toast, and an empty list still goes to
                // returnSearchList.
                if (apps != null) {
                    view.returnSearchList(apps);
                } else {
                    Toast.makeText(context, R.string.community_nothing_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
