/*
 * Time source giving wall-clock milliseconds, elapsed realtime and nanosecond readings.
 */
package app.common;

public interface Clock {
  long currentTimeMillis();

  long elapsedRealtime();

  long nanoTime();
}
