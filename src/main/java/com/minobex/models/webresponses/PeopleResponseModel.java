package com.minobex.models.webresponses;

import com.minobex.models.PeopleModel;
import java.util.List;

/**
 * Reply with one page of the people list.
 */
public class PeopleResponseModel {

    boolean error;
    List<PeopleModel> data;

    public boolean isError() {
        return error;
    }

    public List<PeopleModel> getData() {
        return data;
    }
}
