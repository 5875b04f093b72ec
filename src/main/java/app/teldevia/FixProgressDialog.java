/*
 * Progress dialog with a bar and a percentage text, starting at 1%; the Back key is swallowed, and
 * the owner wires cancelButton after show.
 */
package app.teldevia;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdabex.apk.R;

public class FixProgressDialog extends AlertDialog {

    private final Context context;

    ProgressBar progressBar;

    TextView percentText;

    /**
     * Null until onCreate runs during show(); callers attach the close action afterwards.
     */
    public ImageView cancelButton;

    public FixProgressDialog(Context ctx) {
        super(ctx);
        this.context = ctx;
    }

    /**
     * Takes a fraction: 0.42 becomes 42 on the bar and "42%" in the text. The views are assigned
     * in onCreate, so calling this before show() throws NullPointerException.
     */
    public void setPercent(double percent) {
        progressBar.setProgress((int)Math.round(percent * 100));
        String percentStr = Math.round(percent * 100) + "%";
        percentText.setText(percentStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixprogess_dialog);
        progressBar = (ProgressBar) this.findViewById(R.id.fix_progress);
        percentText = (TextView) this.findViewById(R.id.fix_percent);
        cancelButton = (ImageView) this.findViewById(R.id.fix_close);
        progressBar.setProgress(1);
        percentText.setText("1%");
    }

    /**
     * Back is consumed so the dialog cannot be dismissed that way.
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
