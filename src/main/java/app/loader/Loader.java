package app.loader;

import app.event.BaseEvent;
import u2.error.ApiException;
import u2.error.Request;

/**
 * Interface generique pour les loaders di charger de events.
 *
 * @param <T> de type de events retournes
 */
public interface Loader<T extends BaseEvent> {

    /**
     * Charge un event selon la request fournie.
     *
     * @param request request contenant les informations necessaires au chargement de l'event
     * @return event charge
     * @throws ApiException si une error survient lors du chargement de l'event
     */
    T load(Request request) throws ApiException;
}
