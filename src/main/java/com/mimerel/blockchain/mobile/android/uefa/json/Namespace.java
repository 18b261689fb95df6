/*
 * Plain holder for two string settings read from JSON under the keys "activation" and
 * "preparation". It has no parse or write helper of its own, so whichever Gson instance reads it
 * decides whether the @Expose marks matter.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Namespace {

    /**
     * Both fields stay null when their key is absent.
     */
    @Expose
    @SerializedName("activation")
    private String activation;
    @Expose
    @SerializedName("preparation")
    private String preparation;

    /**
     * 
     * @return
     * The activation
     */
    public String getActivation() {
        return activation;
    }

    /**
     * 
     * @param activation
     * The activation
     */
    public void setActivation(String activation) {
        this.activation = activation;
    }

    /**
     * 
     * @return
     * The preparation
     */
    public String getPreparation() {
        return preparation;
    }

    /**
     * 
     * @param preparation
     * The preparation
     */
    public void setPreparation(String preparation) {
        this.preparation = preparation;
    }

}
