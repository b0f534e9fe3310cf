/*
 * Declares Retrofit calls for JSON files on the static host, used through
 * ApiClientFactory.getStaticFileApi. Every fixed-path fetch sends its int argument as the query
 * parameter d, and the client's converters parse the body into the named type. fetchUrl takes a
 * relative path marked as encoded, so slashes in it are sent as they are, and it returns the raw
 * body.
 */
package com.valvinia.payments.paymentsapp.network;

import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.FAQData;
import com.valvinia.payments.paymentsapp.entities.server.response.staticfile.AndroidStaticFile;
import com.valvinia.payments.paymentsapp.entities.staticfile.DonationsStaticFile;
import com.valvinia.payments.paymentsapp.entities.staticfile.NeemaStaticFile;
import com.valvinia.payments.paymentsapp.entities.staticfile.Mutual;
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.KYCRegulationStaticFile;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface StaticFileApi {

    /*
      Android json
     */
    @GET("portalserver/mobile/bit/data/p2p-android.json")
    Call<AndroidStaticFile> fetchAndroidStaticFile(@Query("d") int timestamp);

    /*
        Static file by url
     */
    @GET("{urlTerm}")
    Call<ResponseBody> fetchUrl(@Path(value = "urlTerm", encoded = true) String urlTerm);


    @GET("portalserver/mobile/bit/data/411-regulation.json")
    Call<KYCRegulationStaticFile> fetchKycRegulation(@Query("d") int timestamp);

    @GET("portalserver/mobile/bit/data/FAQ-android.json")
    Call<FAQData> fetchFaq(@Query("d")int timestamp);


    /*
        Mutual link static file
     */
    @GET("portalserver/mobile/bit/data/p2p-mutual.json")
    Call<Mutual> fetchMutualFile(@Query("d") int timestamp);

    @GET("portalserver/mobile/bit/data/p2p-donations.json")
    Call<DonationsStaticFile> fetchDonationsFile(@Query("d") int timestamp);

    @GET("portalserver/mobile/bit/data/neema.json")
    Call<NeemaStaticFile> fetchNeemaFile(@Query("d") int timestamp);

}
