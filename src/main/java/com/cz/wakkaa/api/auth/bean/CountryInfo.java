/*
 * Serializable triple of label, value and index strings, each set once through the single
 * constructor.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

public class CountryInfo implements Serializable {
    public String label;
    public String value;
    public String index;

    /**
     * Arguments run value, label, index, unlike the field order, so passing label first silently
     * swaps the two.
     */
    public CountryInfo(String value, String label, String index) {
        this.value = value;
        this.label = label;
        this.index = index;
    }
}
