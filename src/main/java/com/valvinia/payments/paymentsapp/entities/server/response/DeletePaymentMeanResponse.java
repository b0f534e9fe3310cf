/*
 * Response to deleting a payment mean, which adds to the shared rest entity fields only a metadata
 * object that Gson reads from the "metadata" key.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeletePaymentMeanResponse extends DefaultRestEntity {

  @SerializedName("metadata")
  @Expose
  private Metadata metadata;

  public Metadata getMetadata() {
    return metadata;
  }
}
