package com.cz.wakkaa.api.auth.bean;

/**
 * One row of the country list: either a section title (the index letter) or a country under it.
 * A country row keeps its index in mTitle too, so the side bar can find the letter of any row.
 */
public class CountryData {

    public boolean mIsTitle;
    public String mTitle;
    public CountryInfo mCountryInfo;

    /**
     * Title row; mCountryInfo stays null.
     */
    public CountryData(String title) {
        this.mIsTitle = true;
        this.mTitle = title;
    }

    public CountryData(String title, CountryInfo countryInfo) {
        this.mIsTitle = false;
        this.mTitle = title;
        this.mCountryInfo = countryInfo;
    }
}
