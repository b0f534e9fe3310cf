package common;

/** One element of a parsed document, with its attributes. */
public class DocumentEntry {
    public final String name;
    public final AttributeMap attributes = new AttributeMap();

    public DocumentEntry(String name) {
        this.name = name;
    }
}
