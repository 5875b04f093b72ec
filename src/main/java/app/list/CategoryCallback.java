/*
 * Callback pair that delivers a category list and then signals completion.
 */
package app.list;

import com.evdabex.apk.bean.Category;

import java.util.ArrayList;

public interface CategoryCallback {
    void onCategories(ArrayList<Category> list);
    void onComplete();
}
