/*
 * Implements FilterMarker and declares no members of its own.
 */
package app.io;

import app.filter.FilterMarker;

public class FilterTag implements FilterMarker {
}
