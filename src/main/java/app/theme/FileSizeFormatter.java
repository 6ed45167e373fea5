package app.theme;

import java.util.Locale;

/** Formats byte counts into B, KB, MB or GB. */
public class FileSizeFormatter {
  /** Formats a byte count with B, KB, MB or GB, using one decimal place when the value is not whole. */
  public String format(long size) {
    String suffix;
    double value = size;
    // The threshold is strictly greater than 1024, so 1024 stays "1024 B" and 1536 becomes "1.5
    // KB". Values beyond GB stay in GB.
    if (value > 1024) {
      value /= 1024;
      suffix = "KB";
    } else {
      suffix = "B";
    }
    if (value > 1024) {
      value /= 1024;
      suffix = "MB";
    }
    if (value > 1024) {
      value /= 1024;
      suffix = "GB";
    }
    // A whole value prints without decimals, for example "2 MB" rather than "2.0 MB".
    double decimals = value % 1;
    if (decimals == 0) {
      return String.format(Locale.getDefault(), "%d %s", (long) value, suffix);
    } else {
      return String.format(Locale.getDefault(), "%.1f %s", value, suffix);
    }
  }

}
