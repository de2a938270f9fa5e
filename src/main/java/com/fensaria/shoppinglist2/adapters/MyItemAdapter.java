package com.fensaria.shoppinglist2.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.classes.Item;
import com.fensaria.shoppinglist2.db.Utils;

import java.util.ArrayList;

/**
 * This class is the adapter of the view Items of a category
 *
 */
public class MyItemAdapter extends BaseAdapter {
    private final ArrayList<Item> items;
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
        super();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.grid_item, null, true);
        }
        Item currentItem = this.items.get(position);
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
        TextView textName = (TextView) rowView.findViewById(R.id.textItem);
        textName.setText(currentItem.getName());

        return rowView;
    }
}
