/*
 * Concrete reference on p_2 whose get and set each run the reflected lookup, then throw a
 * NullPointerException via throw null.
 */
package kotlin.jvm.internal;

public class q_2 extends p_2 {
    public q_2(Class cls, String str, String str2, int i) {
        super(d_2.NO_RECEIVER, cls, str, str2, i);
    }

    public q_2(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }

    public q_2(la.d_2 container, String str, String str2) {
        // Passes 1 as the int unless the container is an la.c_2, in which case it passes 0.
        super(d_2.NO_RECEIVER, ((e_2) container).a(), str, str2, !(container instanceof la.c_2) ? 1 : 0);
    }

    @Override
    public void set(Object obj) {
        getSetter();
        throw null;
    }

    @Override
    public Object get() {
        getGetter();
        throw null;
    }
}
