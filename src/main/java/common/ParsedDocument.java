package common;

import java.util.Vector;

/** A parsed XML document: the root's id and its child elements in order. */
public class ParsedDocument {
    public String id;
    public final Vector<DocumentEntry> elements = new Vector<>();
}
