/*
 * Shows the role chooser layout. roleList starts HeroListView with the tapped view's text as the
 * "roleDocument" extra, so each role's label must match the document name that HeroListView reads.
 */
package com.alrilin.mlbbguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Offers the six roles. Each role's text is the "roleDocument" that HeroListView lists.
 */
public class HeroRoleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_role);
    }

    /**
     * The cast requires the clicked view to be a TextView; any other view throws
     * ClassCastException before an intent is built.
     */
    public void roleList(View view) {

        Intent intent = new Intent(this, HeroListView.class);
        intent.putExtra("roleDocument", ((TextView) view).getText().toString());
        startActivity(intent);
    }
}
