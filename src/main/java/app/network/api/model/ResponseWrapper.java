/*
 * Envelope for a call's payload in data, plus step-up flags, footer status, meta and headers.
 */
package app.network.api.model;

public class ResponseWrapper<T>
{
	public boolean secondStepUpPhase1 = false;
	public boolean secondStepUpPhase2 = false;
	public boolean stepUp = false;
	public ResponseFooter status;

	public ResponseMeta meta;

	public T data;

	public java.util.Map<String, String> headers;
}
