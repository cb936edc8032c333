/*
 * Builds the main screen: a toolbar tied to a navigation drawer, a banner ad, an image flipper
 * whose slide URLs come from a live Firestore query, and handlers that open other screens. The
 * snapshot listener registered in onCreate refills one shared URL list and wraps it in a new
 * FlipperAdapter; onDestroy removes that listener. The drawer's font item opens a dialog whose two
 * checkboxes act as a pair, and its confirm button stores the choice under "name" in the
 * "fontSetting" preferences. BattleSpellFragment reads that same preference to pick how it shows
 * text.
 */
package com.alrilin.mlbbguide;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private AdapterViewFlipper imageSlider;
    /**
     * One list instance for the activity's lifetime; the listener clears and refills it, and every
     * FlipperAdapter built from it holds the same object.
     */
    private ArrayList<String> slideImage;
    private DrawerLayout drawer;
    /**
     * Both are set only when the font dialog is built, so onClick, checkMark and fontName need
     * that dialog to have been opened first.
     */
    private CheckBox zawgyi, unicode;
    private Dialog settingDialog;
    /**
     * Kept so onDestroy can stop the Firestore callbacks.
     */
    private ListenerRegistration slideRegistration;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        slideImage = new ArrayList<String>();
        imageSlider = findViewById(R.id.view_flipper);

        // Firestore calls this once with the current documents and again on every change, until
        // onDestroy removes it. Each document's "image" field is taken as one slide URL.
        slideRegistration = db.collection("ads").document("MainActivity").collection("slide").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                // snapshot is null when the query failed
                if (queryDocumentSnapshots == null) {
                    return;
                }
                slideImage.clear();
                for(DocumentSnapshot document : queryDocumentSnapshots){
                    slideImage.add(document.getString("image"));
                }
                // A new adapter is set on each snapshot so the flipper rebuilds from the refreshed
                // list.
                imageSlider.setAdapter(new FlipperAdapter(slideImage));
            }
        });
        // Lets the flipper begin cycling slides by itself once it has an adapter.
        imageSlider.setAutoStart(true);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // While the drawer is open, back only closes it; the activity finishes only when the
        // drawer is already shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would keep writing to the list and setting adapters on views
        // of a destroyed activity.
        slideRegistration.remove();
    }

    /**
     * Feeds the flipper one view per slide URL, with the image loaded asynchronously by Picasso.
     */
    class FlipperAdapter extends ArrayAdapter<String>{

        private ArrayList<String> photoURL;
        private LayoutInflater inflater;

        FlipperAdapter(ArrayList<String> photoURL) {
            // The same list goes to the superclass and to photoURL, so ArrayAdapter and getCount
            // see identical data.
            super(MainActivity.this, R.layout.viewflipper_item, photoURL);
            this.photoURL = photoURL;
            inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount(){
            return photoURL.size();
        }

        @NonNull
        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View rowView;
            // A fresh view is inflated on every call; convertView is never reused.
            rowView = inflater.inflate(R.layout.viewflipper_item,null);
            ImageView image = rowView.findViewById(R.id.flipperImage);
            try{
                // The preload drawable shows both while the image loads and if the load fails; any
                // exception thrown while starting the load is caught, so a view is still returned.
                Picasso.get().load(photoURL.get(position))
                        .placeholder(R.drawable.preload)
                        .error(R.drawable.preload)
                        .into(image);
            }catch (Exception e){
            }
            return rowView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.font_setting) {
            // A new dialog is built each time the item is chosen, which also reassigns the
            // checkbox fields.
            settingDialog = new Dialog(this);
            // Back presses and outside touches do not close it; only the confirm button dismisses
            // it.
            settingDialog.setCancelable(false);
            settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            settingDialog.setContentView(R.layout.font_setting_dialog);

            zawgyi = settingDialog.findViewById(R.id.zawgyi);
            unicode = settingDialog.findViewById(R.id.unicode);
            Button confirmButton = settingDialog.findViewById(R.id.fontSettingConfirmButton);

            // Called before the listeners are attached, so the boxes open showing the stored
            // choice ("zawgyi" when nothing is stored yet).
            checkMark();

            zawgyi.setOnClickListener(this);
            unicode.setOnClickListener(this);
            confirmButton.setOnClickListener(this);

            settingDialog.show();
        }

        // Runs for every drawer item, including the font item after its dialog is shown.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void heroDetail(View view) {

        // Opens the hero role screen; this activity stays on the back stack.
        Intent intent = new Intent(this,HeroRoleActivity.class);
        startActivity(intent);
    }

    public void jungleDetail(View view) {

    }

    public void equipment(View view) {

        Intent intent = new Intent(this,EquipmentActivity.class);
        startActivity(intent);
    }

    public void updateNews(View view) {

    }

    public void gemsShop(View view) {

    }

    public void wallpaper(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Clicking a box always leaves it checked and clears the other, so the pair acts like
            // radio buttons and one is always set.
            case R.id.zawgyi:
                zawgyi.setChecked(true);
                unicode.setChecked(false);
                break;
            case R.id.unicode:
                zawgyi.setChecked(false);
                unicode.setChecked(true);
                break;
            case R.id.fontSettingConfirmButton:
                // saveFont stores the current box state; readFont then reads the value back.
                saveFont();
                readFont();
                settingDialog.dismiss();
                // The closed dialog's boxes go back to zawgyi; the next opening builds a new
                // dialog and checkMark sets it from the stored value.
                zawgyi.setChecked(true);
                unicode.setChecked(false);
                break;
        }
    }

    private String readFont(){
        SharedPreferences readData = getSharedPreferences("fontSetting",MODE_PRIVATE);
        // Returns "" when nothing has been saved yet; checkMark treats "" like "zawgyi".
        return readData.getString("name","");
    }

    private void saveFont(){
        // The choice must be read here, before checkMark, because checkMark resets the boxes to
        // the previously stored value.
        String font = fontName();

        checkMark();

        SharedPreferences savedData = getSharedPreferences("fontSetting",MODE_PRIVATE);
        SharedPreferences.Editor editor = savedData.edit();
        editor.putString("name",font);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // readFont right after sees the new value.
        editor.apply();
        Toast.makeText(this,"Font Changed",Toast.LENGTH_SHORT).show();
    }

    private void checkMark(){
        // Any stored value other than "unicode", including "", checks zawgyi.
        switch (readFont()) {
            case "zawgyi":
                zawgyi.setChecked(true);
                unicode.setChecked(false);
                break;
            case "unicode":
                zawgyi.setChecked(false);
                unicode.setChecked(true);
                break;
            default:
                zawgyi.setChecked(true);
                unicode.setChecked(false);
                break;
        }
    }

    private String fontName(){
        // Zawgyi wins if both boxes are checked, and it is also the result if neither is.
        if (zawgyi.isChecked()){
            return "zawgyi";
        }
        if (unicode.isChecked()){
            return "unicode";
        }
        return "zawgyi";
    }

}
