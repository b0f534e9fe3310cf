/*
 * Single-value observer that turns each failure into one named callback. A BusinessException is
 * routed by its service code; any other throwable is first wrapped in a new BusinessException with
 * a fixed service code. Subclasses override the public hooks. The defaults log, and several
 * publish to ApiClient subjects so shared screens can react, while onSuccess and onError only
 * dispatch.
 */
package app.network.error;

import android.util.Log;

import com.branotec.networkmanager.model.ErrorObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import app.login.ApiClient;
import com.google.gson.JsonParseException;

import retrofit2.HttpException;

public abstract class ErrorHandlingObserver<T> extends io.reactivex.observers.DisposableSingleObserver<T>
{

	@Deprecated
	@Override
	public void onSuccess(T t)
	{
		onSuccessResponse(t);
	}

	public void onSuccessResponse(T response)
	{
		Log.e("onSuccessResponse", response.toString());
	}

	/**
	 * Check order matters: UnknownHostException and SocketTimeoutException are both IOException
	 * subclasses, so they must be tested before the IOException branch or they would be reported
	 * as no connection.
	 */
	@Deprecated
	@Override
	public void onError(Throwable t)
	{
		if (t instanceof BusinessException)
		{
			BusinessException ex = (BusinessException) t;
			// Codes not listed here, including the 0 left by the five-argument constructor, fall
			// to onErrorResponse; code 13, for example, goes to the shared error subject instead
			// of this observer's onErrorResponse.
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

				default:
					onErrorResponse(ex);
			}

		}
		else if (t instanceof UnknownHostException)
		{
			new BusinessException(new UnknownHostException("Probably VPN PROBLEM"), 3);
			onGeneralError();
		}
		else if (t instanceof HttpException)
		{
			// Mapped exceptions go straight to onErrorResponse and never pass through the switch,
			// so their service codes 3, 9 and 0 reach only subclasses that read getServiceCode.
			onErrorResponse(new BusinessException(new Exception("UNEXPECTED NOT 200 ERROR"), 3));
		}
		else if (t instanceof SocketTimeoutException || t instanceof TimeoutException)
		{
			onErrorResponse(new BusinessException(new SocketTimeoutException("We TIME OUT :("), 9));
		}
		else if (t instanceof IOException)
		{
			onErrorResponse(new BusinessException(new SocketTimeoutException("NO INTERNET CONNECTION"), 0));
		}
		else if (t instanceof JsonParseException)
		{
			onErrorResponse(new BusinessException(new Exception("JSON IS MALFORMED!"), 3));
		}
		else
		{
			// Only the original message is kept; the original throwable is not chained as the
			// cause.
			onErrorResponse(new BusinessException(new Exception(t.getMessage()), 3));
		}
	}

	public void onCompletedResponse() {}

	public void onWarning(BusinessException exception, String errorMessage)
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
	 * The default logs getMessage, which is empty unless the exception came from the constructor
	 * that takes message text.
	 */
	public void onErrorResponse(BusinessException exception)
	{
		Log.e("onErrorResponse", exception.getMessage());
	}

	public void onBusinessBlock(BusinessException exception)
	{
		ApiClient.getInstance().getErrorSubject().onNext(exception);
	}

	public void onMultiBusinessBlock(BusinessException exception)
	{
		ApiClient.getInstance().getLoginErrorSubject().onNext(exception);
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
