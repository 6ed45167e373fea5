/*
 * Orders AppIconEntry objects by name with the Chinese-locale Collator, clamping the result to -1,
 * 0 or 1; compare casts both arguments, so any other type throws ClassCastException.
 */
package app.theme;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import model.AppIconEntry;

class ChineseNameComparator implements Comparator {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    public int compareByName(AppIconEntry info1, AppIconEntry info2) {
        return Integer.compare(collator.compare(info1.getName(), info2.getName()), 0);
    }

    @Override
    public int compare(Object o, Object t1) {
        return compareByName((AppIconEntry)o,(AppIconEntry)t1) ;
    }
}
