/*
 * Draws a list that mixes category headers with item rows, the shape that Item.getListItems
 * builds. The list is handed to ArrayAdapter and also kept here, so getView reads the same
 * positions the superclass counts. A header entry gets the list_item_header layout with only its
 * name. Any other entry gets list_item with an image chosen as in the category grid, its name with
 * strike-through when the item is disabled, and a blank total field.
 */
package com.fensaria.shoppinglist2.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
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
 * This class is the adapter of the view Detail List and used in it and in view
 * Add Items
 * 
 * 
 */
public class MyDetailListAdapter extends ArrayAdapter<Item> {

	private final Context context;
	private final ArrayList<Item> items;
	/**
	 * Starts true and is set by getView to record whether the last row it drew was a header.
	 */
	private boolean lastItemWasHeader;

	/**
	 * This is the constructor
	 * 
	 * @param c
	 *            Context of application
	 * @param itemsArrayList
	 *            List of all items
	 * 
	 */
	public MyDetailListAdapter(Context c, ArrayList<Item> itemsArrayList) {
		super(c, R.layout.list_item, itemsArrayList);
		this.context = c;
		this.items = itemsArrayList;
		lastItemWasHeader = true;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		Item itemSelected = items.get(pos);
		LayoutInflater inflater = LayoutInflater.from(context);

		// A view is inflated on every call instead of reusing the one passed in, because headers
		// and items use different layouts and a recycled view could be of the other kind.
		if (itemSelected.isHeader()) {
			view = inflater.inflate(R.layout.list_item_header, null);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);

			tvName.setText(itemSelected.getName());
			lastItemWasHeader = true;
		} else {
			view = inflater.inflate(R.layout.list_item, null);

			ImageView img = (ImageView) view.findViewById(R.id.customImage);
			if (itemSelected.isDefaultItem()) {
				String resPNG = "drawable/" + itemSelected.getImage();
				int imageResource = context.getResources().getIdentifier(resPNG,
						null, context.getPackageName());
				img.setImageResource(imageResource);
			} else {
				if (itemSelected.getImage() == null
						|| itemSelected.getImage().isEmpty()) {
					Drawable drawable = view.getResources().getDrawable(
							android.R.drawable.ic_menu_camera);
					img.setImageDrawable(drawable);
				} else {
					img.setImageBitmap(Utils.scaleBitmap(context,
							itemSelected.getImage(), 1024, 1024));
				}
			}

			TextView tvName = (TextView) view.findViewById(R.id.tvName);

			tvName.setText(itemSelected.getName());

			// For disabled items, which Item.getListItems lists as bought, the paint flags are
			// replaced with strike-through plus anti-alias. For enabled items only the
			// strike-through bit is cleared and the other flags are kept.
			if (!itemSelected.isEnabled()) {
				tvName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
						| Paint.ANTI_ALIAS_FLAG);
			} else {
				tvName.setPaintFlags(tvName.getPaintFlags()
						& ~Paint.STRIKE_THRU_TEXT_FLAG);
			}

			TextView tvTotal = (TextView) view.findViewById(R.id.tvTotalItems);
			// Item rows show no count, so the total field that list_item also has is blanked.
			tvTotal.setText("");
			lastItemWasHeader = false;
		}

		return view;
	}
}
