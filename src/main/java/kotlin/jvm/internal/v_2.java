/*
 * Abstract two-argument reference with no receiver; its reflected form comes from d0_2.f(this),
 * and invoke(obj, obj2) forwards both arguments to c.
 */
package kotlin.jvm.internal;

public abstract class v_2 extends x_2 implements la.j_2 {
    public v_2(Class cls, String str, String str2, int i) {
        super(d_2.NO_RECEIVER, cls, str, str2, i);
    }

    @Override
    protected la.b_2 computeReflected() {
        return d0_2.f(this);
    }

    @Override
    public la.j_2.a_2 getGetter() {
        ((la.j_2) getReflected()).getGetter();
        return null;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return c(obj, obj2);
    }
}
