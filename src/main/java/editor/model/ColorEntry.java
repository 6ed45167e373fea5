package editor.model;

/**
 * One colour of a colour XML: its name and its value.
 */
public class ColorEntry {
    private String name;
    /**
     * Kept as a string. ColorParser passes it to Color.parseColor to colour the row.
     */
    private String color;

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
