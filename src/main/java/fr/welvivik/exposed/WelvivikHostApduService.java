/*
 * Exposes HceService under this package without adding any behaviour.
 */
package fr.welvivik.exposed;

import app.nfc.hce.HceService;

public final class WelvivikHostApduService extends HceService {
}
