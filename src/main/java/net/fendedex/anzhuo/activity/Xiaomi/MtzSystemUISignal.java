package net.fendedex.anzhuo.activity.Xiaomi;

import net.fendedex.anzhuo.R;

/** The signal icons of a .mtz: the Signal groups of Xiaomi/Statusbar.xml. */
public class MtzSystemUISignal extends MtzSystemUI {
    public MtzSystemUISignal() {
        // Offers both the dark-mode copy and the All menu.
        super(R.string.activity_title_MtzSignal, "Signal", true, true);
    }
}
