/*
 * Lists a user's requests for one state string. Each row shows an icon, the app name and the
 * package name, with a delete button, and a yes/no question only for state "updated". Each
 * constructor sets exactly one of two callbacks, and the buttons route through whichever one is
 * set. Delete goes to onMenuClick or onDelete, while yes and no go to onUpdate with true or false.
 */
package com.evdabex.apk.adapter.request;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.EvdaBex;

import app.util3.ImageLoader2;

/**
 * The user's requests in one state. Every row can be deleted; in the "updated" state the row also
 * asks whether the mod was updated (yes / no).
 */
public class MyRequestAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    /**
     * Compared with "updated" on every bind; any other value hides the question.
     */
    private final String state;
    private final Activity activity;
    /**
     * Only the constructor that ran sets one of these two; the other stays null.
     */
    private ClickMenuCallback clickMenuCallback;
    private MenuClickCallback menuClickCallback;

    /** Coming-soon and finished tabs. */
    public interface ClickMenuCallback {
        void onMenuToggle(boolean hasBottomMsg, EvdaBex evdaBex);

        void onMenuClick(EvdaBex evdaBex);
    }

    /** Updated tab. */
    public interface MenuClickCallback {
        void onDelete(EvdaBex item);

        void onUpdate(boolean isAlreadyUpdated, EvdaBex item);
    }

    public MyRequestAdapter(String state, Activity activity, ClickMenuCallback callback) {
        super(activity);
        this.state = state;
        this.activity = activity;
        this.clickMenuCallback = callback;
    }

    public MyRequestAdapter(String state, Activity activity, MenuClickCallback callback) {
        super(activity);
        this.state = state;
        this.activity = activity;
        this.menuClickCallback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(inflater.inflate(R.layout.item_my_request, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RowHolder row = (RowHolder) holder;
        // Rows map one-to-one to the list, because there is no header.
        final EvdaBex item = list.get(position);
        row.name.setText(item.getAppname());
        // The package name fills the description line.
        row.des.setText(item.getPackagename());
        ImageLoader2.loadIcon(activity, item.getIcon(), row.icon);
        // Visibility is set on every bind, so a recycled row never keeps a question it should not
        // show.
        row.askUpdated.setVisibility("updated".equals(state) ? View.VISIBLE : View.GONE);
        row.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickMenuCallback is checked first. With neither callback set, the tap does
                // nothing.
                if (clickMenuCallback != null) {
                    clickMenuCallback.onMenuClick(item);
                } else if (menuClickCallback != null) {
                    menuClickCallback.onDelete(item);
                }
            }
        });
        // Yes and no reach only a MenuClickCallback; with the other kind of callback they are
        // ignored.
        row.yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickCallback != null) {
                    // true means the user answers that the mod is already updated, and the no
                    // button below passes false.
                    menuClickCallback.onUpdate(true, item);
                }
            }
        });
        row.no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickCallback != null) {
                    menuClickCallback.onUpdate(false, item);
                }
            }
        });
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, des, delete, yes, no;
        final View askUpdated;

        RowHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.request_icon);
            name = view.findViewById(R.id.request_name);
            des = view.findViewById(R.id.request_des);
            delete = view.findViewById(R.id.my_request_delete);
            // askUpdated is toggled as a whole, while yes and no are looked up separately for
            // their click handlers.
            askUpdated = view.findViewById(R.id.my_request_ask);
            yes = view.findViewById(R.id.my_request_yes);
            no = view.findViewById(R.id.my_request_no);
        }
    }
}
