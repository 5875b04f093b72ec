/*
 * Gson adapter that writes java.sql.Time on a 12-hour clock with an AM/PM marker ("hh:mm:ss a"),
 * and writes null as JSON null.
 */
package app.json.sql;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

final class SqlTimeAdapter extends TypeAdapter<Time> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Exact raw-type match only; any other type gets null so Gson moves to its next
            // factory.
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };
    private final DateFormat formatter = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {}

    @Override
    public synchronized void write(JsonWriter out, Time date) throws IOException {
        // The formatter is shared, so write is synchronized.
        out.value(date == null ? null : formatter.format(date));
    }
}
