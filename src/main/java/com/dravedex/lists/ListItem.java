/*
 * Plain holder for a row's three strings and its icon resource id. The fields are public and
 * mutable, alongside the getters.
 */
package com.dravedex.lists;

import com.dravedex.main.R;

public class ListItem {

  public String first = null;
  public String second = null;
  public String third = null;
  /**
   * The constructor always replaces this default with its icon argument.
   */
  public int icon = R.drawable.ic_launcher;

  public ListItem(String first, String second, String third, int icon) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.icon = icon;
  }

  public String getFirstElement() {
    return first;
  }

  public String getSecondElement() {
    return second;
  }

  public String getThirdElement() {
    return third;
  }

  public int getIcon() {
    return icon;
  }
}
