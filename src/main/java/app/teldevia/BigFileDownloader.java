package app.teldevia;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.evdabex.apk.R;

/**
 * The tips dialog that offers a fix download for a slow big file. Its buttons are wired by
 * TeldeViaController after show().
 */
public class BigFileDownloader extends AlertDialog {

    public BigFileDownloader(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bigfile_dialog);
    }
}
