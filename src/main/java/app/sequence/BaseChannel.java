/*
 * Package-private abstract class extending ChannelOps with nothing added.
 */
package app.sequence;

abstract class BaseChannel extends ChannelOps  {
}
