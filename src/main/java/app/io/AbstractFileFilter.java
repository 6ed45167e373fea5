/*
 * Abstract base implementing FileFilter that adds no members of its own.
 */
package app.io;

import app.filter.FileFilter;

public abstract class AbstractFileFilter implements FileFilter {
}
