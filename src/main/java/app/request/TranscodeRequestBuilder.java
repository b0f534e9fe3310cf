/*
 * Final builder that binds BaseRequestBuilder's self type to itself and adds no members.
 */
package app.request;

public final class TranscodeRequestBuilder<TranscodeType>
    extends BaseRequestBuilder<TranscodeRequestBuilder<TranscodeType>, TranscodeType> {
}
