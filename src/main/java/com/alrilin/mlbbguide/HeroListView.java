/*
 * Lists the heroes of one role. onCreate listens on hero/{roleDocument}/List, turns each snapshot
 * document into a HeroDetail and shows the list through HeroListAdapter. heroDetails is replaced
 * on every snapshot and also read by the click handler, so a tapped position indexes the list
 * behind the most recently set adapter. A tap shows an interstitial ad if one is loaded and starts
 * HeroDetailViewer with that hero's fields and the same roleDocument extra. onDestroy removes the
 * listener.
 */
package com.alrilin.mlbbguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

import javax.annotation.Nullable;

public class HeroListView extends AppCompatActivity {

    private ListView listView;
    /**
     * Reassigned in getView for each row that is bound, so it only ever refers to the logo view of
     * the row drawn last.
     */
    private ImageView roleLogo;
    private InterstitialAd mInterstitialAd;
    private Intent intent;
    /**
     * Replaced on each snapshot and read on row clicks; it stays null until the first snapshot
     * arrives.
     */
    private ArrayList<HeroDetail> heroDetails;
    private ListenerRegistration heroRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hero_list_view);

        // Sets up the ads SDK before the first ad request below.
        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Starts loading the first interstitial; isLoaded stays false until that load finishes.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        listView = findViewById(R.id.heroList);
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        // The roleDocument extra is required, and requireNonNull throws if the extras or the value
        // are missing. Each document in the List collection is one hero.
        heroRegistration = firestore.collection("hero")
                .document(Objects.requireNonNull(Objects.requireNonNull(getIntent().getExtras()).getString("roleDocument")))
                .collection("List")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot documentSnapshots, @Nullable FirebaseFirestoreException e) {
                        // snapshot is null when the query failed
                        if (documentSnapshots == null) {
                            return;
                        }
                        // A new list per snapshot; the adapter built below gets this same list, so
                        // click positions match the rows shown.
                        heroDetails = new ArrayList<HeroDetail>();
                        for (DocumentSnapshot snapshot : documentSnapshots) {
                            HeroDetail heroDetail = new HeroDetail();
                            heroDetail.setName(snapshot.getString("name"));
                            heroDetail.setSpecialty(snapshot.getString("specialty"));
                            heroDetail.setRole(snapshot.getString("role"));
                            heroDetail.setImage(snapshot.getString("image"));
                            heroDetails.add(heroDetail);
                        }
                        listView.setAdapter(new HeroListAdapter(R.layout.hero_row, heroDetails));
                    }
                });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The ad is shown only when it has finished loading, and the detail screen is
                // started whether an ad showed or not.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                intent = new Intent(HeroListView.this, HeroDetailViewer.class);
                intent.putExtra("image",heroDetails.get(position).getImage());
                intent.putExtra("name", heroDetails.get(position).getName());
                intent.putExtra("role",heroDetails.get(position).getRole());
                intent.putExtra("specialty",heroDetails.get(position).getSpecialty());
                // Passes on the same roleDocument, which HeroDetailViewer uses both as a Firestore
                // document ID and as the role name for its logo.
                intent.putExtra("roleDocument",Objects.requireNonNull(getIntent().getExtras()).getString("roleDocument"));
                startActivity(intent);
                // Each click sets a new listener that replaces the old one. After an ad closes it
                // loads a fresh ad, so later clicks can show one again.
                mInterstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
            }
        });
    }

    /**
     * Holds one hero's name, role, specialty and image URL; any of these may be null when the
     * document lacks that field.
     */
    class HeroDetail {
        private String name;
        private String role;
        private String specialty;
        private String image;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        String getRole() {
            return role;
        }

        void setRole(String role) {
            this.role = role;
        }

        String getSpecialty() {
            return specialty;
        }

        void setSpecialty(String specialty) {
            this.specialty = specialty;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    public class HeroListAdapter extends ArrayAdapter<HeroDetail> {
        int resource;
        ArrayList<HeroDetail> arrayList;
        LayoutInflater inflater;

        /**
         * The outer activity is the context, so the inflater below comes from the activity's
         * getSystemService.
         */
        HeroListAdapter(int resource, ArrayList<HeroDetail> objects) {
            super(HeroListView.this, resource, objects);
            this.resource = resource;
            this.arrayList = objects;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Returns the size of the snapshot list; an empty List collection shows no rows.
            return arrayList.size();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = convertView;

            // Inflates a new row only when there is no recycled view to reuse.
            if (convertView == null)
                view = inflater.inflate(resource, null);

            ImageView heroPhoto = view.findViewById(R.id.heroPhoto);
            roleLogo = view.findViewById(R.id.heroRoleLogo);
            // Every row gets the logo of the role from the intent's roleDocument extra, not from
            // the hero's own role field.
            setRoleLogo(Objects.requireNonNull(HeroListView.this.getIntent().getExtras()).getString("roleDocument"));
            TextView name = view.findViewById(R.id.heroName);
            TextView specialty = view.findViewById(R.id.heroSpecialty);
            TextView role = view.findViewById(R.id.heroRole);
            // The catch only covers exceptions thrown while building the request; load failures
            // show the error drawable instead.
            try {
                Picasso.get()
                        .load(arrayList.get(position).getImage())
                        .error(R.drawable.hero_image_error)
                        .placeholder(R.drawable.hero_image_error)
                        .into(heroPhoto);
            } catch (Exception e) {
                Toast.makeText(HeroListView.this, "Error Image Loading", Toast.LENGTH_SHORT).show();
            }
            name.setText(arrayList.get(position).getName());
            role.setText(arrayList.get(position).getRole());
            specialty.setText(arrayList.get(position).getSpecialty());
            return view;
        }
    }

    // Role Logo Set
    public void setRoleLogo(String role) {
        // Same mapping as in HeroDetailViewer. A null role throws NullPointerException, and an
        // unknown value leaves the logo unchanged.
        switch (role) {
            case "Tank": {
                roleLogo.setImageResource(R.drawable.tank_logo);
                break;
            }
            case "Assassin": {
                roleLogo.setImageResource(R.drawable.assassin_logo);
                break;
            }
            case "Marksman": {
                roleLogo.setImageResource(R.drawable.marksman_logo);
                break;
            }
            case "Fighter": {
                roleLogo.setImageResource(R.drawable.fighter_logo);
                break;
            }
            case "Mage": {
                roleLogo.setImageResource(R.drawable.mage_logo);
                break;
            }
            case "Support": {
                roleLogo.setImageResource(R.drawable.support_logo);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen at once, which leads to onDestroy.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops hero snapshots so the callback no longer touches the list view of a destroyed
        // activity.
        heroRegistration.remove();
    }
}
