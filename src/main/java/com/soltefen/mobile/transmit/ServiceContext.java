/*
 * Runs WorkRequests for the agent and also serves as a small service locator. On the first execute
 * call it builds ServiceUtils from the agent's context, an HTTP client from RequestFactory with
 * this object as the headers listener, and a DataProtector, then reuses that ServiceUtils for
 * later calls; setUtils can inject one instead. execute maps every caught exception to a failed
 * ConfigResponse instead of throwing. Session tokens arrive through onHeaders and are read back
 * with getSessionTokens.
 */
package com.soltefen.mobile.transmit;

import android.content.Context;

import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.errors.ChainedRuntimeException;
import com.soltefen.mobile.errors.UnexpectedStateException;
import com.soltefen.mobile.errors.WrappedRuntimeException;
import com.soltefen.mobile.events.device.DeviceInfoFactory;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.config.ChallengeKeyProvider;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.ConfigurationManager;
import com.soltefen.mobile.config.DataProtector;
import com.soltefen.mobile.connection.HeadersListener;
import com.soltefen.mobile.transmit.response.ConfigResponse;
import com.soltefen.mobile.viewstack.AgentContext;

import java.util.HashMap;
import java.util.Map;

public class ServiceContext implements AgentContext, HeadersListener {
    public static final Logger LOGGER = LogFactory.getLogger(ServiceContext.class);

    public final Context appContext;
    public ServiceUtils utils;
    /**
     * Null until the first onHeaders call; each call replaces the whole map rather than merging
     * into it.
     */
    public HashMap<String, String> sessionTokens;
    /**
     * Set by execute and read by createService for the challenge key provider, so a provider
     * created before any execute call receives null.
     */
    public AgentInfos.AgentInfo agentInfo;

    public ServiceContext(Context applicationContext) {
        this(applicationContext, null);
    }

    public ServiceContext(Context applicationContext, ServiceUtils utils) {
        this.appContext = applicationContext;
        this.utils = utils;
    }

    public ConfigResponse execute(WorkRequest workRequest, AgentInfos.AgentInfo agentInfo) {
        ConfigResponse controllerResponse;
        try {
            this.agentInfo = agentInfo;
            final int requestType = workRequest.getType();
            // ServiceUtils and the client built for this requestType are kept, so a later request
            // of a different type reuses the client built for the first type.
            if (null == utils) {
                LOGGER.log('d', "instantiating service utils.");
                utils = ServiceUtils.create(agentInfo.getContext(), appContext,
                        RequestFactory.buildClient(agentInfo, this/*Session tokens listener*/, requestType),
                        this.<DataProtector>getService(20));
            }
            controllerResponse = utils.execute(workRequest);
            LOGGER.log('d', "Work request status for %s is %b", requestType, controllerResponse.isSuccessful());
        } catch (UnexpectedStateException | WrappedRuntimeException | SecurityException e) {
            if (e instanceof UnexpectedStateException) {
                LOGGER.log('e', "Security breach !!, remote server invalid certificate. canceling request");
            }
            controllerResponse = new ConfigResponse(false);
            controllerResponse.markFailed();
        } catch (ChainedRuntimeException e) {
            LOGGER.log('e', "Sdk Internal error was caught for action %s", e, workRequest);
            // Other failures return the shared ConfigResponse.FAILED instance rather than a new
            // object.
            controllerResponse = ConfigResponse.FAILED;
        } catch (Exception e) {
            LOGGER.log('e', "Exception when trying to perform action %s", e, workRequest);
            controllerResponse = ConfigResponse.FAILED;
        }
        return controllerResponse;
    }

    @Override
    public <T> T getService(int serviceType) {
        return this.<T>createService(serviceType);
    }

    /**
     * Cases 15 and 6 return this context and the application context, and cases 18 and 20 first
     * fetch the type 11 settings, then construct a new object on each call. Any other type, for
     * example 99, throws IllegalArgumentException. The cast to T is unchecked, so a wrong T fails
     * only where the caller uses the result.
     */
    private <T> T createService(int serviceType) {
        Object service;
        switch (serviceType) {
            case 15: // this service context
                service = this;
                break;
            case 11: // configuration settings
                service = ConfigurationManager.createDefaultSettings();
                break;
            case 6: // application context
                service = appContext;
                break;
            case 13: // device info
                service = DeviceInfoFactory.create(appContext);
                break;
            case 18: { // challenge key provider
                Configuration2 settings = getService(11);
                service = new ChallengeKeyProvider(settings, appContext, agentInfo);
                break;
            }
            case 20: { // data protector
                Configuration2 settings = getService(11);
                service = new DataProtector(settings);
                break;
            }
            default:
                throw new IllegalArgumentException(String.format("Service %s isn't supported for SoltefenService context", serviceType));
        }
        return (T) service;
    }

    /**
     * Returns null before any response has set cookies; otherwise it returns the stored map
     * itself.
     */
    public Map<String, String> getSessionTokens() {
        return sessionTokens;
    }

    @ApiInternal
    public void setUtils(ServiceUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onHeaders(Map<String, String> params) {
        LOGGER.log('d', "Setting session tokens %s", params.keySet());
        sessionTokens = new HashMap<>(params);
    }
}
