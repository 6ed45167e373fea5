package net.fendedex.anzhuo.activity.Xiaomi;

import net.fendedex.anzhuo.R;

/** The battery icons (charging and power save included) of a .mtz: the Battery groups of Xiaomi/Statusbar.xml. */
public class MtzSystemUIBattery extends MtzSystemUI {
    public MtzSystemUIBattery() {
        // No dark-mode copy and no All menu for the battery icons.
        super(R.string.activity_title_MtzBattery, "Battery", false, false);
    }
}
