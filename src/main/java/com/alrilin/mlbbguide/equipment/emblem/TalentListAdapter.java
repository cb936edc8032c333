/*
 * Shows talent rows, each with an icon loaded by Picasso plus a name and an effect text taken from
 * TalentData. getView recycles the row view handed back by the list, finds its three child views
 * and fills them. It reads the "name" key of the private "fontSetting" preferences on every call,
 * so a changed setting appears on the next row drawn. getCount and getItem read the same list that
 * was passed to the constructor.
 */
package com.alrilin.mlbbguide.equipment.emblem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

import san.zgyi.uni.SanZtoU;

public class TalentListAdapter extends ArrayAdapter<TalentData> {

    private ArrayList<TalentData> talentData;
    private int resource;
    private LayoutInflater inflater;

    public TalentListAdapter(@NonNull Context context, int resource, ArrayList<TalentData> talentData){
        super(context, resource, talentData);
        this.resource = resource;
        this.talentData = talentData;
        // The inflater is fetched once here and reused for every row that has no recycled view.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return talentData.size();
    }

    @Nullable
    @Override
    public TalentData getItem(int position) {
        return talentData.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A null convertView means no row is free for reuse; a recycled row keeps its children,
        // and the code below overwrites them.
        if(convertView == null){
            convertView = inflater.inflate(resource, null);
        }

        SanZtoU sanZtoU = new SanZtoU(new Activity().getParent());
        ImageView talentIcon;
        TextView  talentName, talentDetail;

        talentIcon = convertView.findViewById(R.id.talentIcon);
        talentName = convertView.findViewById(R.id.talentName);
        talentDetail = convertView.findViewById(R.id.talentDetail);

        // Picasso loads the icon asynchronously; a new request into a recycled ImageView takes the
        // place of any earlier one on that view.
        Picasso.get().load(talentData.get(position).getIcon()).into(talentIcon);

        // Convert texts to Unicode when the user picked the Unicode font
        switch (readFont()){
            case "zawgyi":
                talentName.setText(talentData.get(position).getName());
                talentDetail.setText(talentData.get(position).getEffect());
                break;
            case "unicode":
                talentName.setText(sanZtoU.ZawGyiToUni(talentData.get(position).getName(), true));
                talentDetail.setText(sanZtoU.ZawGyiToUni(talentData.get(position).getEffect(), true));
                break;
            // Any other value, including the empty default when no font was ever saved, shows the
            // stored text unchanged, just as the "zawgyi" case does.
            default:
                talentName.setText(talentData.get(position).getName());
                talentDetail.setText(talentData.get(position).getEffect());
        }

        return convertView;
    }

    /**
     * Returns the saved font name; when the key is absent the default value sends the switch in
     * getView to its default branch.
     */
    private String readFont(){
        SharedPreferences sp = getContext().getSharedPreferences("fontSetting", Context.MODE_PRIVATE);
        return sp.getString("name", "");
    }
}
