package com.minobex.models.webresponses;

import com.minobex.models.ResponseDisLikeModel;
import java.util.List;

/**
 * Reply to disliking a response (both replies carry the same model).
 */
public class ResponseDisLikeResponseModel {

    boolean error;
    String message;
    List<ResponseDisLikeModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<ResponseDisLikeModel> getData() {
        return data;
    }
}
