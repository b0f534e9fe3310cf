/*
 * Extends CardChannel so that spawn produces instances of this subclass, with a separate pair of
 * static counters.
 */
package app.card;

public final class CardChannelVariant extends CardChannel {

    private static int altParityState;
    private static int altModState = 1;

    public CardChannelVariant(String profile, String network, int priority, String country) {
        super(profile, network, priority, country);
    }

    @Override
    protected final SecureRecord spawn(String profile, String network, int priority, String country) {
        CardChannelVariant channel = new CardChannelVariant(profile, network, priority, country);
        // altModState is never written after its initial 1, so first is always 114, which is even,
        // so the division branch is skipped and the new variant is returned.
        int first = altModState + 114 - 1;
        altParityState = first % 128;
        if ((first % 2 == 0 ? 0 : 1) != 0) {
            try {
                int trap = 88 / 0;
                return channel;
            } catch (Throwable error) {
                throw error;
            }
        }
        return channel;
    }
}
