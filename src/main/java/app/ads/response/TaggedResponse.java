package app.ads.response;

public abstract class TaggedResponse extends BaseResponse {
    private final String identifier;


    TaggedResponse(String s, String identifier) {
        super(s, false);
        this.identifier = identifier;
    }

    protected String getIdentifier() {
        return this.identifier;
    }
}
