/*
 * Converts a File into an object of a declared type, reporting failures as ResourceException.
 */
package app.uri;

import java.io.File;

import app.resources2.ResourceException;

public interface FileLoader<ObjRes> {
    ObjRes load(File file) throws ResourceException;

    Class<ObjRes> getType();
}
