/*
 * Gson adapter for java.sql.Timestamp that writes each value through whatever java.util.Date
 * adapter the same Gson instance provides. Timestamps therefore serialize in the same format as
 * plain dates.
 */
package app.json.sql;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampAdapter extends TypeAdapter<Timestamp> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Timestamp.class) {
                // The delegate is looked up once, when the factory matches, and is kept for every
                // later write.
                final TypeAdapter<Date> dateTypeAdapter = gson.getAdapter(Date.class);
                return (TypeAdapter<T>) new SqlTimestampAdapter(dateTypeAdapter);
            }
            return null;
        }
    };

    private final TypeAdapter<Date> dateAdapter;

    private SqlTimestampAdapter(TypeAdapter<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public void write(JsonWriter out, Timestamp timestamp) throws IOException {
        // A Timestamp is a java.util.Date, so it can be passed to the Date adapter unchanged.
        dateAdapter.write(out, timestamp);
    }
}
