package com.fensaria.shoppinglist2.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.adapters.MyDetailListAdapter;
import com.fensaria.shoppinglist2.classes.Category;
import com.fensaria.shoppinglist2.classes.Item;
import com.fensaria.shoppinglist2.db.Constants;
import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

import java.util.ArrayList;

/**
 * Clase que muestra la lista actual
 */
public class TabCurrentItems extends ListFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private MyDetailListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		Constants.currentList.setItems(Item.getListItems(getActivity(), Constants.currentList.getId()));
		adapter = new MyDetailListAdapter(getActivity(), Constants.currentList.getItems());
		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);
		getListView().setOnItemLongClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_current_items, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.new_item, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Se ha seleccionado una opcion
		Intent i;
		switch (item.getItemId()) {
		case R.id.action_new_item:
			i = new Intent(getActivity(), AddItemActivity.class);
			i.putExtra("update", false);
			startActivity(i);

			break;
		}
		return true;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long ID) {
		ArrayList<Item> items = Constants.currentList.getItems();
		Item i = items.get(position);
		if (i.isHeader()) {
			// Un header no se mueve
			return;
		}
		// Al hacer click, debo de llevarme ese item a otra seccion del listview
		items.remove(i);
		// Se marca como habilitado o deshabilitado y dependiendo del nuevo estado, se coloca en un sitio u otro
		i.setEnabled(!i.isEnabled());
		if (!i.isEnabled()) {// Comprado
			// Compruebo si tengo un header de comprados creados. Si no esta creado, tengo que crearlo antes de insertar el item
			if (!items.get(items.size() - 1).isEnabled()) {// Comprados

			} else {// Hay que crear Header
					// Creo Header
				Item headerBoughtItems = new Item(Constants.HEADER_ITEMS_BOUGHT, getActivity().getString(R.string.header_bought_items));
				headerBoughtItems.setEnabled(false);
				headerBoughtItems.setHeader(true);
				// Inserto header en arraylist
				items.add(headerBoughtItems);

			}
			// Inserto el article al final
			items.add(i);
			// Comprobar si existe el header de la categoria del articulo. Si no lo esta se crea y se borra al final el si no hay nada dentro
			Constants.currentList.checkCategory(i.getCategory());

		} else {// Comprar
			int pos;
			boolean found = false;
			// Busco la primera posicion de un item con la categoria pasada
			pos = 0;// Valor por defecto
			while (pos < Constants.currentList.getLasPositionEnabledItems() && !found) {
				if (items.get(pos).getCategory() == i.getCategory()) {
					found = true;
				} else {
					pos++;
				}
			}
			// Inserto el item en el arraylist de items
			if (!found) {// No hay ninguna categoria como tal
							// pos tiene el valor de la ultima posicion con valor + 1 para insertar en la posicion
				pos = Constants.currentList.getLasPositionEnabledItems();
				// Creo Header
				Item header = new Item(Constants.HEADER_ITEMS,
						Category.getNameFromId(DBSQLiteHelper.createDBSQLiteHelper(getActivity()), i.getCategory()));
				header.setCategory(i.getCategory());
				header.setHeader(true);
				items.add(pos, header);
				pos++;
				// Inserto header en arraylist
			} else {// Hay algun item de la categoria del header entonces pos tiene su posicion
				pos++;// Incrementamos pos para que inserte el nuevo item despues del item encontrado de la categoria
			}

			items.add(pos, i);

			// Compruebo si el header de comprados ha quedado vacio
			if (!items.get(items.size() - 1).isEnabled() && items.get(items.size() - 1).isHeader()) {// No quedan articulos comprados
				// En este caso hay que eliminar el ultimo
				items.remove(items.size() - 1);
			}

		}
		// Actualizo el item en la BBDD
		Constants.currentList.updateItemInDB(i, getActivity());

		// Compruebo que no haya categorias vacias como headers y eliminalas
		Constants.currentList.removeEmptyCategories();
		// Actualizo listView
		adapter.notifyDataSetChanged();

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long ID) {
		// Mantenemos pulsado
		Item i = Constants.currentList.getItems().get(position);
		if (i.isHeader()) {
			// No se realiza ninguna accion
		} else {
			// Se muestra menu contextual
			contextItemSelected(i);
		}
		return true;
	}

	private void contextItemSelected(final Item i) {
		String[] options = { getString(R.string.menu_delete_item) };
		// Creamos el alert
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(i.getName()).setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Borro el producto de la lista actual
				Constants.currentList.removeItem(i, getActivity());
				// Redibujamos la lista
				adapter.notifyDataSetChanged();

				dialog.dismiss();
			}

		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
