/*
 * Represents one selectable interest: an id, a title whose getter returns "" instead of null, and
 * a selection flag that starts false and is changed through setSelected.
 */
package com.minobex.models;

public class InterestsModel extends BaseModel {
    int interest_id;
    String interest_title;
    boolean isSelected;

    public int getInterest_id() {
        return interest_id;
    }

    public void setInterest_id(int interest_id) {
        this.interest_id = interest_id;
    }

    public String getInterest_title() {
        return getValidString(interest_title);
    }

    public void setInterest_title(String interest_title) {
        this.interest_title = interest_title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
