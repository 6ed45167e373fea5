/*
 * Builds indented text XML in a single buffer. The state field records whether the last tag is
 * still open (its '>' not yet written), was followed by text, or was closed. The indent grows by
 * two spaces for each start tag and shrinks by two for each end tag. Namespaces are queued and
 * written as xmlns attributes on the next start tag only.
 */
package app.axml;

import java.util.ArrayList;
import java.util.List;

class XmlWriter {
    private String indent;
    private String state;
    private final StringBuilder buffer;
    private List namespaces;

    XmlWriter() {
        indent = "";
        namespaces = new ArrayList();
        buffer = new StringBuilder();
        // Every output begins with the XML declaration.
        writeHeader();
    }

    private void writeHeader() {
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append('\n');
    }

    void writeAttribute(String name, String value) {
        buffer.append(' ')
            .append(name)
            .append("=\"")
            .append(value)
            .append("\"");

    }

    void writeText(String text) {
        // The '>' closes the start tag that is still pending before the text is written.
        buffer.append('>').append(text);
        state = "data";
    }

    void addNamespace(String prefix, String uri) {
        namespaces.add(new String[] {prefix, uri});
    }

    void endTag(String name) {
        // This needs a matching startTag before it, or the indent is too short to shorten by two.
        indent = indent.substring(2);
        StringBuilder tag = new StringBuilder();
        if ("open".equals(state)) {
            tag.append(">");
        } else if ("close".equals(state)) {
            tag.append(indent);
        }
        tag.append("</");
        tag.append(name);
        tag.append(">\n");
        // an element without content is written as a self-closing tag
        if (tag.toString().contains("><")) {
            // For example, with state "open" the tag text is "></a>\n", which holds "><", so the
            // whole text becomes " />\n".
            tag.delete(0, tag.length()).append(" />\n");
        }
        buffer.append(tag);
        state = "close";
    }

    void startTag(String name) {
        // A start tag still open from before gets its '>' and a new line before the child tag is
        // written.
        if ("open".equals(state)) {
            buffer.append(">\n");
        }
        buffer.append(indent).append('<').append(name);
        if (!namespaces.isEmpty()) {
            for (Object entry : namespaces) {
                String[] namespace = (String[])entry;
                buffer.append(' ')
                    .append("xmlns:")
                    .append(namespace[0])
                    .append("=\"")
                    .append(namespace[1])
                    .append("\"");
            }
            // Clearing the queue keeps the declarations from being written on later tags.
            namespaces.clear();
        }
        indent = indent + "  ";
        state = "open";
    }

    String getXml() {
        return buffer.toString();
    }
}
