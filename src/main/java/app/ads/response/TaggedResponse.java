/*
 * Adds an identifier string to BaseResponse; it is set once by the package-private constructor and
 * read by subclasses.
 */
package app.ads.response;

public abstract class TaggedResponse extends BaseResponse {
    private final String identifier;


    TaggedResponse(String name, String identifier) {
        super(name, false);
        this.identifier = identifier;
    }

    protected String getIdentifier() {
        return this.identifier;
    }
}
