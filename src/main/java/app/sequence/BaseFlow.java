/*
 * Package-private abstract class extending FlowOps with nothing added.
 */
package app.sequence;

abstract class BaseFlow extends FlowOps {
}
