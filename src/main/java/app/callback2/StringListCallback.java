/*
 * Callback that receives one result: an ArrayList of strings.
 */
package app.callback2;

import java.util.ArrayList;

public interface StringListCallback {
    void onResult(ArrayList<String> result);
}
