/*
 * Models one stored account. The document constructor parses account text, takes the document's
 * first entry, and copies the user id and five attributes into public fields. The setters write
 * extra attributes back into that same entry, after rejecting null and the eight names the class
 * keeps as fields or counters. getLookupKey joins user id, org and namespace into one lower-case
 * key, and AccountStore caches that key in cachedLookupKey after loading.
 */
package app.auth.arcotid;

import java.util.Date;

import common.AttributeMap;
import common.DocumentEntry;
import common.DocumentParser;
import common.ParsedDocument;
import common.TextCodec;

public class Account {
    public String userId;
    public String org;
    public String namespace;
    public String name;
    public String logoUrl;
    public String providerUrl;
    public long created;
    public long lastUsed;
    public int useCount;
    /**
     * Set to "1.0" or "1.1" by AccountUrlParser, according to the URL format it parsed.
     */
    protected String version;
    protected String cachedLookupKey;
    // parsed account document.
    protected ParsedDocument document;
    // first entry of the document.
    private DocumentEntry accountXml;
    // attributes of that entry.
    private AttributeMap attributes;

    /**
     * Gives every text field null and stamps created and lastUsed from one reading of the current
     * time in milliseconds, so the two match exactly.
     */
    private Account() {
        this.org = null;
        this.userId = null;
        this.providerUrl = null;
        this.logoUrl = null;
        this.namespace = null;
        this.name = null;
        this.created = new Date().getTime();
        this.lastUsed = this.created;
        this.useCount = 0;
    }

    /**
     * The text is encoded through the installed TextCodec before parsing, so TextCodec.setInstance
     * must already have run. namespace comes from the "domain" attribute, and created, lastUsed
     * and useCount stay zero here.
     */
    protected Account(final String document)
            throws AccountException {
        this.document = DocumentParser.parse(TextCodec.getInstance().encode(document));
        this.accountXml = (DocumentEntry) this.document.elements.elementAt(0);
        this.attributes = this.accountXml.attributes;
        this.userId = this.document.id;
        this.namespace = this.attributes.get("domain");
        this.org = this.attributes.get("Org");
        this.name = this.attributes.get("name");
        this.logoUrl = this.attributes.get("logourl");
        this.providerUrl = this.attributes.get("provurl");
    }

    /**
     * Comparison is case-sensitive, so "org" passes while "Org" is rejected with
     * INVALID_ATTRIBUTE.
     */
    private static void checkAttributeName(final String attrName)
            throws AccountException {
        if ((attrName == null)
                || (attrName.equals("domain"))
                || (attrName.equals("logourl"))
                || (attrName.equals("name"))
                || (attrName.equals("Org"))
                || (attrName.equals("provurl"))
                || (attrName.equals("Creation"))
                || (attrName.equals("Last"))
                || (attrName.equals("Uses"))) {
            throw ErrorFactory.createError(ErrorFactory.INVALID_ATTRIBUTE);
        }
    }

    /**
     * Null parts count as empty and nothing separates them: user "Bob", org null and namespace
     * "Corp" give "bobcorp".
     */
    public String getLookupKey() {
        String userPart = this.userId;
        if (userPart == null) {
            userPart = "";
        }
        final String org = this.org;
        final String orgPart = org == null ? "" : org;
        final String namespace = this.namespace;
        final String namespacePart = namespace == null ? "" : namespace;
        final String key = userPart + orgPart + namespacePart;
        return key.toLowerCase();
    }

    /**
     * attributes is only assigned by the document constructor, so this needs an account built from
     * a document.
     */
    public void setAttribute(final String name,
                             final String value)
            throws AccountException {
        Account.checkAttributeName(name);
        this.attributes.put(name,
                value);
    }

    protected void setBinaryAttribute(final String name,
                                      final byte[] value)
            throws AccountException {
        Account.checkAttributeName(name);
        this.attributes.putBytes(name,
                value);
    }
}
