/*
 * Builds one list row by inflating id_list_view into itself and filling an icon and three text
 * views from a ListItem. Each optional part is hidden when it is absent: an icon of -1, or a null
 * second or third element.
 */
package com.dravedex.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravedex.main.R;

class ElementAdapterLinear extends LinearLayout {

  public ElementAdapterLinear(Context context, ListItem element) {
    super(context);

    View.inflate(context, R.layout.id_list_view, this);
    //Layout XML , First ITEM
    ImageView imageIcon = (ImageView) findViewById(R.id.icon);
    int icon = element.getIcon();
    // -1 marks a row with no icon. Any other value is passed to setImageResource as a resource id.
    if (icon == -1) {
      imageIcon.setVisibility(View.GONE);
    } else {
      imageIcon.setImageResource(icon);
    }
    TextView itemTitle = (TextView) findViewById(R.id.item_title);
    itemTitle.setText(element.getFirstElement());

    //Layout XML , Second Item
    TextView itemDescription = (TextView) findViewById(R.id.item_description);
    // Visibility is set in both branches, so the row shows correctly whatever default the layout
    // gives these views.
    if (element.getSecondElement() == null) {
      itemDescription.setVisibility(View.GONE);
    } else {
      itemDescription.setText(element.getSecondElement());
      itemDescription.setVisibility(View.VISIBLE);
    }

    //Layout XML , Third Item
    TextView thirdElement = (TextView) findViewById(R.id.third_item);
    if (element.getThirdElement() == null) {
      thirdElement.setVisibility(View.GONE);
    } else {
      thirdElement.setText(element.getThirdElement());
      thirdElement.setVisibility(View.VISIBLE);
    }
  }
}
