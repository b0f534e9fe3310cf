/*
 * Unchecked error carrying an HTTP-style status code, a message code and the service code that
 * ResponseObserver switches on. Every constructor passes an empty message to the superclass. The
 * wrapper constructor also keeps the response envelope, so a created-state failure can still
 * deliver its data.
 */
package app.network.error;

import com.branotec.networkmanager.model.ErrorObject;

import java.util.ArrayList;
import java.util.List;

import app.network.api.model.ResponseDetail;
import app.network.api.model.ResponseMeta;
import app.network.api.model.ResponseWrapper;

public class ApiException extends RuntimeException
{

	private final int statusCode;
	private final String messageCode;
	private List<ResponseDetail> details;
	private String messageDetail;
	private String messageText;
	private String code;
	private String detail = "";
	private Throwable cause;
	private int serviceCode;
	private ErrorObject errorObject;
	private ResponseWrapper<?> wrapper;

	public ApiException(String messageCode, int statusCode, Throwable cause, int serviceCode)
	{
		super("", cause);
		this.messageCode = messageCode;
		this.statusCode = statusCode;
		this.messageText = "אופס, משהו השתבש...\nלא ניתן להשלים את הפעולה";
		// 420 is the fallback code when no server status is supplied, the same value the
		// cause-only constructor uses as statusCode.
		this.code = "420";
		this.serviceCode = serviceCode;
		this.cause = cause;
	}

	public ErrorObject getErrorObject()
	{
		return errorObject;
	}

	public void setErrorObject(ErrorObject errorObject)
	{
		this.errorObject = errorObject;
	}

	public ApiException(String messageCode, int statusCode, ResponseWrapper<?> wrapper, Throwable cause, int serviceCode)
	{
		super("", cause);
		// This constructor always leaves details with exactly one entry of two empty strings; the
		// other constructors leave it null, so callers of getDetails must check for null.
		details = new ArrayList<>();
		if (wrapper != null)
		{
			ResponseMeta meta = wrapper.meta;
		}
		details.add(new ResponseDetail("", ""));


		this.statusCode = statusCode;
		this.cause = cause;
		this.messageCode = messageCode;
		this.serviceCode = serviceCode;
		this.wrapper = wrapper;
	}

	public ApiException(Throwable cause, int serviceCode)
	{
		super("", cause);
		this.messageCode = "";
		this.statusCode = 420;
		this.messageText = "אופס, משהו השתבש...\nלא ניתן להשלים את הפעולה";
		this.code = "420";
		this.serviceCode = serviceCode;
		this.cause = cause;
	}


	public List<ResponseDetail> getDetails()
	{
		return details;
	}

	public String getMessageDetail()
	{
		return messageDetail;
	}

	public ResponseWrapper getWrapper()
	{
		return wrapper;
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
}
