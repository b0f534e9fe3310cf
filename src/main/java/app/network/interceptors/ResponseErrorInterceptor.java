/*
 * Inspects every response once it returns from the chain and turns rejected outcomes into a thrown
 * BusinessException. It first records the Date header and, for authenticate/verify, the
 * x-consent-id header in the session store. It then reads the whole body once, rewrites an
 * empty-string result to null, and hands status code, URL and text to buildErrorResult. A null
 * result lets the response through with a new body made from that text; otherwise the exception is
 * thrown, as it also is for a missing body. A static retryPending flag carries step-up state from
 * one response to the next.
 */
package app.network.interceptors;

import android.text.TextUtils;
import android.util.Log;

import com.branotec.networkmanager.model.CaResponse;
import com.branotec.networkmanager.model.ErrorObject;

import java.io.IOException;

import com.google.gson.Gson;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import app.login.ApiClient;
import app.login.SessionStore;
import app.network.api.ResponseStatus;
import app.network.error.BusinessException;

public class ResponseErrorInterceptor implements Interceptor {

    private final Gson gson = new Gson();
    /**
     * Compared with the error code of a CA failure outside login; a match gives the permissions
     * exception with code 10.
     */
    private final String version = "1.4.3";
    /**
     * Static, so one flag spans all instances and requests. A phase-2 step-up sets it, and the
     * next 100, 200 or 201 response with a status body then skips the step-up check and clears it.
     */
    private static boolean retryPending;

    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        Response.Builder responseBuilder = response.newBuilder();
        ResponseBody responseBody = response.body();

        int code = response.code();
        String cookie = response.header("Date");
        // Stored on every response before any error check, so it is recorded even when an
        // exception is thrown below.
        if(cookie != null && !cookie.isEmpty()){
            SessionStore.getInstance().setPendingCode(cookie);
        }

        String requestUrl = response.request().url().toString();

        String transactionId = response.header("x-consent-id");
        // The consent id is stored only for authenticate/verify responses that carry a non-empty
        // x-consent-id.
        if(requestUrl.contains("authenticate/verify")
                && transactionId != null
                && !transactionId.isEmpty()){
            SessionStore.getInstance().setSessionCookie(transactionId);
        }

