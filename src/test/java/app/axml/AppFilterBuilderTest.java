/*
 * Checks that AppFilterBuilder.decode turns compiled binary appfilter.xml resources back into
 * indented XML text, by matching the whole output string exactly.
 */
package app.axml;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class AppFilterBuilderTest {

    /**
     * axml/appfilter.xml is an icon pack's appfilter.xml as aapt compiles it (UTF-16 string pool):
     *   <resources><iconback img1="iconback"/><scale factor="0.8"/>
     *   <item component="ComponentInfo{com.android.chrome/...Main}" drawable="chrome"/>
     *   <item component="ComponentInfo{com.tencent.mm/...LauncherUI}" drawable="微信"/></resources>
     */
    @Test
    public void decodesAnIconPacksBinaryAppfilterToText() throws Exception {
        // The fixture is found on the test classpath and turned into a file path, since decode
        // takes a path.
        String path = new File(getClass().getResource("/axml/appfilter.xml").toURI()).getPath();
        // The expected text fixes the format exactly: the XML declaration, two spaces per level, a
        // space before each />, a trailing newline, and non-ASCII values such as 微信 kept as they
        // are.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<resources>\n"
                + "  <iconback img1=\"iconback\" />\n"
                + "  <scale factor=\"0.8\" />\n"
                + "  <item component=\"ComponentInfo{com.android.chrome/com.google.android.apps.chrome.Main}\" drawable=\"chrome\" />\n"
                + "  <item component=\"ComponentInfo{com.tencent.mm/com.tencent.mm.ui.LauncherUI}\" drawable=\"微信\" />\n"
                + "</resources>\n", new AppFilterBuilder().decode(path));
    }

    /** axml/appfilter_long.xml holds one item whose component is 144 characters long. */
    @Test
    public void decodesStringsOf128CharactersOrMore() throws Exception {
        // The expected output is built from this same constant, so its attribute has exactly the
        // fixture's length.
        String component = "ComponentInfo{com.example.launcher.with.a.rather.long.package.name/"
                + "com.example.launcher.with.a.rather.long.package.name.ui.MainLauncherActivity}";
        String path = new File(getClass().getResource("/axml/appfilter_long.xml").toURI()).getPath();
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<resources>\n"
                + "  <item component=\"" + component + "\" drawable=\"long\" />\n"
                + "</resources>\n", new AppFilterBuilder().decode(path));
    }
}
