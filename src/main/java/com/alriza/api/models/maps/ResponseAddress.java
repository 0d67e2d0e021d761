package com.alriza.api.models.maps;

import java.util.ArrayList;

/**
 * The answer of the address autocomplete.
 */
public class ResponseAddress {
    /**
     * Stays null if the answer carries no predictions, so check before looping.
     */
    private ArrayList<Prediction> predictions;

    public ArrayList<Prediction> getPredictions() {
        return predictions;
    }
}
