/*
 * Adapts ItemGridItemDetail entries to grid cells, each showing a rounded item image and its name.
 * getView inflates a new cell on every call instead of using convertView. It then starts a Picasso
 * load that shows the error icon as a placeholder while the image downloads. Item ids are always
 * 0.
 */
package com.alrilin.mlbbguide.equipment.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilin.mlbbguide.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ItemGridAdapter extends ArrayAdapter<ItemGridItemDetail> {

    private ArrayList<ItemGridItemDetail> gridItemDetails;
    private int resource;
    private Context context;

    ItemGridAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ItemGridItemDetail> gridItemDetails) {
        super(context, resource, gridItemDetails);
        // The context is kept because getView gets the inflater from it on each call.
        this.context = context;
        this.resource = resource;
        this.gridItemDetails = gridItemDetails;
    }

    @Override
    public int getCount() {
        return gridItemDetails.size();
    }

    @Override
    public ItemGridItemDetail getItem(int position) {
        return gridItemDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against parent with attachToRoot false applies the grid's layout params
        // without adding the cell; the GridView adds it itself.
        View itemGrid = inflater.inflate(resource, parent, false );

        // Rounds the corners with a radius of 60 pixels and no margin.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(60, 0);

        TextView itemName;
        ImageView imageView;

        itemName = itemGrid.findViewById(R.id.itemGridItemName);
        imageView = itemGrid.findViewById(R.id.itemGridImage);

        // The placeholder stays visible until the load finishes.
        Picasso.get().load(gridItemDetails.get(position).getItemImageURL()).placeholder(R.drawable.item_icon_error).transform(transformation).into(imageView);
        itemName.setText(gridItemDetails.get(position).getItemName());

        return itemGrid;
    }

}
