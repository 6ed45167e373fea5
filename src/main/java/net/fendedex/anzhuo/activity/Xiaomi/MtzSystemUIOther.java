package net.fendedex.anzhuo.activity.Xiaomi;

import net.fendedex.anzhuo.R;

/** The other status bar icons (alarm, Bluetooth, headset, ringer) of a .mtz: the Other groups of Xiaomi/Statusbar.xml. */
public class MtzSystemUIOther extends MtzSystemUI {
    public MtzSystemUIOther() {
        // Offers the dark-mode copy on the white tab, but no All menu.
        super(R.string.activity_title_MtzStatusOther, "Other", true, false);
    }
}
