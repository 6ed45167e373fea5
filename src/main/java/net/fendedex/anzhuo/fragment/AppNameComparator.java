/*
 * Sorts app entries by display name using Chinese-locale collation, casting each compared object
 * to an app-info record; `Integer.compare(result, 0)` reduces the collator's result to -1, 0 or 1.
 */
package net.fendedex.anzhuo.fragment;

import com.blankj.utilcode.util.AppUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class AppNameComparator implements Comparator {
    private Collator collator = Collator.getInstance(Locale.CHINA);

    public int compareNames(AppUtils.AppInfo app1, AppUtils.AppInfo app2) {
        return Integer.compare(collator.compare(app1.getName(), app2.getName()), 0);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((AppUtils.AppInfo) o1, (AppUtils.AppInfo) o2);
    }
}
