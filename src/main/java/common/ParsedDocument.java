package common;

import java.util.Vector;

/** Missing from the first commit: written from its callers (app.auth.arcotid). A parsed XML document: the root's id and its child elements in order. */
public class ParsedDocument {
    public String id;
    public final Vector<DocumentEntry> elements = new Vector<>();
}
