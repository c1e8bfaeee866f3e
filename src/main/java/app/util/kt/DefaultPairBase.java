/*
 * Package-private concrete subclass of PairBase with only a no-argument constructor.
 */
package app.util.kt;

class DefaultPairBase extends PairBase {
    public DefaultPairBase() {
    }
}
