/*
 * Empty type that ResponseWrapper carries as meta; ApiException reads it but uses no field.
 */
package app.network.api.model;

public class ResponseMeta
{
}
