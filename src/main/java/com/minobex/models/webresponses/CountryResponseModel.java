/*
 * Holds the country list that Gson reads from getCountriesList's data key; AppPrefs.setCountries
 * saves the whole object.
 */
package com.minobex.models.webresponses;

import com.minobex.models.CountryDataModel;
import java.util.List;

/**
 * Reply with the country list.
 */
public class CountryResponseModel {

    List<CountryDataModel> data;

    public List<CountryDataModel> getData() {
        return data;
    }
}
