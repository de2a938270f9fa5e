package com.fensaria.shoppinglist2.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.classes.Item;
import com.fensaria.shoppinglist2.db.Utils;

import java.util.ArrayList;

/**
 * This class is the adapter of the view Items of a category, drawn as the view Categories
 *
 */
public class MyItemAdapter extends ArrayAdapter<Item> {
    private final Activity activity;

    /**
     * This is the constructor
     *
     * @param activity
     *            The activity where we will work with the item adapter
     * @param items
     *            The list of items
     *
     */
    public MyItemAdapter(Activity activity, ArrayList<Item> items) {
        super(activity, R.layout.grid_item, items);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = (convertView != null) ? convertView
                : activity.getLayoutInflater().inflate(R.layout.grid_item, null, true);
        Item currentItem = getItem(position);
        ImageView img = (ImageView) rowView.findViewById(R.id.imageItem);
        // Default items name a drawable bundled with the app, the others a user image or nothing.
        if (currentItem.isDefaultItem()) {
            img.setImageResource(activity.getResources().getIdentifier(
                    "drawable/" + currentItem.getImage(), null, activity.getPackageName()));
        } else if (currentItem.getImage() == null || currentItem.getImage().isEmpty()) {
            img.setImageResource(android.R.drawable.ic_menu_camera);
        } else {
            img.setImageBitmap(Utils.scaleBitmap(activity, currentItem.getImage(), 1024, 1024));
        }
        ((TextView) rowView.findViewById(R.id.textItem)).setText(currentItem.getName());
        return rowView;
    }
}
