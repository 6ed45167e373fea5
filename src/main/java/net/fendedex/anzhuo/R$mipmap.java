/*
 * Mipmap image IDs, loaded like drawables through getDrawable or setImageResource. The platform
 * picks the density variant at load time.
 */
package net.fendedex.anzhuo;

public final class R$mipmap {
    public static final int back = 2131689472;
    public static final int cha = 2131689473;
    public static final int donate = 2131689474;
    /**
     * The mipmap douyin (2131689475) and R$raw.douyin (2131820544) share a name but are different
     * resources. openRawResource needs the raw one, and getDrawable needs the mipmap one.
     */
    public static final int douyin = 2131689475;
    public static final int feedback = 2131689476;
    public static final int honor = 2131689477;
    public static final int huawei = 2131689478;
    public static final int ic_launcher = 2131689479;
    public static final int ic_launcher_foreground = 2131689480;
    public static final int ic_launcher_round = 2131689481;
    public static final int icon_topbar_about = 2131689482;
    public static final int icon_topbar_overflow = 2131689483;
    public static final int more = 2131689484;
    public static final int oppo = 2131689485;
    public static final int setting = 2131689486;
    public static final int temp = 2131689487;
    public static final int tool = 2131689488;
    public static final int vivo = 2131689489;
    public static final int weibo = 2131689490;
    public static final int xiaomi = 2131689491;
    public static final int xiaotongshu = 2131689492;
}
