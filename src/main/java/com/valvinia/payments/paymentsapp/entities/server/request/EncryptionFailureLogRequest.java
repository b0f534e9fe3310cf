/*
 * Request body of seven strings: OS version name, device model, supported entity id, version,
 * sub-version, version number and model group name. The constructor sets all seven in that order.
 * The class has no getters, and Gson writes the fields out under their SerializedName keys.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EncryptionFailureLogRequest implements DefaultRestBody {

    @SerializedName("operationSystemVersionName")
    @Expose
    private String operationSystemVersionName;

    @SerializedName("deviceModelName")
    @Expose
    private String deviceModelName;

    @SerializedName("supportedEntityId")
    @Expose
    private String supportedEntityId;

    @SerializedName("versionName")
    @Expose
    private String versionName;

    @SerializedName("subVersionName")
    @Expose
    private String subVersionName;

    @SerializedName("versionNbr")
    @Expose
    private String versionNbr;

    @SerializedName("modelsGroupName")
    @Expose
    private String modelsGroupName;

    /**
     * All seven parameters are plain strings in field order, so swapped arguments still compile;
     * match positions carefully when calling.
     */
    public EncryptionFailureLogRequest(String operationSystemVersionName,
                                       String deviceModelName,
                                       String supportedEntityId,
                                       String versionName,
                                       String subVersionName,
                                       String versionNbr,
                                       String modelsGroupName) {
        this.operationSystemVersionName = operationSystemVersionName;
        this.deviceModelName = deviceModelName;
        this.supportedEntityId = supportedEntityId;
        this.versionName = versionName;
        this.subVersionName = subVersionName;
        this.versionNbr = versionNbr;
        this.modelsGroupName = modelsGroupName;
    }
}
