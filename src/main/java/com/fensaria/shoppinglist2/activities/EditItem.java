/*
 * Shows the edit_item_activity layout and nothing more; it reads no extras and sets no listeners.
 */
package com.fensaria.shoppinglist2.activities;

import android.app.Activity;
import android.os.Bundle;

import com.fensaria.shoppinglist2.R;

public class EditItem extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_item_activity);
    }
}
