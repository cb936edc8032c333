/*
 * Shows one hero's detail screen. onCreate reads the hero's name, role, specialty, image URL and
 * role document from the launching intent's extras and fills the header views. It then keeps a
 * Firestore snapshot listener on the hero's skill collection for the life of the activity, and
 * each snapshot is turned into Skill objects shown through SkillAdapter. Tapping the story or
 * recommended-item icon opens a dialog with its own listener, which is removed when that dialog is
 * dismissed. The font preference from readFont decides whether stored Myanmar text is shown as is
 * or passed through SanZtoU first.
 */
package com.alrilin.mlbbguide;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import san.zgyi.uni.SanZtoU;

public class HeroDetailViewer extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set once in onCreate and never changed; it is used as a Firestore collection ID for skills,
     * as a document ID for recommended items and the story, and in both dialog titles.
     */
    private String heroName;
    private ImageView roleLogo;
    private FirebaseFirestore firestore;
    /**
     * Points at the list inside the most recently opened item dialog; the item listener's
     * callbacks write their adapter to whatever this holds.
     */
    private ListView itemList;
    private ListView skillListView;
    /**
     * Points at the text view of the most recently opened story dialog; the story listener writes
     * into it.
     */
    private TextView storyText;
    private SanZtoU sanZtoU;
    /**
     * Handle for the skill listener started in getSkillsDetail; onDestroy calls remove on it, so
     * it must be assigned during onCreate.
     */
    private ListenerRegistration skillRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_detail_viewer);

        // requireNonNull makes the activity fail at once if it was started without extras; the
        // later getExtras calls in this method rely on this check having passed.
        heroName = Objects.requireNonNull(getIntent().getExtras()).getString("name");
        String heroRole = getIntent().getExtras().getString("role");
        String heroSpecialty = getIntent().getExtras().getString("specialty");
        String heroImage = getIntent().getExtras().getString("image");
        firestore = FirebaseFirestore.getInstance();

        ImageView detailViewerHeroPhoto = findViewById(R.id.detailViewerHeroPhoto);
        roleLogo = findViewById(R.id.detailViewerHeroRoleLogo);
        TextView detailViewerHeroName = findViewById(R.id.detailViewerHeroName);
        skillListView = findViewById(R.id.skill_list);
        // Must run after roleLogo is assigned above. The roleDocument extra serves as the role
        // name here, so a value of "Tank" selects tank_logo.
        setRoleLogo(getIntent().getExtras().getString("roleDocument"));
        TextView detailViewerHeroRole = findViewById(R.id.detailViewerHeroRole);
        TextView detailViewerHeroSpecialty = findViewById(R.id.detailViewerHeroSpecialty);
        ImageView storyButton = findViewById(R.id.story);
        ImageView itemButton = findViewById(R.id.recommendItem);
        // ZawGyi UniCode Conversion
        sanZtoU = new SanZtoU(this);

        //Data
        try {
            // Picasso loads asynchronously and shows the placeholder until the request finishes,
            // or the error drawable if it fails. The catch only sees exceptions thrown while the
            // request is being built.
            Picasso.get()
                    .load(heroImage)
                    .error(R.drawable.hero_image_error)
                    .placeholder(R.drawable.hero_image_error)
                    .into(detailViewerHeroPhoto);
        } catch (Exception e) {
            Toast.makeText(this, "Error Image Loading", Toast.LENGTH_SHORT).show();
        }
        detailViewerHeroName.setText(heroName);
        detailViewerHeroRole.setText(heroRole);
        detailViewerHeroSpecialty.setText(heroSpecialty);
        // Needs firestore and heroName, both assigned above, and starts the listener that
        // onDestroy later removes.
        getSkillsDetail();
        storyButton.setOnClickListener(this);
        itemButton.setOnClickListener(this);

    }

    /**
     * Listens on hero/{roleDocument}/{heroName}, where each document is one skill. heroName is a
     * collection ID here, so it must be non-null and contain no slash. A slash would change the
     * path's segment count and make the path invalid. The listener fires again on every change to
     * that collection, until onDestroy removes it.
     */
    private void getSkillsDetail() {
        skillRegistration = firestore.collection("hero")
                .document(Objects.requireNonNull(Objects.requireNonNull(getIntent().getExtras()).getString("roleDocument")))
                .collection(heroName)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot skillDocuments, FirebaseFirestoreException e) {
                        // snapshot is null when the query failed
                        if (skillDocuments == null) {
                            return;
                        }
                        // A new list and adapter are built for each snapshot, so every change to
                        // the collection replaces the whole skill list. Rows follow the snapshot's
                        // document order, and a missing field becomes null in the Skill.
                        ArrayList<Skill> skillsArrayList = new ArrayList<>();
                        for (DocumentSnapshot skillDocument : skillDocuments) {
                            Skill skill = new Skill();
                            skill.setImage(skillDocument.getString("image"));
                            skill.setName(skillDocument.getString("name"));
                            skill.setDetail(skillDocument.getString("detail"));
                            skill.setSkill(skillDocument.getString("skill"));
                            skillsArrayList.add(skill);
                        }
                        // The outer activity is passed as the context, which the adapter uses both
                        // for its super class and for its inflater.
                        SkillAdapter skillAdapter = new SkillAdapter(HeroDetailViewer.this, R.layout.skills_row, skillsArrayList);
                        skillListView.setAdapter(skillAdapter);
                    }
                });
    }

    //InnerClassAdapter For Skills
    public class SkillAdapter extends ArrayAdapter<Skill> {
        /**
         * Kept so getView can show a Toast when building an image request throws.
         */
        private Context context;
        private int resource;
        private ArrayList<Skill> skillsList;
        private LayoutInflater inflater;

        SkillAdapter(Context mContext, int resource, ArrayList<Skill> skillArrayList) {
            super(mContext, resource, skillArrayList);
            this.context = mContext;
            this.resource = resource;
            // The same list is passed to super, so the base adapter and getCount report the same
            // size.
            this.skillsList = skillArrayList;

            // The inflater is taken once here and reused for every row that has no recycled view.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Returns the size of the list this adapter was built with; an empty snapshot gives
            // zero rows.
            return skillsList.size();
        }


        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // ListView hands back a recycled row as convertView when one is free; a new row is
            // inflated only when none is offered.
            View view = convertView;
            if (convertView == null) {
                view = inflater.inflate(resource, null);
            }
            // Arguments are corner radius 60 and margin 0, in pixels, applied to each skill icon.
            RoundedCornersTransformation imageTransform = new RoundedCornersTransformation(60, 0);
            ImageView skillsImage = view.findViewById(R.id.skillImage);
            TextView skillName = view.findViewById(R.id.skillName);
            TextView skillDetail = view.findViewById(R.id.skillDetail);
            TextView skillLong = view.findViewById(R.id.skillText);

            try {
                Picasso.get()
                        .load(skillsList.get(position).getImage())
                        .error(R.drawable.item_icon_error)
                        .placeholder(R.drawable.item_icon_error)
                        .transform(imageTransform)
                        .into(skillsImage);
            } catch (Exception e) {
                Toast.makeText(context, "Error Image Loading", Toast.LENGTH_SHORT).show();
            }
            skillName.setText(skillsList.get(position).getName());
            skillDetail.setText(skillsList.get(position).getDetail());
            // The preference is read from SharedPreferences for each row. Only "unicode" converts
            // the text with ZawGyiToUni; "zawgyi", any other value and the empty string that
            // readFont returns when nothing is saved all show the stored text.
            switch (readFont()) {
                case "zawgyi": {
                    skillLong.setText(skillsList.get(position).getSkill());
                    break;
                }
                case "unicode": {
                    skillLong.setText(sanZtoU.ZawGyiToUni(skillsList.get(position).getSkill(), true));
                    break;
                }
                default: {
                    skillLong.setText(skillsList.get(position).getSkill());
                    break;
                }
            }
            return view;
        }
    }

    /**
     * Holds the four string fields of one skill document; any of them may be null when the
     * document lacks that field.
     */
    public class Skill {
        private String name;
        private String image;
        private String skill;
        private String detail;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        String getSkill() {
            return skill;
        }

        void setSkill(String skill) {
            this.skill = skill;
        }

        String getDetail() {
            return detail;
        }

        void setDetail(String detail) {
            this.detail = detail;
        }
    }

    @SuppressLint("SetTextI18n")
    private void getRecommendItemList() {
        // Each tap builds a new dialog and registers a new snapshot listener, which is removed when
        // that dialog is dismissed.
        Dialog itemDialog = new Dialog(this, android.R.style.Theme_Holo_Light_DialogWhenLarge);
        // requestWindowFeature has to come before setContentView, because Android throws once the
        // window already has content.
        itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemDialog.setContentView(R.layout.recommend_item_dialog);
        Objects.requireNonNull(itemDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        itemDialog.setCancelable(false);
        // Tapping outside the dialog dismisses it, and every dismissal runs the dismiss listener
        // set at the end of this method.
        itemDialog.setCanceledOnTouchOutside(true);
        itemDialog.show();

        TextView itemDialogTitle = itemDialog.findViewById(R.id.recommendItemDialogTitle);
        // Uses the heroName extra as is, so a hero named "Alucard" gives the title "Alucard
        // Recommend Item".
        itemDialogTitle.setText(heroName + " Recommend Item");
        itemList = itemDialog.findViewById(R.id.recommendItemList);

        // Listens on item/recommend/recommend/{heroName}/item. heroName is a document ID here, so
        // it must be non-null and must not contain a slash. Each document in that collection is
        // one item set with a name and up to six image URLs.
        final ListenerRegistration itemRegistration = firestore.collection("item")
                .document("recommend")
                .collection("recommend")
                .document(heroName)
                .collection("item")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot documentSnapshots, @Nullable FirebaseFirestoreException e) {
                        // snapshot is null when the query failed
                        if (documentSnapshots == null) {
                            return;
                        }
                        // The list is rebuilt on each snapshot, so a changed or deleted set shows
                        // up on the next event without any merging.
                        ArrayList<RecommendItem> recommendItemArrayList = new ArrayList<>();
                        for (DocumentSnapshot item : documentSnapshots) {
                            RecommendItem recommendItem = new RecommendItem();
                            recommendItem.setName(item.getString("name"));
                            recommendItem.setItem1(item.getString("item1"));
                            recommendItem.setItem2(item.getString("item2"));
                            recommendItem.setItem3(item.getString("item3"));
                            recommendItem.setItem4(item.getString("item4"));
                            recommendItem.setItem5(item.getString("item5"));
                            recommendItem.setItem6(item.getString("item6"));
                            recommendItemArrayList.add(recommendItem);
                        }
                        RecommendItemAdapter recommendItemAdapter = new RecommendItemAdapter(
                                HeroDetailViewer.this, R.layout.recommend_item, recommendItemArrayList);
                        // itemList was set above before the listener was registered, so it is
                        // ready when the first snapshot arrives.
                        itemList.setAdapter(recommendItemAdapter);

                    }
                });
        itemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing the registration here stops further snapshots from reaching a list
                // inside a dialog that is no longer shown.
                itemRegistration.remove();
            }
        });
    }

    /**
     * Shows one row per recommended set, with the set name and six item icons.
     */
    public class RecommendItemAdapter extends ArrayAdapter<RecommendItem> {
        ArrayList<RecommendItem> itemArrayList;
        private int resource;
        Context context;
        private LayoutInflater inflater;

        RecommendItemAdapter(Context context, int resource, ArrayList<RecommendItem> arrayList) {
            // super receives the outer activity while the inflater uses the passed context; in
            // this file both are HeroDetailViewer.this.
            super(HeroDetailViewer.this, resource, arrayList);
            this.context = context;
            this.resource = resource;
            this.itemArrayList = arrayList;

            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return itemArrayList.size();
        }

        @Override
        @SuppressLint("InflateParams")
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = convertView;

            // Inflates a new row only when the ListView has no recycled one to reuse.
            if (convertView == null)
                view = inflater.inflate(resource, null);

            TextView setName = view.findViewById(R.id.itemSetName);
            ImageView item1 = view.findViewById(R.id.item1);
            ImageView item2 = view.findViewById(R.id.item2);
            ImageView item3 = view.findViewById(R.id.item3);
            ImageView item4 = view.findViewById(R.id.item4);
            ImageView item5 = view.findViewById(R.id.item5);
            ImageView item6 = view.findViewById(R.id.item6);
            // Item Logo Rounded Corners
            RoundedCornersTransformation imageTransform = new RoundedCornersTransformation(60, 4);
            setName.setText(itemArrayList.get(position).getName());
            // All six slots load the same way. Picasso documents that a null path starts no
            // request and shows the placeholder, so a set with fewer than six items shows the
            // error icon in the empty slots.
            Picasso.get()
                    .load(itemArrayList.get(position).getItem1())
                    .error(R.drawable.item_icon_error)
                    .placeholder(R.drawable.item_icon_error)
                    .transform(imageTransform)
                    .into(item1);
            Picasso.get()
                    .load(itemArrayList.get(position).getItem2())
                    .error(R.drawable.item_icon_error)
                    .placeholder(R.drawable.item_icon_error)
                    .transform(imageTransform)
                    .into(item2);
            Picasso.get()
                    .load(itemArrayList.get(position).getItem3())
                    .error(R.drawable.item_icon_error)
                    .placeholder(R.drawable.item_icon_error)
                    .transform(imageTransform)
                    .into(item3);
            Picasso.get()
                    .load(itemArrayList.get(position).getItem4())
                    .error(R.drawable.item_icon_error)
                    .placeholder(R.drawable.item_icon_error)
                    .transform(imageTransform)
                    .into(item4);
            Picasso.get()
                    .load(itemArrayList.get(position).getItem5())
                    .error(R.drawable.item_icon_error)
                    .placeholder(R.drawable.item_icon_error)
                    .transform(imageTransform)
                    .into(item5);
            Picasso.get()
                    .load(itemArrayList.get(position).getItem6())
                    .error(R.drawable.item_icon_error)
                    .placeholder(R.drawable.item_icon_error)
                    .transform(imageTransform)
                    .into(item6);
            return view;
        }
    }

    /**
     * Holds one recommended set: a name and six image URL strings, each null when the document
     * lacks that field.
     */
    public class RecommendItem {
        private String name;
        private String item1;
        private String item2;
        private String item3;
        private String item4;
        private String item5;
        private String item6;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        String getItem1() {
            return item1;
        }

        void setItem1(String item1) {
            this.item1 = item1;
        }

        String getItem2() {
            return item2;
        }

        void setItem2(String item2) {
            this.item2 = item2;
        }

        String getItem3() {
            return item3;
        }

        void setItem3(String item3) {
            this.item3 = item3;
        }

        String getItem4() {
            return item4;
        }

        void setItem4(String item4) {
            this.item4 = item4;
        }

        String getItem5() {
            return item5;
        }

        void setItem5(String item5) {
            this.item5 = item5;
        }

        String getItem6() {
            return item6;
        }

        void setItem6(String item6) {
            this.item6 = item6;
        }
    }

    @SuppressLint("SetTextI18n")
    private void getBackgroundStory() {

        // Built the same way as the item dialog: a new dialog and a new listener on each tap, and
        // the listener is removed when the dialog is dismissed.
        Dialog storyDialog = new Dialog(this, android.R.style.Theme_Holo_Light_DialogWhenLarge);
        // As in the item dialog, the title bar is removed before any content is set.
        storyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(storyDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        storyDialog.setContentView(R.layout.story_dialog);
        storyDialog.setCancelable(false);
        storyDialog.setCanceledOnTouchOutside(true);
        // Looked up after setContentView, which is what makes the story text view findable in the
        // dialog.
        storyText = storyDialog.findViewById(R.id.storyText);
        TextView dialogTitle = storyDialog.findViewById(R.id.storyDialogTitle);
        storyDialog.show();
        dialogTitle.setText(heroName + " Background Story");
        // Get Story
        final ListenerRegistration storyRegistration = firestore.collection("story").document(heroName)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    // Listens on the single document story/{heroName}. A missing document still
                    // gives a non-null snapshot whose getString returns null, which shows as empty
                    // text.
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                        // snapshot is null when the query failed
                        if (documentSnapshot == null) {
                            return;
                        }
                        // Same font rule as the skill rows. A document without "story" shows as
                        // empty text.
                        switch (readFont()) {
                            case "zawgyi": {
                                storyText.setText(documentSnapshot.getString("story"));
                                break;
                            }
                            case "unicode": {
                                // Objects.toString turns a missing story into an empty string
                                // before it is converted.
                                storyText.setText(sanZtoU.ZawGyiToUni(Objects.toString(documentSnapshot.getString("story"), ""), true));
                                break;
                            }
                            default: {
                                storyText.setText(documentSnapshot.getString("story"));
                                break;
                            }
                        }
                    }
                });
        storyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing the registration stops updates once the story dialog is closed.
                storyRegistration.remove();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the story and recommended-item icons are registered in onCreate, so any other ID
        // falls through and does nothing.
        switch (v.getId()) {
            case R.id.story: {
                getBackgroundStory();
                break;
            }
            case R.id.recommendItem: {
                getRecommendItemList();
                break;
            }
        }
    }

    // Role Logo Set
    public void setRoleLogo(String role) {
        // Switching on a String throws NullPointerException when role is null, so the roleDocument
        // extra must be present. A value that matches none of the six cases leaves the logo
        // unchanged.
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

    private String readFont() {
        // Reads the private "fontSetting" preferences file, key "name"; it returns the empty
        // string when nothing has been saved.
        SharedPreferences sharedPreferences = getSharedPreferences("fontSetting", Context.MODE_PRIVATE);
        return sharedPreferences.getString("name", "");
    }

    @Override
    public void onBackPressed() {
        // Closes this screen at once, which leads to onDestroy and the removal of the skill
        // listener.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops skill snapshots so that the callback no longer sets adapters on the views of a
        // destroyed activity.
        skillRegistration.remove();
    }
}
