/*
 * Static generic factory that wraps two values in a Kotlin Pair.
 */
package app.util.kt;

import kotlin.Pair;

public abstract class PairUtil {

    /**
     * Type arguments are inferred from the two arguments at each call site.
     */
    public final static   <A, B>  Pair<A, B>  pair(A a,B b) {
        return new Pair<>(a,b);
    }
}
