/*
 * Builds and shows a detail dialog for one item. The caller supplies the name and image, while the
 * status-effect rows and the "unique" and "unique passive" texts come from a live Firestore
 * document at item/<category>/<category>/<itemName>. getItemDetailDialog stores the context, binds
 * the views into fields and registers the listener, which fills those views on each snapshot;
 * dismissing the dialog removes the listener. Because views and context live in fields, a second
 * call on the same getter rebinds them to the newest dialog. StatusEffectListAdapter renders the
 * comma-split status string, one piece per row.
 */
package com.alrilin.mlbbguide.equipment.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.alrilin.mlbbguide.R;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import javax.annotation.Nullable;

import san.zgyi.uni.SanZtoU;

@SuppressLint("Registered")
class ItemDialogGetter {

    /**
     * Set on each call; readFont depends on it, so readFont can only work after
     * getItemDetailDialog has run.
     */
    private Context context;
    private SanZtoU sanZtoU;

    /**
     * Kept as fields because the snapshot listener fills them after this method has returned.
     */
    private TextView unique, uniquePassive;

    private ListView statusEffect;

    private StatusEffectListAdapter adapter;

    @SuppressLint("ClickableViewAccessibility")
    void getItemDetailDialog(Context context, String category, String itemName, String itemImage){

        this.context = context;

        // The DialogWhenLarge theme shows a floating dialog on large screens and fills the screen
        // on smaller ones.
        Dialog dialog = new Dialog(Objects.requireNonNull(context), android.R.style.Theme_Holo_Light_DialogWhenLarge);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_detail_dialog);

        // A transparent window background leaves only the layout's own drawing visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        // setCanceledOnTouchOutside(true) also turns cancelable back on, so both back and a touch
        // outside close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        sanZtoU = new SanZtoU(new Activity().getParent());

        TextView itemNameText;
        ImageView itemImageView;



        itemNameText = dialog.findViewById(R.id.itemDetailDialogItemName);
        statusEffect = dialog.findViewById(R.id.itemDetailDialogStatusEffect);
        unique = dialog.findViewById(R.id.itemDetailDialogUnique);
        uniquePassive = dialog.findViewById(R.id.itemDetailDialogUniquePassive);
        itemImageView = dialog.findViewById(R.id.itemDetailDialogItemIcon);

        // Swallow move events so the status effect list does not scroll
        statusEffect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true only for ACTION_MOVE consumes moves, while taps and other events
                // still reach the list.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        // Name and image come straight from the grid data, so they appear before the query
        // returns.
        itemNameText.setText(itemName);
        Picasso.get().load(itemImage).into(itemImageView);

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // The category appears twice in the path and the item name is the document id; for
        // example, "magic" gives item/magic/magic/<itemName>.
        final ListenerRegistration registration = db.collection("item").document(category).collection(category).document(itemName)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {

                // snapshot is null when the query failed
                if (snapshot == null) {
                    return;
                }

                // The field must be present, or requireNonNull throws. Spaces after commas stay in
                // each piece, so "A, B" gives the rows "A" and " B".
                String[] statusEffectRows = Objects.requireNonNull(snapshot.getString("status effect")).split(",");

                // A new adapter per snapshot replaces the rows shown.
                adapter = new StatusEffectListAdapter(context, R.layout.item_detail_dialog_statuseffect_row, statusEffectRows);
                statusEffect.setAdapter(adapter);

                switch (readFont()){
                    case "zawgyi":
                        unique.setText(snapshot.getString("unique"));
                        uniquePassive.setText(snapshot.getString("unique passive"));
                        break;
                    case "unicode":
                        // Objects.toString turns a missing field into "" before conversion, so
                        // ZawGyiToUni never receives null; the other branches pass null straight
                        // to setText.
                        unique.setText(sanZtoU.ZawGyiToUni(Objects.toString(snapshot.getString("unique"), ""), true));
                        uniquePassive.setText(sanZtoU.ZawGyiToUni(Objects.toString(snapshot.getString("unique passive"), ""), true));
                        break;
                    default:
                        unique.setText(snapshot.getString("unique"));
                        uniquePassive.setText(snapshot.getString("unique passive"));
                }
            }
        });

        // The listener writes into this getter's fields, so it must not outlive its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissed) {
                // registration is final so this listener can capture it and stop the updates when
                // the dialog closes.
                registration.remove();
            }
        });
    }

    /**
     * Reads the same "fontSetting" preference as the talent list, using the context stored by the
     * last call.
     */
    private String readFont(){
        SharedPreferences sp = context.getSharedPreferences("fontSetting", Context.MODE_PRIVATE);
        return sp.getString("name", "");
    }

    /**
     * The superclass is given no items, so the row count and text come only from list, through the
     * overrides below.
     */
    class StatusEffectListAdapter extends ArrayAdapter<String>{

        private String[] list;
        private int resource;
        LayoutInflater inflater;

        StatusEffectListAdapter(@NonNull Context context, int resource, String[] list){
            super(context, resource);
            this.resource = resource;
            this.list = list;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            if(convertView == null){
                // Rows are inflated only when no recycled view is passed in; a recycled row's text
                // is simply replaced.
                convertView = inflater.inflate(resource, null);
            }

            TextView textView = convertView.findViewById(R.id.statusEffectRowText);

            textView.setText(list[position]);

            return convertView;
        }
    }

}
