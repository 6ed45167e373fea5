/*
 * Empty package-private abstract base that Futures extends; it declares no members.
 */
package app.concurrent;

abstract class FuturesBase {
    FuturesBase() {
    }

}
