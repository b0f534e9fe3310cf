package common;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Reads an account document: the root element's "id" attribute and each child element with its attributes. Malformed XML is an
 * IllegalArgumentException.
 */
public final class DocumentParser {
    private DocumentParser() {
    }

    public static ParsedDocument parse(byte[] xml) {
        ParsedDocument document = new ParsedDocument();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getDepth() == 1) {
                    document.id = parser.getAttributeValue(null, "id");
                } else if (parser.getDepth() == 2) {
                    DocumentEntry entry = new DocumentEntry(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        entry.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    document.elements.add(entry);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad account document: " + e.getMessage(), e);
        }
        return document;
    }
}
