package app.session2;

import app.ads.AdController;

public interface UpdateListener {
    /**
     * Fonction permettant de mettre a jour la fonction de gestion d'event.
     *
     * @param updateAdHandler La fonction de gestion des event
     */
    void update(AdController updateAdHandler);

}
