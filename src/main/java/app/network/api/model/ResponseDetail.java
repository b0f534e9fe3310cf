package app.network.api.model;

/**
 * One detail entry of an error response: its code and the text shown for it.
 */
public class ResponseDetail
{
	public String code;
	public String text;

	public ResponseDetail(String code, String text)
	{
		this.code = code;
		this.text = text;
	}
}
