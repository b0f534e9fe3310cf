/*
 * Observer for calls that emit a ResponseWrapper: successes are forwarded to onSuccessResponse and
 * failures are routed to named hooks. An ApiException is switched on its service code. Any other
 * throwable becomes a new ApiException with a fixed code and goes to onErrorResponse, except an
 * unknown host, which goes to onGeneralError. Business blocks and the created state publish the
 * exception to ApiClient subjects.
 */
package app.network.error;

import android.util.Log;

import com.branotec.networkmanager.model.ErrorObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import app.login.ApiClient;
import app.network.api.model.ResponseWrapper;
import com.google.gson.JsonParseException;

import retrofit2.HttpException;

public abstract class ResponseObserver<T> extends io.reactivex.observers.DisposableSingleObserver<ResponseWrapper<T>>
{

	@Deprecated
	@Override
	public void onSuccess(ResponseWrapper<T> response)
	{
		onSuccessResponse(response);
	}

	public void onSuccessResponse(ResponseWrapper<T> response)
	{
		Log.e("onSuccessResponse", response.toString());
	}

	@Deprecated
	@Override
	public void onError(Throwable t)
	{
		// Branch order keeps UnknownHostException and the timeouts ahead of the general
		// IOException check, since both are IOException subclasses.
		if (t instanceof ApiException)
		{
			ApiException ex = (ApiException) t;
			switch (ex.getServiceCode())
			{
				case 2:
					onWarning(ex, ex.getMessageDetail());
					break;

				case 6:
					onCaErrorResponse(ex.getErrorObject());
					break;

				case 7:
					onEmptyState();
					break;

				case 10:
					onPermissionsDenied();
					break;

				case 11:
					onOtpStepRequired();
					break;

				case 12:
					onGeneralError();
					break;

				case 13:
					onBusinessBlock(ex);
					break;

				case 14:
					onMultiBusinessBlock(ex);
					break;

				case 15:
					onCaDuplicateEntries();
					break;

				// Service code 16 is the one case the BusinessException observer lacks; it treats
				// the failure as a result that still carries data.
				case 16:
					onCreatedState(ex);
					break;

				default:
					onErrorResponse(ex);
			}

		}
		else if (t instanceof UnknownHostException)
		{
			onGeneralError();
		}
		else if (t instanceof HttpException)
		{
			onErrorResponse(new ApiException(new Exception("UNEXPECTED NOT 200 ERROR"), 3));
		}
		else if (t instanceof SocketTimeoutException || t instanceof TimeoutException)
		{
			onErrorResponse(new ApiException(new SocketTimeoutException("We TIME OUT :("), 9));
		}
		else if (t instanceof IOException)
		{
			onErrorResponse(new ApiException(new SocketTimeoutException("NO INTERNET CONNECTION"), 0));
		}
		else if (t instanceof JsonParseException)
		{
			onErrorResponse(new ApiException(new Exception("JSON IS MALFORMED!"), 3));
		}
		else
		{
			// Only the original message survives; the throwable itself is not chained as the
			// cause.
			onErrorResponse(new ApiException(new Exception(t.getMessage()), 3));
		}
	}

	public void onCompletedResponse() {}

	public void onWarning(ApiException exception, String errorMessage)
	{
		Log.e("onWarning", exception.toString());
	}

	public void onPermissionsDenied()
	{
		Log.e("onPermissionsDenied", "NO PERMISSIONS");
		ApiClient.getInstance().getCountSubject().onNext(3);
	}

	public void onCaErrorResponse(ErrorObject errorObject)
	{
		Log.e("onCaErrorResponse", "CA ERRORS");
	}

	/**
	 * The default log line is empty for every ApiException, since all its constructors pass an
	 * empty superclass message.
	 */
	public void onErrorResponse(ApiException exception)
	{
		Log.e("onErrorResponse", exception.getMessage());
	}

	public void onBusinessBlock(ApiException exception)
	{
		ApiClient.getInstance().getStatusSubject().onNext(exception);
	}

	public void onMultiBusinessBlock(ApiException exception)
	{
		ApiClient.getInstance().getSecondaryStatusSubject().onNext(exception);
	}

	/**
	 * Publishes first, then reuses the success path with the wrapper held by the exception. That
	 * wrapper is null unless the exception came from the constructor that takes one, so an
	 * override of onSuccessResponse must accept null here.
	 */
	public void onCreatedState(ApiException ex)
	{
		ApiClient.getInstance().getTertiaryStatusSubject().onNext(ex);
		onSuccessResponse(ex.getWrapper());
	}

	public void onCaDuplicateEntries()
	{
		ApiClient.getInstance().getCountSubject().onNext(7);
	}

	public void onGeneralError()
	{
		Log.e("onGeneralError", "show general error dialog and close activity");
		ApiClient.getInstance().getCountSubject().onNext(6);
	}

	public void onEmptyState()
	{
		Log.e("onEmptyState", "EMPTY STATE");
	}

	public void onOtpStepRequired()
	{
		Log.e("onOtpStepRequired", "SHOW THE OTP DIALOG");
	}
}
