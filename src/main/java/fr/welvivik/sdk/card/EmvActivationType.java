package fr.welvivik.sdk.card;

import app.session.Channel;

/**
 * The different types of activation of an {@link EmvApplicationActivationMethod}.
 */
public enum EmvActivationType
{
    /**
     * Each constant copies its flag from the matching Channel once, when this enum class is
     * initialised.
     */
    Sms(Channel.SMS.isEnabled()),
    Email(Channel.EMAIL.isEnabled()),
    OnlineBanking(Channel.ONLINE_BANKING.isEnabled()),
    CustomerService(Channel.CUSTOMER_SERVICE.isEnabled()),
    App(Channel.APP.isEnabled()),
    OutboundCall(Channel.OUTBOUND_CALL.isEnabled()),
    Ivr(Channel.IVR.isEnabled());

    /**
     * Fixed after initialisation, so later changes to a Channel's state do not show up here.
     */
    private final boolean enabled;

    EmvActivationType(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Indicate whether the activation method is enabled or not.
     *
     * @return Whether the activation method is enabled or not.
     */
    public final boolean isEnabled()
    {
        return enabled;
    }
}
