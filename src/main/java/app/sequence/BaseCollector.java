/*
 * Public abstract class extending CollectorOps with nothing added.
 */
package app.sequence;

public abstract class BaseCollector extends CollectorOps {
}
