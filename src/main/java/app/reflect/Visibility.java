package app.reflect;

import app.enums.EnumEntries;
import app.enums.EnumEntriesFactory;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    /**
     * Builds the entry list from values once, when the class is initialized.
     */
    private static final EnumEntries entries = EnumEntriesFactory.create(values());
}
