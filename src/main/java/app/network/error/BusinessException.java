/*
 * Unchecked business error that ErrorHandlingObserver routes by serviceCode. Constructors either
 * take codes directly, fall back to code "420" and a fixed Hebrew message, or derive statusCode,
 * code, text and severity from a ResponseStatus. getMessage returns an empty string except when
 * the text-taking constructor is used.
 */
package app.network.error;

import com.branotec.networkmanager.model.ErrorObject;

import app.network.api.ResponseStatus;

public class BusinessException extends RuntimeException
{

	private final int statusCode;
	private int serviceCode;
	private String severity = "";
	private final String messageCode;
	private String messageDetail;
	private String messageText;
	private String code;
	private Throwable cause;
	private ErrorObject errorObject;


	public BusinessException(String messageCode, int statusCode, Throwable cause, int serviceCode)
	{
		super("", cause);
		this.messageCode = messageCode;
		this.statusCode = statusCode;
		this.messageText = "אופס, משהו השתבש...\nלא ניתן להשלים את הפעולה";
		this.code = "420";
		this.serviceCode = serviceCode;
		this.cause = cause;
	}

	public BusinessException(String messageText, String code, String messageCode, int statusCode, Throwable cause)
	{
		// Only this constructor gives the superclass real text; serviceCode stays 0, so the
		// observer's switch sends this exception to onErrorResponse.
		super(messageText, cause);
		this.messageCode = messageCode;
		this.statusCode = statusCode;
		this.messageText = messageText;
		this.code = code;
		this.cause = cause;
	}

	public BusinessException(String messageCode, int statusCode, ResponseStatus status, Throwable cause, int serviceCode)
	{
		super("", cause);
		// These defaults apply when status is null or its fields are missing: statusCode 420, code
		// "420", the fixed text and an empty severity.
		String code = "420";
		int newCode = 420;
		String messageText = "אופס, משהו השתבש...\nלא ניתן להשלים את הפעולה";
		String severity = "";
		if (status != null)
		{
			String actualcode = status.messageCode;
			if (actualcode != null)
			{
				try
				{
					// A numeric messageCode replaces both values, e.g. "500" gives statusCode 500
					// and code "500"; a non-numeric one such as "E12" throws, the error is
					// swallowed, and 420 and "420" remain.
					newCode = Integer.parseInt(actualcode);
					code = status.messageCode;
				}
				catch (Exception e)
				{
					// do nothing
				}
			}
			String details = status.messageException;
			if (details != null)
			{
				messageText = details;
			}
			else
			{
				this.messageText = "אופס, משהו השתבש...\nלא ניתן להשלים את הפעולה";
			}

			String actualSeverity = status.severity;
			if (actualSeverity != null)
			{
				severity = actualSeverity;
			}
		}
		// Fields are assigned only after parsing, because the final statusCode and messageCode can
		// each be set just once.
		this.statusCode = newCode;
		this.messageText = messageText;
		this.code = code;
		this.severity = severity;
		this.cause = cause;
		this.messageCode = messageCode;
		this.serviceCode = serviceCode;
	}

	public ErrorObject getErrorObject()
	{
		return errorObject;
	}

	public void setErrorObject(ErrorObject errorObject)
	{
		this.errorObject = errorObject;
	}

	public BusinessException(Throwable cause, int serviceCode)
	{
		super("", cause);
		this.messageCode = "";
		this.statusCode = 420;
		this.messageText = "אופס, משהו השתבש...\nלא ניתן להשלים את הפעולה";
		this.code = "420";
		this.serviceCode = serviceCode;
		this.cause = cause;
	}

	public String getMessageDetail()
	{
		return messageDetail;
	}

	/**
	 * messageDetail is set only here; the warning case passes it to onWarning, where it is null if
	 * it was never set.
	 */
	public void setMessageDetail(String messageDetail)
	{
		this.messageDetail = messageDetail;
	}

	public String getMessageText()
	{
		return messageText;
	}

	public String getMessageCode()
	{
		return messageCode;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public int getServiceCode()
	{
		return serviceCode;
	}

	public void setServiceCode(int serviceCode)
	{
		this.serviceCode = serviceCode;
	}

}
