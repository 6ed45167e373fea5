/*
 * Implements FilterRule and declares no members of its own.
 */
package app.io;

import app.filter.FilterRule;

public class DefaultFileFilter implements FilterRule {
}
