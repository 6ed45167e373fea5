package model;

/**
 * A tool in the home screen's tool sheet: its title and the screen it opens.
 */
public class ToolItem {
    private final String title;
    /**
     * Both fields are fixed at construction, so an item can't be pointed elsewhere.
     */
    private final Class<?> activityClass;

    public ToolItem(String title, Class<?> activityClass) {
        this.title = title;
        this.activityClass = activityClass;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
