/*
 * Lists the emblem talents from the Firestore "emblem" collection in a ListView. The snapshot
 * listener registered in onCreateView rebuilds one TalentData per document on each change and sets
 * a new TalentListAdapter over the shared list; onDestroyView removes the listener so no update
 * reaches a destroyed view.
 */
package com.alrilin.mlbbguide.equipment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.alrilin.mlbbguide.R;
import com.alrilin.mlbbguide.equipment.emblem.TalentData;
import com.alrilin.mlbbguide.equipment.emblem.TalentListAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class EmblemFragment extends Fragment {

    /**
     * Reused across snapshots; each snapshot clears it before refilling, so no talent is listed
     * twice.
     */
    private ArrayList<TalentData> talentArrayList;
    private ListenerRegistration talentRegistration;
    private ListView talentList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_emblem,container,false);

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // A new list per view, so a recreated view starts empty until the first snapshot.
        talentArrayList = new ArrayList<>();
        talentList = root.findViewById(R.id.physicalTalentListView);

        // Called with the current documents and again on every change, until onDestroyView removes
        // it. Missing "image", "name" or "effect" fields come through as null.
        talentRegistration = db.collection("emblem").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@javax.annotation.Nullable QuerySnapshot queryDocumentSnapshots, @javax.annotation.Nullable FirebaseFirestoreException e) {
                // snapshot is null when the query failed
                if (queryDocumentSnapshots == null) {
                    return;
                }
                // Cleared first so the list matches the latest snapshot exactly, including removed
                // documents.
                talentArrayList.clear();
                for(DocumentSnapshot snapshot : queryDocumentSnapshots){
                    TalentData data = new TalentData();
                    data.setIcon(snapshot.getString("image"));
                    data.setName(snapshot.getString("name"));
                    data.setEffect(snapshot.getString("effect"));
                    talentArrayList.add(data);
                }
                // requireNonNull throws if a snapshot arrives while the fragment has no context.
                talentList.setAdapter(new TalentListAdapter(Objects.requireNonNull(getContext()),R.layout.emblemtalent_list_item,talentArrayList));
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onCreateView; each view creation adds one listener,
        // and this removes it.
        talentRegistration.remove();
    }
}
