package common;

/** Missing from the first commit: written from its callers (app.auth.arcotid). One element of a parsed document, with its attributes. */
public class DocumentEntry {
    public final String name;
    public final AttributeMap attributes = new AttributeMap();

    public DocumentEntry(String name) {
        this.name = name;
    }
}
