/*
 * Mutable status record whose defaults, serviceCode -1 and isSuccess false, mean no result yet;
 * BusinessException reads messageCode, messageException and severity from it.
 */
package app.network.api;

import com.branotec.networkmanager.model.ErrorDetails;

public class ResponseStatus
{
	public int serviceCode = -1;
	public String messageCode;//error code
	public String messageException;//error message
	public String severity;
	public boolean isSuccess = false;
	public boolean secondstepupphase1 = false;
	public boolean secondstepupphase2 = false;
	public boolean stepup = false;
	public ErrorDetails errorDetails;
}
