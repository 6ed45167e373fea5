package net.fendedex.anzhuo.activity.Xiaomi;

import net.fendedex.anzhuo.R;

/** The WiFi icons of a .mtz: the WiFi groups of Xiaomi/Statusbar.xml. */
public class MtzSystemUIWiFi extends MtzSystemUI {
    public MtzSystemUIWiFi() {
        // Offers both the dark-mode copy and the All menu.
        super(R.string.activity_title_MtzWiFi, "WiFi", true, true);
    }
}
