/*
 * Hook supplied to Connector.connect: build provides the request fields, and transform maps the
 * controller held by the host.
 */
package u2.connect;

import app.ads.AdController;
import u2.error.ApiException;
import u2.error.Request;

public abstract class Transformer {

    public abstract Request build() throws ApiException;

    public abstract AdController transform(AdController adController);

    @Override protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
