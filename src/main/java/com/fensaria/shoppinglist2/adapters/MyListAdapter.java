package com.fensaria.shoppinglist2.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.classes.List;
import com.fensaria.shoppinglist2.db.Utils;

import java.util.ArrayList;

/**
 * This class is the adapter of the view List. The same adapter when activity is
 * choosing lists
 * 
 * 
 */
public class MyListAdapter extends BaseAdapter implements Filterable {
    /**
     * originalLists is everything given to the constructor and filteredLists is what is shown.
     * Both start as the same list object. Count, item and view lookups always read filteredLists.
     */
    private ArrayList<List> originalLists;
    private ArrayList<List> filteredLists;
    private Activity activity;

    /**
     * This is the constructor
     * 
     * @param activity
     *            The activity where we will work with the List adapter
     * @param lists
     *            All lists in database
     * 
     */
    public MyListAdapter(Activity activity, ArrayList<List> lists) {
        super();
        this.activity = activity;
        this.originalLists = lists;
        this.filteredLists = lists;
    }

    @Override
    public int getCount() {
        return filteredLists.size();
    }

    @Override
    public Object getItem(int pos) {
        return filteredLists.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id changes whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Inflate only when the widget offers no recycled row. All fields are rebound below either
        // way.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_item, null, true);
        }
        List currentList = this.filteredLists.get(position);
        ImageView img = (ImageView) rowView.findViewById(R.id.customImage);
        if (currentList.getImage() == null || currentList.getImage().isEmpty()) {
            Drawable drawable = rowView.getResources().getDrawable(
                    android.R.drawable.ic_menu_camera);
            img.setImageDrawable(drawable);
        } else {
            img.setImageBitmap(Utils.scaleBitmap(activity, currentList
                    .getImage(), 1024, 1024));
        }
        TextView textName = (TextView) rowView.findViewById(R.id.tvName);
        textName.setText(currentList.getName());

        TextView textAmount = (TextView) rowView
                .findViewById(R.id.tvTotalItems);
        // For example, a total of 3 shows "3 " followed by the item string resource.
        textAmount.setText(currentList.getTotal() + " "
                + rowView.getResources().getString(R.string.item));

        return rowView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                    FilterResults results) {
                // Filter calls this on the UI thread after performFiltering. It swaps the shown
                // list and then refreshes the view.
                filteredLists = (ArrayList<List>) results.values; // has the
                                                                  // filtered
                                                                  // values
                notifyDataSetChanged(); // notifies the data with new filtered
                                        // values
            }

            // Filter runs this off the UI thread. It only reads originalLists and builds a new
            // list, so the shown list is untouched until publishResults.
            @Override
            protected FilterResults performFiltering(CharSequence textToFilter) {
                FilterResults results = new FilterResults(); // Holds the results
                                                             // of a filtering
                                                             // operation in
                                                             // values
                /********
                 * 
                 * If text to filter is null or empty we set the initial value
                 * of lists that we got in adapter constructor and return it.
                 * 
                 ********/
                if (textToFilter == null || (textToFilter.length() == 0)) {
                    // Empty or null text hands back the original list object itself, not a copy.
                    results.values = originalLists; // We set the initial result
                                                    // to all lists
                    results.count = originalLists.size(); // The number of lists
                                                          // that will be shown

                } else {
                    /********
                     * 
                     * If the textToFilter is not empty we perform our filter
                     * 
                     ********/
                    ArrayList<List> filterLists = new ArrayList<List>();

                    for (List l : originalLists) {
                        // This is a case-sensitive substring match. With names "Weekly" and
                        // "Party", the filter "ek" keeps only "Weekly", and "wee" keeps neither.
                        if (l.getName().contains(textToFilter))
                            filterLists.add(l); // The element where name
                                                // matches, we add it to the new
                                                // array of lists
                    }
                    results.values = filterLists; // This is the array of
                                                  // filtered lists that will be
                                                  // shown
                    results.count = filterLists.size();
                }
                return results;
            }

        };
    }
}
