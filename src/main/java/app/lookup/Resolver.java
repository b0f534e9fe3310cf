package app.lookup;

import app.expiry.DecodeException;
import app.transaction.Transaction;

/**
 * Resolves a {@link Transaction} from two strings.
 */
public interface Resolver {

    Transaction resolve(String typeCode, String value) throws DecodeException;
}
