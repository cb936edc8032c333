/*
 * Shows the battle spells from the Firestore "spell" collection as a grid with a detail panel of
 * icon, name, cooldown and description. Each snapshot rebuilds the spell list, sets a new
 * SpellGridAdapter over it and fills the panel with a random spell; tapping a cell fills the panel
 * with that spell. The "fontSetting" preference saved by MainActivity decides the text: "unicode"
 * passes the cooldown and description through sanZtoU.ZawGyiToUni, any other value shows them as
 * stored. The listener starts in onCreateView and is removed in onDestroyView.
 */
package com.alrilin.mlbbguide.equipment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.alrilin.mlbbguide.R;
import com.alrilin.mlbbguide.equipment.spell.SpellDetailList;
import com.alrilin.mlbbguide.equipment.spell.SpellGridAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import san.zgyi.uni.SanZtoU;

public class BattleSpellFragment extends Fragment {

    /**
     * Shared by the listener, the grid adapter and the click handler, so a grid position is also
     * an index into this list.
     */
    private ArrayList<SpellDetailList> spellDetailLists;
    private ListenerRegistration spellRegistration;
    /**
     * Created per view with the hosting activity; only the "unicode" branches use it.
     */
    private SanZtoU sanZtoU;

    private GridView gridView;
    private ImageView spellIcon;
    private TextView spellName, spellCooldown, spellDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View broot = inflater.inflate(R.layout.fragment_battle_spell,container,false);

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        spellDetailLists = new ArrayList<>();
        gridView = broot.findViewById(R.id.battleSpellGrid);

        // getActivity() is non-null here because the view is being created for an attached
        // fragment.
        sanZtoU = new SanZtoU(getActivity());
        spellIcon = broot.findViewById(R.id.fragmentBattleSpellIcon);
        spellName = broot.findViewById(R.id.fragmentBattleSpellName);
        spellCooldown = broot.findViewById(R.id.fragmentBattleSpellCooldown);
        spellDetail = broot.findViewById(R.id.fragmentBattleSpellDetail);

        // Called with the current documents and again on every change, until onDestroyView removes
        // it. getString returns null for any field a document lacks.
        spellRegistration = db.collection("spell").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@javax.annotation.Nullable QuerySnapshot queryDocumentSnapshots, @javax.annotation.Nullable FirebaseFirestoreException e) {
                // snapshot is null when the query failed
                if (queryDocumentSnapshots == null) {
                    return;
                }
                spellDetailLists.clear();
                for(DocumentSnapshot snapshot : queryDocumentSnapshots){
                    SpellDetailList detailList = new SpellDetailList();
                    detailList.setName(snapshot.getString("name"));
                    detailList.setIconURL(snapshot.getString("image"));
                    detailList.setCooldown(snapshot.getString("cooldown"));
                    detailList.setDetail(snapshot.getString("detail"));
                    spellDetailLists.add(detailList);
                }
                // requireNonNull throws if a snapshot arrives while the fragment has no context.
                gridView.setAdapter(new SpellGridAdapter(Objects.requireNonNull(getContext()),R.layout.battlespell_grid_item,spellDetailLists));
                // Runs after the list is filled, so the random pick can only land on current data.
                setupBattleSpellDetail();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from spellDetailLists, so position is a valid index into
                // it.
                setBattleSpellDetail(position);
            }
        });

        return broot;
    }

    @SuppressLint("SetTextI18n")
    private void setupBattleSpellDetail() {
        // Takes one of the first twelve spells, or of all of them when there are fewer. With none
        // the panel stays as it is.
        if (spellDetailLists.isEmpty()) {
            return;
        }
        // With 5 spells nextInt(5) picks 0 to 4; with 20 it picks 0 to 11, so only the first
        // twelve can appear.
        int index = new Random().nextInt(Math.min(12, spellDetailLists.size()));
        Picasso.get().load(spellDetailLists.get(index).getIconURL()).placeholder(R.drawable.item_icon_error).into(spellIcon);
        spellName.setText(spellDetailLists.get(index).getName());
        switch (readFont()){
            case "zawgyi":
                // String concatenation turns a missing cooldown into the text "null".
                spellCooldown.setText("Cooldown: " + spellDetailLists.get(index).getCooldown() + " Seconds");
                spellDetail.setText(spellDetailLists.get(index).getDetail());
                break;
            case "unicode":
                // The whole label, including the English words, goes through ZawGyiToUni with true
                // as its second argument.
                spellCooldown.setText(sanZtoU.ZawGyiToUni("Cooldown: " + spellDetailLists.get(index).getCooldown() + " Seconds",true));
                spellDetail.setText(sanZtoU.ZawGyiToUni(spellDetailLists.get(index).getDetail(),true));
                break;
            // Covers "" (no saved choice) and any unknown value, matching the zawgyi branch.
            default:
                spellCooldown.setText("Cooldown: " + spellDetailLists.get(index).getCooldown() + " Seconds");
                spellDetail.setText(spellDetailLists.get(index).getDetail());
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void setBattleSpellDetail(int index) {
        Picasso.get().load(spellDetailLists.get(index).getIconURL()).placeholder(R.drawable.item_icon_error).into(spellIcon);
        spellName.setText(spellDetailLists.get(index).getName());
        switch (readFont()){
            case "zawgyi":
                spellCooldown.setText("Cooldown: " + spellDetailLists.get(index).getCooldown() + " Seconds");
                spellDetail.setText(spellDetailLists.get(index).getDetail());
                break;
            case "unicode":
                spellCooldown.setText(sanZtoU.ZawGyiToUni("Cooldown: " + spellDetailLists.get(index).getCooldown() + " Seconds",true));
                spellDetail.setText(sanZtoU.ZawGyiToUni(spellDetailLists.get(index).getDetail(),true));
                break;
            default:
                spellCooldown.setText("Cooldown: " + spellDetailLists.get(index).getCooldown() + " Seconds");
                spellDetail.setText(spellDetailLists.get(index).getDetail());
                break;
        }
    }

    private String readFont(){
        Context context = getActivity();
        // Throws if the fragment is detached, because getActivity() is then null.
        SharedPreferences readData = Objects.requireNonNull(context).getSharedPreferences("fontSetting", Context.MODE_PRIVATE);
        // "" comes back when the font dialog has never been confirmed, which lands in the default
        // branch.
        return readData.getString("name","");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops updates that would otherwise set adapters on the destroyed view.
        spellRegistration.remove();
    }
}
