/*
 * Holds a single server-error flag that ResponseWrapper exposes as its status field.
 */
package app.network.api.model;

public class ResponseFooter
{
	public boolean isServerError;
}
