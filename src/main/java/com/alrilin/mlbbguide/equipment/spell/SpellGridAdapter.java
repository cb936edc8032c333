/*
 * Turns a list of SpellDetailList into grid cells. getView inflates the layout passed to the
 * constructor, sets the spell name, and has Picasso load the icon address into the cell. The same
 * list object goes to ArrayAdapter, which uses it for the count, and is also kept here for
 * getView.
 */
package com.alrilin.mlbbguide.equipment.spell;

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

/**
 * Adapter for the battle spell grid. Each cell shows the spell's icon and name.
 */
public class SpellGridAdapter extends ArrayAdapter<SpellDetailList> {

    private ArrayList<SpellDetailList> spellDetailLists;
    private int resource;
    private LayoutInflater inflater;

    public SpellGridAdapter(@NonNull Context context, int resource, @NonNull ArrayList<SpellDetailList> spellDetailLists) {
        super(context, resource, spellDetailLists);
        this.resource = resource;
        this.spellDetailLists = spellDetailLists;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Each call inflates a new cell and does not use convertView. Passing the parent with
        // attachToRoot false lets the cell take its layout parameters from the grid, which then
        // attaches the cell itself.
        View spellGrid = inflater.inflate(resource, parent, false);

        ImageView spellIcon = spellGrid.findViewById(R.id.battleSpellGridIcon);
        TextView spellName = spellGrid.findViewById(R.id.battleSpellGridName);

        // item_icon_error stays in the cell until Picasso delivers the image. Picasso loads off
        // the main thread, so a cell that has just been built still shows this resource.
        Picasso.get().load(spellDetailLists.get(position).getIconURL()).placeholder(R.drawable.item_icon_error).into(spellIcon);
        spellName.setText(spellDetailLists.get(position).getName());

        return spellGrid;
    }
}
