package com.minobex.models;

/**
 * One comment on a challenge or a response, with its writer's image and first name.
 */
public class CommentModel extends BaseModel {

    String image;
    String firstname;
    String comment;

    public String getImage() {
        return getValidString(image);
    }

    public String getFirstname() {
        return getValidString(firstname);
    }

    public String getComment() {
        return getValidString(comment);
    }
}
