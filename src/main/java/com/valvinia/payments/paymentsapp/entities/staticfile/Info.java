/*
 * Gson model of terms content: a list of accountability strings, summary and full terms objects,
 * and the termsSource and termsSourceHTML strings. The getters return the stored references with
 * no defaults, so any absent key gives null.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Info {
    @Expose
    @SerializedName("accountability")
    private List<String> accountability;

    @Expose
    @SerializedName("summaryTerms")
    private SummaryTerms summaryTerms;

    @Expose
    @SerializedName("terms")
    private Terms terms;

    @Expose
    @SerializedName("termsSource")
    private String termsSource;

    @Expose
    @SerializedName("termsSourceHTML")
    private String termsSourceHTML;

    public List<String> getAccountability() {
        return accountability;
    }

    public SummaryTerms getSummaryTerms() {
        return summaryTerms;
    }

    public Terms getTerms() {
        return terms;
    }

    public String getTermsSource() {
        return termsSource;
    }

    public String getTermsSourceHTML() {
        return termsSourceHTML;
    }
}
