/*
 * Turns a list of GridModel into ImageViews for a choice grid. The count and items come straight
 * from the list, an item's id is its position, and each cell shows its model's drawable resource.
 */
package com.drarerio.eyetestexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarerio.eyetestexam.model.GridModel;

import java.util.ArrayList;

/**
 * Shows each model's drawable in one cell of a choice grid, in the list's order.
 */
public class GridAdapter extends BaseAdapter {

    Context context;
    ArrayList<GridModel> imagesArray;

    public GridAdapter(Context context, ArrayList<GridModel> imagesArray) {
        this.context = context;
        this.imagesArray = imagesArray;
    }

    @Override
    public int getCount() {
        return imagesArray.size();
    }

    @Override
    public Object getItem(int position) {
        return imagesArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is cast to ImageView, so only views built here may come back; the
        // image is set on every call so that a reused cell drops its old drawable.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setImageResource(imagesArray.get(position).getResID());
        return imageView;
    }
}
