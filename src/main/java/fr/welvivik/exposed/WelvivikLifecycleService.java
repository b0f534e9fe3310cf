/*
 * Exposes LifecycleServices.BaseService under this package without adding any behaviour.
 */
package fr.welvivik.exposed;

import internal.session.LifecycleServices;

public final class WelvivikLifecycleService extends LifecycleServices.BaseService {
}
