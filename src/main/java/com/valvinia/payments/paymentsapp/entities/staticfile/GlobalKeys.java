/*
 * Flag read from the JSON key maintenanceMode; as a primitive boolean, a missing key leaves it
 * false.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalKeys {
    @Expose
    @SerializedName("maintenanceMode")
    private boolean maintenanceMode;

    public boolean isMaintenanceMode() {
        return maintenanceMode;
    }
}
