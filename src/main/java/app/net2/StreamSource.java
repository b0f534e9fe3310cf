package app.net2;

import java.io.InputStream;

import app.resources2.ResourceException;

public interface StreamSource {

    /**
     * Open the stream.
     *
     * @return the InputStream
     * @throws ResourceException on errors
     */
    InputStream openStream() throws ResourceException;
}
