/*
 * Gives every subclass the RESPONSE cache policy and passes false upstream, whatever discovery
 * value the caller supplies.
 */
package app.ads.response;

import app.events3.ResponseBase;
import app.policy.CachePolicy;

public abstract class BaseResponse extends ResponseBase {
    public BaseResponse(String name, boolean discovery) {
        super(CachePolicy.RESPONSE, name, false);
    }
}
