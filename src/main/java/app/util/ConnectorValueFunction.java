/*
 * Shared stateless Function that casts its argument to zzmh and returns that object's b field; any
 * other argument type throws ClassCastException.
 */
package app.util;

import com.google.android.gms.measurement.internal.zzmh;

import java.util.function.Function;

public final class ConnectorValueFunction implements Function {
    public static final ConnectorValueFunction INSTANCE = new ConnectorValueFunction();

    private ConnectorValueFunction() {
    }

    @Override
    public final Object apply(Object object) {
        return ((zzmh)object).b;
    }
}
