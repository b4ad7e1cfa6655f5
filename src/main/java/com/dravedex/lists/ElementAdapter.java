/*
 * Backs an Android list with a list of ListItem, holding the caller's list by reference rather
 * than a copy. getView builds a new ElementAdapterLinear row on every call and ignores
 * convertView. Item ids are just positions.
 */
package com.dravedex.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ElementAdapter extends BaseAdapter {

  private Context context;
  private List<ListItem> elementList;

  public ElementAdapter(Context context, List<ListItem> elementList) {
    this.context = context;
    this.elementList = elementList;
  }

  @Override
  public int getCount() {
    return elementList.size();
  }

  @Override
  public Object getItem(int position) {
    return elementList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItem e = elementList.get(position);
    return new ElementAdapterLinear(context, e);
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  /**
   * Keeps items whose title starts with the constraint, ignoring case. Each match is returned as
   * a copy.
   */
  public ArrayList<ListItem> getFilteredData(CharSequence constraint) {
    ArrayList<ListItem> filtered = new ArrayList<>();

    for (int i = 0; i < elementList.size(); i++) {
      ListItem element = elementList.get(i);
      String data = element.getFirstElement();
      int checkIcon = element.getIcon();
      ListItem item;

      // Both sides are lowercased, so an empty constraint keeps every item. A null title or a null
      // constraint throws NullPointerException.
      if (data.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
        // Both branches copy the same fields, so each match becomes a new ListItem with equal
        // values.
        if (element.getThirdElement() == null) {
          item = new ListItem(data, element.getSecondElement(), null, checkIcon);
        } else {
          item = new ListItem(data, element.getSecondElement(), element.getThirdElement(),
              checkIcon);
        }
        filtered.add(item);
      }
    }
    // The returned list does not replace elementList, so the shown rows stay unfiltered unless the
    // caller swaps the adapter's data.
    notifyDataSetChanged();
    return filtered;
  }
}
