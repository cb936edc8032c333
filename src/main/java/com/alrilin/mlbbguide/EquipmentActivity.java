/*
 * Builds a five-page tabbed screen. onCreate inflates the layout and gives the pager an adapter
 * that creates one fragment per position. The TabLayout then takes its tab count and labels from
 * that adapter. TITLES fixes the page count and the label order, and the case order in getItem
 * must follow it.
 */
package com.alrilin.mlbbguide;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.alrilin.mlbbguide.equipment.BattleSpellFragment;
import com.alrilin.mlbbguide.equipment.EmblemFragment;
import com.alrilin.mlbbguide.equipment.item.DefenceItemFragment;
import com.alrilin.mlbbguide.equipment.item.JungleItemFragment;
import com.alrilin.mlbbguide.equipment.item.MagicItemFragment;

/**
 * Shows the battle spells, the emblem talents and the three item categories, one tab each.
 */
public class EquipmentActivity extends AppCompatActivity {

    /**
     * Its length is the page count. A sixth title with no matching case in getItem would reach the
     * default branch and show a second Magic page under the new label.
     */
    private static final String[] TITLES = {"Battle Spell", "Emblem", "Defence", "Jungle", "Magic"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment);

        ViewPager viewPager = findViewById(R.id.equipmentPager);
        // The pages are support-library fragments, so the pager is given the support fragment
        // manager.
        viewPager.setAdapter(new EquipmentPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.equipmentTabs);
        // Tabs are built from the adapter's getCount and getPageTitle, and selecting a tab moves
        // the pager to that page.
        tabLayout.setupWithViewPager(viewPager);
    }

    class EquipmentPagerAdapter extends FragmentPagerAdapter {

        EquipmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when a page is first needed. Positions 0 to 3
            // map one to one, and any other position, including 4, falls to the default and gets a
            // MagicItemFragment.
            switch (position) {
                case 0:
                    return new BattleSpellFragment();
                case 1:
                    return new EmblemFragment();
                case 2:
                    return new DefenceItemFragment();
                case 3:
                    return new JungleItemFragment();
                default:
                    return new MagicItemFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // There is no bounds check, so a position outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException.
            return TITLES[position];
        }
    }
}
