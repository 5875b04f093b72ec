/*
 * AlertDialog with the fixcancel_dialog layout that closes only through its close icon or its
 * cancel text, because the Back key is swallowed.
 */
package app.teldevia;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdabex.apk.R;

public class CancelDialog extends AlertDialog {

    private final Context context;

    public CancelDialog(Context ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById works only after setContentView, so the listeners are attached here.
        setContentView(R.layout.fixcancel_dialog);
        ImageView iv = (ImageView) this.findViewById(R.id.fix_close);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView cancelTV = (TextView) this.findViewById(R.id.fix_cancel);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Returning true for Back consumes the key so the dialog stays open; other keys return false
     * without passing through super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int p1, KeyEvent p2) {
        if (p1 == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }

    }

}
