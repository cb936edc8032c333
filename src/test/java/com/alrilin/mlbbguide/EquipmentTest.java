/*
 * Drives EquipmentActivity under Robolectric against the data file named by the "firestore.data"
 * property. Each test starts the screen through Screens, then reads what the tabs, grids, lists
 * and dialogs show. Some tests replace the data file or fire dataChanged to see how the listeners
 * respond, and they restore the property in finally so later tests read the sample again. Setting
 * the font preference to "unicode" makes the screens show the UNICODE_ constants in place of the
 * stored ZAWGYI_ text.
 */
package com.alrilin.mlbbguide;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.GridView;
import android.widget.ListView;

import com.alrilin.mlbbguide.equipment.BattleSpellFragment;
import com.alrilin.mlbbguide.equipment.EmblemFragment;
import com.alrilin.mlbbguide.equipment.item.DefenceItemFragment;
import com.alrilin.mlbbguide.equipment.item.JungleItemFragment;
import com.alrilin.mlbbguide.equipment.item.MagicItemFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import static com.alrilin.mlbbguide.Screens.UNICODE_1;
import static com.alrilin.mlbbguide.Screens.UNICODE_2;
import static com.alrilin.mlbbguide.Screens.image;
import static com.alrilin.mlbbguide.Screens.start;
import static com.alrilin.mlbbguide.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {

    /**
     * These are the twelve spell names in the sample. The first spell shown is picked at random,
     * so the test only checks that it is one of these.
     */
    private static final String[] SPELLS = {"Blink", "Heal", "Sprint", "Ignite", "Smite", "Shield", "Purge", "Stun",
            "Reveal", "Revive", "Slow", "Barrier"};

    @Test
    public void equipmentTileShowsOneTabForEachFragment() {
        MainActivity main = start(MainActivity.class, null);
        Screens.click(main, "Equipment");
        // The intent that the home tile's click queued is the one that starts this screen, so the
        // test follows the real path from home.
        EquipmentActivity equipment = start(EquipmentActivity.class, Screens.next(main));

        TabLayout tabs = equipment.findViewById(R.id.equipmentTabs);
        assertEquals(5, tabs.getTabCount());
        Class<?>[] pages = {BattleSpellFragment.class, EmblemFragment.class, DefenceItemFragment.class,
                JungleItemFragment.class, MagicItemFragment.class};
        for (int tab = 0; tab < pages.length; tab++) {
            // Selecting a tab moves the pager, and idle lets the fragment transaction run before
            // the fragments are read.
            tabs.getTabAt(tab).select();
            Screens.idle();
            Fragment shown = null;
            for (Fragment fragment : equipment.getSupportFragmentManager().getFragments()) {
                // FragmentPagerAdapter keeps neighbouring pages alive but sets the user-visible
                // hint only on the current one, so the visible fragment is the page on screen. If
                // none is visible, shown stays null and getClass throws.
                if (fragment.getUserVisibleHint()) {
                    shown = fragment;
                }
            }
            // The tab's label is the failure message, so a mismatch names the tab that failed.
            assertEquals(tabs.getTabAt(tab).getText().toString(), pages[tab], shown.getClass());
        }
    }

    @Test
    public void battleSpellsShowARandomSpellThenTheTappedOneConvertedForUnicode() {
        // The preference is written before the screen starts, so it is in place for the fragments'
        // first load.
        Screens.font("unicode");
        EquipmentActivity equipment = start(EquipmentActivity.class, null);
        GridView grid = equipment.findViewById(R.id.battleSpellGrid);
        View panel = equipment.getWindow().getDecorView();

        // There is one cell per sample spell, and position 3 is the fourth spell, Ignite.
        assertEquals(12, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(3, null, grid);
        assertEquals("Ignite", text(cell, R.id.battleSpellGridName));
        // Picasso has not delivered yet, so the freshly built cell still shows the placeholder.
        assertEquals(R.drawable.item_icon_error, image(cell, R.id.battleSpellGridIcon));
        String first = text(panel, R.id.fragmentBattleSpellName);
        assertTrue(first, Arrays.asList(SPELLS).contains(first));
        // Only the format is checked here, because the spell shown first is random.
        assertTrue(text(panel, R.id.fragmentBattleSpellCooldown).matches("Cooldown: \\d+ Seconds"));

        // A null view at position 1 runs the grid's item listener as a tap on the second cell.
        // That cell is Heal, with a 90-second cooldown and a detail converted for Unicode.
        grid.performItemClick(null, 1, 0);
        assertEquals("Heal", text(panel, R.id.fragmentBattleSpellName));
        assertEquals("Cooldown: 90 Seconds", text(panel, R.id.fragmentBattleSpellCooldown));
        assertEquals(UNICODE_2, text(panel, R.id.fragmentBattleSpellDetail));
        // A second snapshot must replace the grid's contents rather than add to them, so the count
        // stays 12 and does not become 24.
        Screens.dataChanged();
        assertEquals(12, grid.getAdapter().getCount());
    }

    @Test
    public void battleSpellPanelTakesOneOfFewerThanTwelveSpellsAndShowsNoneOfNone() throws Exception {
        // Reads the sample JSON, keeps only spell "02" under "spell", and writes the result to a
        // temporary file. Firestore is pointed at that file, so the screen sees exactly one spell.
        String sample = System.getProperty("firestore.data");
        JSONObject content = new JSONObject(new String(Files.readAllBytes(Paths.get(sample)), StandardCharsets.UTF_8));
        content.put("spell", new JSONObject().put("02", content.getJSONObject("spell").getJSONObject("02")));
        Path file = Files.createTempFile("spells", ".json");
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        Screens.data(file.toString());
        try {
            EquipmentActivity equipment = start(EquipmentActivity.class, null);
            // With one spell, the random first pick can only be Heal.
            assertEquals("Heal", text(equipment.getWindow().getDecorView(), R.id.fragmentBattleSpellName));
            // After the whole "spell" collection is removed, the change leaves the grid with an
            // adapter that holds zero items.
            content.remove("spell");
            Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
            Screens.dataChanged();
            assertEquals(0, ((GridView) equipment.findViewById(R.id.battleSpellGrid)).getAdapter().getCount());
        } finally {
            // Restores the sample path even when an assertion above fails.
            Screens.data(sample);
        }
    }

    @Test
    public void emblemTalentsListedAndConvertedForUnicode() {
        Screens.font("unicode");
        ListView talents = start(EquipmentActivity.class, null).findViewById(R.id.physicalTalentListView);

        // The sample has three physical talents. Row 1 checks that both name and effect are
        // converted. Row 2's effect is plain ASCII and comes through unchanged.
        assertEquals(3, talents.getAdapter().getCount());
        View talent = talents.getAdapter().getView(1, null, talents);
        assertEquals(UNICODE_1, text(talent, R.id.talentName));
        assertEquals(UNICODE_2, text(talent, R.id.talentDetail));
        assertEquals("+4% Movement", text(talents.getAdapter().getView(2, null, talents), R.id.talentDetail));
        // As with spells, a second snapshot replaces the rows, so the count stays 3.
        Screens.dataChanged();
        assertEquals(3, talents.getAdapter().getCount());
    }

    @Test
    public void emblemTalentsShownAsStoredWhenNoFontIsChosen() {
        // No font preference is stored, so the talent text is shown exactly as the sample stores
        // it.
        ListView talents = start(EquipmentActivity.class, null).findViewById(R.id.physicalTalentListView);

        View talent = talents.getAdapter().getView(1, null, talents);
        assertEquals(Screens.ZAWGYI_1, text(talent, R.id.talentName));
        assertEquals(Screens.ZAWGYI_2, text(talent, R.id.talentDetail));
    }

    @Test
    public void itemTabsShowGridsAndATapOpensTheItemsDetail() {
        Screens.font("unicode");
        EquipmentActivity equipment = start(EquipmentActivity.class, null);
        ViewPager pager = equipment.findViewById(R.id.equipmentPager);
        // These are parallel arrays indexed by tab offset: pager pages 2, 3 and 4 are Defence,
        // Jungle and Magic. The jungle item has an empty unique field and an ASCII passive that is
        // left as it is.
        int[] grids = {R.id.defenceItemGrid, R.id.jungleItemGrid, R.id.magicItemGrid};
        String[] names = {"Stone Plate", "Hunter Blade", "Ember Wand"};
        String[] uniques = {"+5% HP", "", "+10% Cooldown Reduction"};
        String[] passives = {UNICODE_2, "Gold on creep kills.", UNICODE_1};
        int[] counts = {2, 1, 1};

        for (int tab = 0; tab < grids.length; tab++) {
            // With smooth scrolling off the page switches at once. Idle lets the page's fragment
            // build its view and receive its data before findViewById runs.
            pager.setCurrentItem(2 + tab, false);
            Screens.idle();
            GridView grid = equipment.findViewById(grids[tab]);
            assertEquals(counts[tab], grid.getAdapter().getCount());
            assertEquals(names[tab], text(grid.getAdapter().getView(0, null, grid), R.id.itemGridItemName));
            grid.performItemClick(null, 0, 0);
            Screens.idle();
            // Tapping an item opens a dialog, and ShadowDialog returns the most recently shown
            // one.
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals(names[tab], text(dialog, R.id.itemDetailDialogItemName));
            assertEquals(uniques[tab], text(dialog, R.id.itemDetailDialogUnique));
            assertEquals(passives[tab], text(dialog, R.id.itemDetailDialogUniquePassive));
        }
    }

    @Test
    public void statusEffectIsSplitOnCommasIntoRows() {
        EquipmentActivity equipment = start(EquipmentActivity.class, null);
        ((ViewPager) equipment.findViewById(R.id.equipmentPager)).setCurrentItem(2, false);
        Screens.idle();
        ((GridView) equipment.findViewById(R.id.defenceItemGrid)).performItemClick(null, 0, 0);
        Screens.idle();

        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.itemDetailDialogStatusEffect);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("+40 Armour", text(rows.getAdapter().getView(0, null, rows), R.id.statusEffectRowText));
        assertEquals(" +300 HP", text(rows.getAdapter().getView(1, null, rows), R.id.statusEffectRowText));
        assertEquals("+5% HP", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.itemDetailDialogUnique));
    }

    @Test
    public void unreadableDataFileLeavesSliderEquipmentAndItemDetailEmpty() {
        EquipmentActivity loaded = start(EquipmentActivity.class, null);
        ((ViewPager) loaded.findViewById(R.id.equipmentPager)).setCurrentItem(2, false);
        Screens.idle();
        // The ".missing" suffix names a file that does not exist, and the previous path is kept
        // for the finally block.
        String data = Screens.data(System.getProperty("firestore.data") + ".missing");
        try {
            ((GridView) loaded.findViewById(R.id.defenceItemGrid)).performItemClick(null, 0, 0);
            Screens.idle();
            assertEquals("", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.itemDetailDialogUnique));
            MainActivity main = start(MainActivity.class, null);
            assertNull(((AdapterViewFlipper) main.findViewById(R.id.view_flipper)).getAdapter());
            EquipmentActivity equipment = start(EquipmentActivity.class, null);
            ViewPager pager = equipment.findViewById(R.id.equipmentPager);
            int[] lists = {R.id.battleSpellGrid, R.id.physicalTalentListView, R.id.defenceItemGrid, R.id.jungleItemGrid,
                    R.id.magicItemGrid};
            for (int tab = 0; tab < lists.length; tab++) {
                pager.setCurrentItem(tab, false);
                Screens.idle();
                assertNull(((AdapterView<?>) equipment.findViewById(lists[tab])).getAdapter());
            }
        } finally {
            Screens.data(data);
        }
    }

    @Test
    public void endedEquipmentScreenNoLongerHearsChanges() {
        ActivityController<EquipmentActivity> controller = Screens.controller(EquipmentActivity.class, null);
        ViewPager pager = controller.get().findViewById(R.id.equipmentPager);
        // Visits the three item tabs so their fragments, and whatever listeners they register,
        // exist before the screen is destroyed.
        for (int tab = 2; tab < 5; tab++) {
            pager.setCurrentItem(tab, false);
            Screens.idle();
        }
        controller.destroy();
        Screens.dataChanged();
    }
}
