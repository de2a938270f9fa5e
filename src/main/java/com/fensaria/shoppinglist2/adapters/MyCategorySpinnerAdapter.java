package com.fensaria.shoppinglist2.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fensaria.shoppinglist2.classes.Category;

import java.util.ArrayList;

/**
 * This class is the adapter of the spinner of categories, showing their names
 *
 */
public class MyCategorySpinnerAdapter extends ArrayAdapter<Category> {

    /**
     * This is the constructor
     *
     * @param activity
     *            The activity where the spinner is
     * @param categories
     *            The list of categories
     *
     */
    public MyCategorySpinnerAdapter(Activity activity, ArrayList<Category> categories) {
        super(activity, android.R.layout.simple_spinner_item, categories);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) super.getView(position, convertView, parent);
        text.setText(getItem(position).getName());
        return text;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) super.getDropDownView(position, convertView, parent);
        text.setText(getItem(position).getName());
        return text;
    }
}
