package com.drarerio.eyetestexam.model;

/**
 * One cell of a choice grid: the drawable resource id it shows, which the choice fragments compare
 * with the id of the item just shown.
 */
public class GridModel {

    private int resID;

    public GridModel(int resID) {
        this.resID = resID;
    }

    public int getResID() {
        return resID;
    }
}
