/*
 * Package-private credential carrying an already built Event that CredentialConverter returns
 * unchanged; each read also steps two static counters that never alter the returned value.
 */
package u2.keys;

import app.token.Event;
import fr.welvivik.sdk.authentication.AuthenticationCredential;

final class WrappedKey extends AuthenticationCredential {

    private static int seedOne;
    private static int seedTwo = 1;
    private Event key;

    final Event getKey() {
        int newSeed = seedOne + 113;
        seedTwo = newSeed % 128;

        Event key = this.key;
        // Since (a&b)<<1 plus a^b equals a+b, this is seedTwo + 5: seedTwo 3 gives (1<<1)+6 = 8.
        newSeed = ((seedTwo & 5) << 1) + (seedTwo ^ 5);
        seedOne = newSeed % 128;

        return key;
    }

}
