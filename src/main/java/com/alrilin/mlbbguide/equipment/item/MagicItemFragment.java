/*
 * Shows the magic items as a grid fed live from the Firestore collection item/magic/magic and
 * opens a detail dialog when a cell is tapped. onCreate sets up an interstitial ad, and
 * onCreateView registers both the snapshot listener and the click handler. Every snapshot rebuilds
 * itemDetails and sets a matching grid adapter, and the click handler reads that list by the
 * tapped index. The grid shows nothing until the first snapshot arrives, so no tap can come before
 * the list exists. onDestroyView detaches the listener.
 */
package com.alrilin.mlbbguide.equipment.item;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.alrilin.mlbbguide.R;

import java.util.ArrayList;
import java.util.Objects;

public class MagicItemFragment extends Fragment {

    private GridView gridView;
    private InterstitialAd mInterstitialAd;
    private ArrayList<ItemGridItemDetail> itemDetails;
    /**
     * Holds the index of the tapped cell between the click and the lookup in itemDetails.
     */
    private int position;


    /**
     * One getter is made per view and reused by each tap.
     */
    private ItemDialogGetter dialogGetter;
    /**
     * Registration handle, removed in onDestroyView.
     */
    private ListenerRegistration itemRegistration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(Objects.requireNonNull(getContext()));
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad starts loading at creation, so it may be ready when the first cell is tapped.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_magic_item, container, false);

        gridView = view.findViewById(R.id.magicItemGrid);

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        dialogGetter = new ItemDialogGetter();

        // Called with the current documents and then again each time the magic collection changes.
        itemRegistration = db.collection("item").document("magic").collection("magic")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException e) {
                        // snapshot is null when the query failed
                        if (snapshots == null) {
                            return;
                        }

                        // A fresh list per snapshot, handed to a fresh adapter, so old and new
                        // data never mix.
                        itemDetails = new ArrayList<>();

                        for (DocumentSnapshot snapshot : snapshots){
                            ItemGridItemDetail detail = new ItemGridItemDetail();
                            // Each cell takes its name and image URL from the document's "name"
                            // and "image" fields; a missing field leaves null.
                            detail.setItemName(snapshot.getString("name"));
                            detail.setItemImageURL(snapshot.getString("image"));
                            itemDetails.add(detail);
                        }

                        // Setting the adapter redraws the grid with the new list.
                        gridView.setAdapter(new ItemGridAdapter(Objects.requireNonNull(getContext()), R.layout.item_grid_item, itemDetails));
                    }

                });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // For example, tapping the fifth cell stores 4, which picks the fifth entry of
                // itemDetails.
                MagicItemFragment.this.position = position;

                // The ad appears only when one has loaded; the dialog opens either way.
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }

                // After the ad closes, another is requested so the next tap can show one.
                mInterstitialAd.setAdListener(new AdListener(){

                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });

                // "magic" selects both the document and the subcollection in the path the dialog
                // queries.
                dialogGetter.getItemDetailDialog(getContext(), "magic",
                        itemDetails.get(MagicItemFragment.this.position).getItemName(),
                        itemDetails.get(MagicItemFragment.this.position).getItemImageURL());
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the registration stops updates from reaching a grid whose view has been
        // destroyed.
        itemRegistration.remove();
    }
}
