/*
 * Abstract reference whose reflected form comes from d0_2.e(this) and whose no-argument invoke()
 * returns get().
 */
package kotlin.jvm.internal;

public abstract class t_2 extends x_2 implements la.i_2 {
    public t_2(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }

    @Override
    protected la.b_2 computeReflected() {
        return d0_2.e(this);
    }

    @Override
    public Object invoke() {
        return get();
    }
}
