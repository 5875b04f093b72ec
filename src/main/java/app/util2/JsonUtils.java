/*
 * Serializes objects to JSON with Gson, keeping one compact and one pretty-printing instance that
 * are built once and reused; toJson gives the compact form.
 */
package app.util2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonUtils {
    private static final Gson GSON = new GsonBuilder().create();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    public static String toJson(Object object) {
        return toJsonWithFormat(object, false);
    }

    public static String toJsonWithFormat(Object object, boolean pretty) {
        return (pretty ? PRETTY_GSON : GSON).toJson(object);
    }
}
