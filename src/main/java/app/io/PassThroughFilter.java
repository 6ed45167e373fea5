/*
 * Implements PassFilter and declares no members of its own.
 */
package app.io;

import app.filter.PassFilter;

public class PassThroughFilter implements PassFilter {
}
