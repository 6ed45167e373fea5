package app.theme;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import editor.model.ColorEntry;

/**
 * Parses palette entries from color XML files.
 *
 * Only lines containing &lt;color name="..."&gt; with a parsable name and a valid
 * color value are read; other lines are skipped.
 */
public abstract class ColorXmlParser {
  /**
   * Extracts the color literal embedded in a single color XML line.
   *
   * @param line theme color line such as &lt;color name="app_accent"&gt;#4F46E5&lt;/color&gt;
   * @return text from '#' up to the next '&lt;', or null if absent
   */
  private static String parseColorValue(String line) {
    try {
      // With no '#' the index is -1, substring throws, and the result is null. The sample line
      // yields "#4F46E5".
      int pos = line.indexOf("#");
      return line.substring(pos, line.indexOf("<", pos));
    }catch (Exception e) {
      return null;
    }
  }


  /**
   * Extracts the color resource name embedded in a single color XML line.
   *
   * @param line theme color line such as &lt;color name="app_accent"&gt;#4F46E5&lt;/color&gt;
   * @return color name between the quotes, or null when the name cannot be parsed
   */
  private static String parseColorName(String line) {
    try {
      // The first quote on the line is used, so name must be the first quoted attribute. A line
      // without quotes throws and yields null.
      int pos = line.indexOf("\"")+1;
      return line.substring(pos, line.indexOf("\"", pos));
    }catch (Exception e) {
      return null;
    }
  }



    /**
     * Loads valid palette entries from a color XML document.
     *
     * @param pathToFile path to the color xml document
     * @return list of palette entries, empty or partial if the file cannot be read
     */
  public static List<ColorEntry> readColors(String pathToFile) {
    List<ColorEntry> entries = new ArrayList<>();
    try (BufferedReader br = new BufferedReader(new FileReader(pathToFile))) {
      String line = br.readLine();
      String name;
      String color;

      while (line != null) {
        // Each color must sit on one line. Elements spread over several lines are skipped.
        if (line.trim().contains("<color name=")) {
          name = parseColorName(line);
          color = parseColorValue(line);
          // Entries with an empty name or value, or failing isValidColor, are dropped silently.
          if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(color) && ColorUtils2.isValidColor(color)) {
            ColorEntry entry = new ColorEntry();
            entry.setName(name);
            entry.setColor(color);
            entries.add(entry);
          }
        }
        line = br.readLine();
      }

    } catch (IOException e) {
      // A read error keeps whatever entries were parsed before it.
      LogUtils.e(e.getMessage());
    }
    return entries;
  }
}
