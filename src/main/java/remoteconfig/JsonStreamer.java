/*
 * Declares a suspending stream call that takes HTTP headers and passes each JSONObject block to
 * onBlock and string errors to onError.
 */
package remoteconfig;

import java.util.Map;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface JsonStreamer {
    Object stream(
            Map<String, String> httpHeaders,
            Function2<? super JSONObject, ? super Continuation<? super Unit>, ?> onBlock,
            Function2<? super String, ? super Continuation<? super Unit>, ?> onError,
            Continuation<? super Unit> continuation);
}
