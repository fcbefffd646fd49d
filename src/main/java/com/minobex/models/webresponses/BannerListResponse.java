/*
 * Holds the error flag and the banner list; getData returns the list as stored, with no check.
 */
package com.minobex.models.webresponses;

import com.minobex.models.BannerListModel;
import java.util.List;

/**
 * Reply with the home banners.
 */
public class BannerListResponse {

    boolean error;
    List<BannerListModel> data;

    public boolean isError() {
        return error;
    }

    public List<BannerListModel> getData() {
        return data;
    }
}
