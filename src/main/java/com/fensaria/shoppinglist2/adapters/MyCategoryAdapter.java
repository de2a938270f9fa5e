/*
 * Shows categories as grid cells, each with an image and a name, from a list the caller passes in.
 * getCount reports the size of that list, and getView fills one cell per position. getView picks
 * the image source in three ways: a default category names a drawable resource, another category
 * with a stored image string gets a bitmap scaled by Utils.scaleBitmap within 1024 by 1024, and a
 * category with no image gets the platform camera icon.
 */
package com.fensaria.shoppinglist2.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.classes.Category;
import com.fensaria.shoppinglist2.db.Utils;

import java.util.ArrayList;

/**
 * This class is the adapter of the view Categories
 *
 */
public class MyCategoryAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor, so positions in getView index this same list and
     * later changes to it affect what is drawn.
     */
    private final ArrayList<Category> categories;
    /**
     * Supplies the layout inflater, the resources and the package name used to resolve drawable
     * names.
     */
    private final Activity activity;

    /**
     * This is the constructor
     *
     * @param activity
     *            The activity where we will work with the category adapter
     * @param categories
     *            The list of categories
     *
     */
    public MyCategoryAdapter(Activity activity, ArrayList<Category> categories) {
        super();
        this.activity = activity;
        this.categories = categories;
    }

    @Override
	public int getCount() {
		return categories.size();
	}

    @Override
	public Object getItem(int position) {
		return null;
	}

    @Override
	public long getItemId(int position) {
		return 0;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled cell already has the grid_item layout, so inflation only happens when none is
        // offered; every field below is overwritten, so nothing from the previous category stays.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.grid_item, null, true);
        }
        Category currrentCategory = this.categories.get(position);
        ImageView img = (ImageView) rowView.findViewById(R.id.imageItem);
        if (currrentCategory.isDefaultCategory()) {
            // For a default category the image value is a drawable name, for example "apple"
            // becomes the lookup "drawable/apple" in this app's package.
            String resPNG = "drawable/" + currrentCategory.getImage();
            int imageResource = activity.getResources().getIdentifier(resPNG, null,
                    activity.getPackageName());
            img.setImageResource(imageResource);
        } else {
            // A non-default category whose image is null or empty falls back to the platform
            // camera icon.
            if (currrentCategory.getImage() == null
                    || currrentCategory.getImage().isEmpty()) {
                Drawable drawable = rowView.getResources().getDrawable(
                        android.R.drawable.ic_menu_camera);
                img.setImageDrawable(drawable);
            } else {
                img.setImageBitmap(Utils.scaleBitmap(activity, currrentCategory
                        .getImage(), 1024, 1024));
            }
        }
        TextView textName = (TextView) rowView.findViewById(R.id.textItem);
        textName.setText(currrentCategory.getName());

        return rowView;
    }
}
