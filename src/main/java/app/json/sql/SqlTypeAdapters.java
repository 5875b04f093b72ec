/*
 * Decides once, at class load, whether java.sql types are available. When java.sql.Date loads, the
 * five statics hold two l4.d_2.b_2 instances and the three sibling adapter factories. Otherwise
 * all five stay null and SQL_TYPES_SUPPORTED is false, so callers must check the flag before using
 * any of them.
 */
package app.json.sql;

import com.google.gson.TypeAdapterFactory;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypeAdapters {
    public static final boolean SQL_TYPES_SUPPORTED;
    public static l4.d_2.b_2<? extends java.util.Date> DATE_TYPE;
    public static l4.d_2.b_2<? extends java.util.Date> TIMESTAMP_TYPE;
    public static TypeAdapterFactory DATE_ADAPTER_FACTORY;
    public static TypeAdapterFactory TIME_ADAPTER_FACTORY;
    public static TypeAdapterFactory TIMESTAMP_ADAPTER_FACTORY;

    static {
        boolean sqlTypesSupported;
        try {
            // Only the loadability of java.sql.Date is tested; Time and Timestamp are assumed to
            // come with it.
            Class.forName("java.sql.Date");
            sqlTypesSupported = true;
        } catch (ClassNotFoundException classNotFound) {
            sqlTypesSupported = false;
        }
        SQL_TYPES_SUPPORTED = sqlTypesSupported;

        if (sqlTypesSupported) {
            // The trailing {} makes each an anonymous subclass.
            DATE_TYPE = new l4.d_2.b_2<java.sql.Date>(Date.class) {};
            TIMESTAMP_TYPE = new l4.d_2.b_2<Timestamp>(Timestamp.class) {};
            DATE_ADAPTER_FACTORY = SqlDateAdapter.FACTORY;
            TIME_ADAPTER_FACTORY = SqlTimeAdapter.FACTORY;
            TIMESTAMP_ADAPTER_FACTORY = SqlTimestampAdapter.FACTORY;
        } else {
            DATE_TYPE = null;
            TIMESTAMP_TYPE = null;
            DATE_ADAPTER_FACTORY = null;
            TIME_ADAPTER_FACTORY = null;
            TIMESTAMP_ADAPTER_FACTORY = null;
        }
    }
}
