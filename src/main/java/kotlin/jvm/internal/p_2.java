/*
 * Abstract reference base whose reflected form comes from d0_2.d(this). getDelegate, getGetter and
 * getSetter first look up getReflected() cast to la.g_2, and invoke() with no arguments returns
 * get().
 */
package kotlin.jvm.internal;

public abstract class p_2 extends r_2 implements la.g_2 {
    public p_2() {
    }

    public p_2(Object obj) {
        super(obj);
    }

    public p_2(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }

    @Override
    protected la.b_2 computeReflected() {
        return d0_2.d(this);
    }

    @Override
    public Object getDelegate() {
        return ((la.g_2) getReflected()).getDelegate();
    }

    /**
     * The _2 variants run the matching lookup, discard its result and return null.
     */
    public la.h_2.a_2 getGetter_2() {
        getGetter();
        return null;
    }

    @Override
    public la.i_2.a_2 getGetter() {
        ((la.g_2) getReflected()).getGetter();
        return null;
    }

    public la.f_2 getSetter_2() {
        getSetter();
        return null;
    }

    @Override
    public la.g_2.a_2 getSetter() {
        ((la.g_2) getReflected()).getSetter();
        return null;
    }

    @Override
    public Object invoke() {
        return get();
    }
}