        String responseStr = "";
        if (null != responseBody) {
            try {
                // string() consumes the body, so the response returned later gets a new body built
                // from this text.
                responseStr = responseBody.string();
                // Example: {"result":""} becomes {"result":null}, so an empty-string result parses
                // as null; every occurrence is replaced.
                if (responseStr != null && responseStr.contains("\"result\":\"\"")) {
                    responseStr = responseStr.replace("\"result\":\"\"", "\"result\":null");
                }
            }
            catch (IOException e) {
                throw e;
            }

            if(TextUtils.isEmpty(responseStr)){
                responseStr = "";
            }

            BusinessException customException = buildErrorResult(code, requestUrl, responseStr);

            if (customException == null) {
                // The new body keeps the original media type; the original body is closed only
                // after its text has been copied.
                MediaType contentType = responseBody.contentType();

                if (SessionStore.getInstance().isEnabled()) {
                    // Only bodies longer than 1024 characters actually produce log lines.
                    logChunks(new StringBuffer(responseStr));
                }
                responseBuilder.body(ResponseBody.create(contentType, responseStr));

                responseBody.close();
                return responseBuilder.build();
            } else {
                throw customException;
            }
        } else {
            // A response without a body is never returned: nullBodyResponse throws with code 1.
            return nullBodyResponse(code, requestUrl);
        }
    }

    /**
     * Splits text longer than 1024 characters into 1024-character pieces logged as CHUNK_0,
     * CHUNK_1 and so on; shorter text is not logged. Example: 2500 characters give 2500/1024 = 2,
     * and the remainder of 452 raises that to 3 chunks: 0-1023, 1024-2047 and 2048-2499.
     */
    private void logChunks(StringBuffer result) {
        if (result.length() > 1024) {
            int length = result.length() / 1024;

            if ((result.length() % 1024) > 0) {
                length++;
            }

            for (int i = 0; i < length; i++) {
                // The last chunk runs to the end of the text, which also covers a length that is
                // an exact multiple of 1024.
                if (((i + 1) * 1024) >= result.length()) {
                    Log.e("CHUNK_" + i, result.substring(i * 1024));
                } else {
                    Log.e("CHUNK_" + i, result.substring(i * 1024, (i + 1) * 1024));
                }
            }
        }
    }

    /**
     * Maps the HTTP status code and the response body to a business exception.
     * @return the exception to throw, or null if the response may pass through.
     */
    private BusinessException buildErrorResult(int httpCode, String url, String responseBodyStr) {
        BusinessException result = null;

        // 100, 200 and 201 get body checks; 203 and 207 carry the parsed body; the other listed
        // codes map to fixed exceptions; any unlisted code, 202 for instance, leaves result null
        // and passes.
        switch (httpCode) {
            case 100:
            case 200:
            case 201: {
                CaResponse customResult = null;

                try {
                    // A body that doesn't fit CaResponse leaves customResult null, and Gson also
                    // returns null for empty text, so the status check below runs next.
                    customResult = gson.fromJson(responseBodyStr, CaResponse.class);
                } catch (com.google.gson.JsonParseException e) {
                    // body is not a CA response
                }

                // && binds before ||, so each half checks for null first; only a body with a state
                // or a flow is treated as a CA response.
                if(customResult != null && customResult.getState() != null || customResult != null && customResult.getFlow() != null) {
                    boolean isLogin = url.contains("authenticate/verify");
                    ErrorObject errorObject = new ErrorObject(customResult, isLogin);
                    // The three success types fall through to the status check; any other type
                    // ends in an exception here.
                    switch (errorObject.messageType) {
                        case ErrorObject.LOGIN_SUCCESS:
                        case ErrorObject.OTP_SUCCESS:
                        case ErrorObject.FMA_SUCCESS:
                            break;
                        default:
                            // Outside login, error codes 9.1, 9.2 and 9.9 give code 12 and a code
                            // equal to version gives 10. Any other failure, and every login
                            // failure, becomes CA_ERROR with code 6 and the ErrorObject attached.
                            if(!isLogin
                                    && (customResult.getError().getErrCode().equals("9.1") || customResult.getError().getErrCode().equals("9.2") || customResult.getError().getErrCode().equals("9.9"))){
                                return new BusinessException(url, httpCode, new Exception("GENERAL_ERROR"), 12);
                            }else if(!isLogin && customResult.getError().getErrCode().equals(version)){
                                return new BusinessException(url, httpCode, new Exception("YOU HAVE NO PERMISSIONS"), 10);
                            }
                            result = new BusinessException(url, httpCode, new Exception("CA_ERROR"), 6);
                            result.setErrorObject(errorObject);
                            return result;
                    }
                }

                ResponseStatus customException;

                try {
                    customException = gson.fromJson(responseBodyStr, ResponseStatus.class);
                } catch (com.google.gson.JsonParseException e) {
                    // body is not a response status
                    customException = null;
                }

                int stepUpPhase = 0;
                if(customException != null){
                    boolean stepup = customException.stepup;
                    // && binds before ||: the branch runs when no step-up flag is set, or when
                    // retryPending is set whatever the flags say.
                    if (!stepup && !customException.secondstepupphase1 && !customException.secondstepupphase2 || retryPending) {
                        // a business message decides between a warning and an error
                        if (customException.messageException != null && customException.severity != null) {
                            retryPending = false;
                            // A non-empty severity gives the ERROR exception with service code 1;
                            // an empty one gives WARNING with code 2 and keeps the raw body as
                            // detail.
                            if (!customException.severity.equals("") && !customException.severity.equals("")) {
                                result = new BusinessException(customException.messageException, customException.messageCode, url, httpCode, new Exception("ERROR"));
                                result.setServiceCode(1);
                            } else {
                                result = new BusinessException(customException.messageException, customException.messageCode, url, httpCode, new Exception("WARNING"));
                                result.setServiceCode(2);
                                result.setMessageDetail(responseBodyStr);
                            }
                            return result;
                        }
                        // No business message, so the flag is cleared and the response passes.
                        retryPending = false;
                        return null;
                    }

                    // a step-up is required: publish its phase
                    if (!stepup) {
                        // With stepup set the phase stays 0. Otherwise phase 1 wins over phase 2,
                        // and only phase 2 sets retryPending, so the following response passes.
                        if (customException.secondstepupphase1) {
                            stepUpPhase = 1;
                        } else {
                            retryPending = true;
                            stepUpPhase = 2;
                        }
                    }
                    // Subscribers to the step-up subject get the phase before the exception with
                    // service code 11 reaches the caller.
                    ApiClient.getInstance().getStepUpPhaseSubject().onNext(stepUpPhase);
                    result = new BusinessException(customException.messageException, customException.messageCode, url, httpCode, new Exception(""));
                    result.setServiceCode(11);
                    return result;
                }
                // The body did not parse as a status object, so the response passes and any
                // pending retry is dropped.
                retryPending = false;
                break;
            }
            case 203: {
                ResponseStatus customException;


                try {
                    customException = gson.fromJson(responseBodyStr, ResponseStatus.class);
                } catch (com.google.gson.JsonParseException e2) {
                    // body is not a response status
                    customException = null;
                }
                // 203 and 207 attach whatever status object parsed, possibly null, with codes 13
                // and 14.
                result = new BusinessException(url, httpCode, customException, new Exception("BUSINESS BLOCK 203"), 13);
                break;
            }
            case 207: {
                ResponseStatus customException;


                try {
                    customException = gson.fromJson(responseBodyStr, ResponseStatus.class);
                } catch (com.google.gson.JsonParseException e2) {
                    // body is not a response status
                    customException = null;
                }
                result = new BusinessException(url, httpCode, customException, new Exception("BUSINESS BLOCK 207"), 14);
                break;
            }
            case 204: {
                // 204 is rejected with code 7 even though its body has already been read.
                result = new BusinessException(url, httpCode, new Exception("NO CONTENT"), 7);
                break;
            }
            // These timeout, gone, access, request and server errors all map to GENERAL_ERROR with
            // code 12; 418, listed between them, gives code 10.
            case 410:  //GONE
            case 408: {
                result = new BusinessException(url, httpCode, new Exception("GENERAL_ERROR"), 12);
                break;
            }
            case 418:{
                result = new BusinessException(url, httpCode, new Exception("YOU HAVE NO PERMISSIONS"), 10);
                break;
            }
            case 403:
            case 404:
            case 405: {
                result = new BusinessException(url, httpCode, new Exception("GENERAL_ERROR"), 12);
                break;
            }
            case 400:
            case 401: {
                result = new BusinessException(url, httpCode, new Exception("GENERAL_ERROR"), 12);
                break;
            }
            case 412:
            case 413:
            case 414:
            case 415: {
                result = new BusinessException(url, httpCode, new Exception("GENERAL_ERROR"), 12);
                break;
            }
            case 500:
                result = new BusinessException(url, httpCode, new Exception("GENERAL_ERROR"), 12);
                break;
            case 502:
            case 503:
            case 504:
            case 505: {
                result = new BusinessException(url, httpCode, new Exception("GENERAL_ERROR"), 12);
                break;
            }
            default:
                break;
        }
        return result;
    }

    private Response nullBodyResponse(int httpCode, String url) {
        // Throws instead of returning, so intercept never hands back a response without a body.
        throw new BusinessException(url, httpCode, new Exception("NULL BODY FOUND"), 1);
    }

    /**
     * Lets other code set or clear the shared flag. The Boolean is unboxed, so passing null throws
     * NullPointerException.
     */
    public static void setRetryPending(Boolean retry){
        retryPending = retry;
    }
}
