/*
 * Declares a config source with observe, an enabled flag, a threshold and a suspending refresh
 * whose Defaults version just returns Unit.INSTANCE.
 */
package remoteconfig;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import oa.a_2;

public interface ConfigSource {
    a_2 observe();

    Boolean isEnabled();

    Double getThreshold();

    Object refresh(Continuation<? super Unit> continuation);

    final class Defaults {
        public static Object refresh(ConfigSource configSource, Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }
    }
}
