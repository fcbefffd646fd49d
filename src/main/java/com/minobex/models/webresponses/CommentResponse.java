package com.minobex.models.webresponses;

import com.minobex.models.CommentModel;
import java.util.List;

/**
 * Reply with the comments of a challenge or a response.
 */
public class CommentResponse {

    boolean error;
    String message;
    List<CommentModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<CommentModel> getData() {
        return data;
    }
}
