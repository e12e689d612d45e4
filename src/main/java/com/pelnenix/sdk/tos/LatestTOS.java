/*
 * Gson shape of one latest-terms entry; the two HTML fields are set by TOSApi after download.
 */
package com.pelnenix.sdk.tos;

import com.google.gson.annotations.SerializedName;

class LatestTOS {

    /**
     * This document id is what acceptTOS sends back under the same tosDocumentId key.
     */
    @SerializedName("tosDocumentId")
    public int version;

    @SerializedName("touurl")
    public String termsOfUseUrl;

    @SerializedName("privacyurl")
    public String privacyUrl;

    public String termsOfUseHtml;
    public String privacyHtml;
}
