/*
 * Drives the hero path against the sample data: home tile, role chooser, hero list, then hero
 * detail with its story and recommended-item dialogs. Each step follows the intent the previous
 * screen started. Detail tests start from the intent that ironwall builds, which skips the list.
 * The stored font decides whether skill and story text is converted to Unicode or shown as stored,
 * and a missing data file leaves every list and dialog empty.
 */
package com.alrilin.mlbbguide;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.alrilin.mlbbguide.Screens.UNICODE_1;
import static com.alrilin.mlbbguide.Screens.UNICODE_2;
import static com.alrilin.mlbbguide.Screens.ZAWGYI_1;
import static com.alrilin.mlbbguide.Screens.ZAWGYI_2;
import static com.alrilin.mlbbguide.Screens.image;
import static com.alrilin.mlbbguide.Screens.next;
import static com.alrilin.mlbbguide.Screens.start;
import static com.alrilin.mlbbguide.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HeroTest {

    @Test
    public void heroTileAndRoleListTheRolesHeroes() throws InterruptedException {
        MainActivity main = start(MainActivity.class, null);
        Screens.click(main, "Heroes");
        // next(main) returns the intent that the Heroes tile queued, and starting it opens the
        // role chooser.
        HeroRoleActivity roles = start(HeroRoleActivity.class, next(main));
        // The click finds the view whose text is "Tank", and roleList copies that text into the
        // extra checked below.
        Screens.click(roles, "Tank");
        Intent listIntent = next(roles);
        assertEquals(HeroListView.class.getName(), listIntent.getComponent().getClassName());
        assertEquals("Tank", listIntent.getStringExtra("roleDocument"));

        ListView heroes = start(HeroListView.class, listIntent).findViewById(R.id.heroList);
        // The Tank document holds two heroes, and row 1 is Stoneguard.
        assertEquals(2, heroes.getAdapter().getCount());
        View row = heroes.getAdapter().getView(1, null, heroes);
        assertEquals("Stoneguard", text(row, R.id.heroName));
        assertEquals("Tank/Support", text(row, R.id.heroRole));
        assertEquals("Guard", text(row, R.id.heroSpecialty));
        assertEquals(R.drawable.tank_logo, image(row, R.id.heroRoleLogo));
        // The photo arrives through Picasso's own threads, so it is polled rather than read once.
        assertEquals(R.drawable.support_logo, Screens.loadedImage(row, R.id.heroPhoto, R.drawable.support_logo));
    }

    @Test
    public void tappingAHeroShowsItsDetailAndSkillsConvertedForUnicode() throws InterruptedException {
        Screens.font("unicode");
        HeroListView list = start(HeroListView.class, new Intent().putExtra("roleDocument", "Tank"));
        ListView heroes = list.findViewById(R.id.heroList);
        // Tapping row 0 (Ironwall) starts HeroDetailViewer, and next(list) returns that intent
        // with its extras.
        heroes.performItemClick(null, 0, 0);

        HeroDetailViewer detail = start(HeroDetailViewer.class, next(list));
        View screen = detail.getWindow().getDecorView();
        assertEquals("Ironwall", text(screen, R.id.detailViewerHeroName));
        assertEquals("Tank", text(screen, R.id.detailViewerHeroRole));
        assertEquals("Crowd Control", text(screen, R.id.detailViewerHeroSpecialty));
        assertEquals(R.drawable.tank_logo, image(screen, R.id.detailViewerHeroRoleLogo));
        assertEquals(R.drawable.tank_logo, Screens.loadedImage(screen, R.id.detailViewerHeroPhoto, R.drawable.tank_logo));
        ListView skills = detail.findViewById(R.id.skill_list);
        assertEquals(2, skills.getAdapter().getCount());
        View skill = skills.getAdapter().getView(0, null, skills);
        assertEquals("Shield Bash", text(skill, R.id.skillName));
        assertEquals("Cooldown 8 s", text(skill, R.id.skillDetail));
        // The same skill text is stored as ZAWGYI_2, a space, then ZAWGYI_1, as the zawgyi test
        // shows. It converts word for word and keeps the space.
        assertEquals(UNICODE_2 + " " + UNICODE_1, text(skill, R.id.skillText));
    }

    @Test
    public void storyButtonShowsTheStoryConvertedForUnicode() {
        Screens.font("unicode");
        HeroDetailViewer detail = start(HeroDetailViewer.class, ironwall());

        detail.findViewById(R.id.story).performClick();
        Screens.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Ironwall Background Story", text(dialog, R.id.storyDialogTitle));
        assertEquals(UNICODE_1 + " " + UNICODE_2, text(dialog, R.id.storyText));

        // The story is looked up by the name extra. "Nameless" finds none, yet the dialog still
        // opens, with empty text.
        HeroDetailViewer storyless = start(HeroDetailViewer.class, ironwall().putExtra("name", "Nameless"));
        storyless.findViewById(R.id.story).performClick();
        Screens.idle();
        assertEquals("", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.storyText));
    }

    @Test
    public void recommendItemButtonListsTheItemSets() {
        HeroDetailViewer detail = start(HeroDetailViewer.class, ironwall());

        detail.findViewById(R.id.recommendItem).performClick();
        Screens.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ironwall Recommend Item", text(dialog.getWindow().getDecorView(), R.id.recommendItemDialogTitle));
        ListView sets = dialog.findViewById(R.id.recommendItemList);
        // Ironwall has one item set. Each of its six item views only has to hold a drawable; which
        // image it holds is not checked.
        assertEquals(1, sets.getAdapter().getCount());
        View set = sets.getAdapter().getView(0, null, sets);
        assertEquals("Defence set", text(set, R.id.itemSetName));
        for (int id : new int[] {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6}) {
            assertNotNull(((ImageView) set.findViewById(id)).getDrawable());
        }
    }

    @Test
    public void fontOtherThanUnicodeShowsSkillAndStoryAsStored() {
        // Any stored font other than "unicode" leaves the text as stored.
        Screens.font("zawgyi");
        HeroDetailViewer detail = start(HeroDetailViewer.class, ironwall());
        ListView skills = detail.findViewById(R.id.skill_list);
        assertEquals(ZAWGYI_2 + " " + ZAWGYI_1, text(skills.getAdapter().getView(0, null, skills), R.id.skillText));

        detail.findViewById(R.id.story).performClick();
        Screens.idle();
        assertEquals(ZAWGYI_1 + " " + ZAWGYI_2, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.storyText));
    }

    @Test
    public void unreadableDataFileLeavesHeroListAndDetailEmpty() {
        // With the file missing, both lists get no adapter, yet both dialogs still open: the story
        // dialog empty and the recommend dialog's list without an adapter.
        String data = Screens.data(System.getProperty("firestore.data") + ".missing");
        try {
            HeroListView list = start(HeroListView.class, new Intent().putExtra("roleDocument", "Tank"));
            assertNull(((ListView) list.findViewById(R.id.heroList)).getAdapter());
            HeroDetailViewer detail = start(HeroDetailViewer.class, ironwall());
            assertNull(((ListView) detail.findViewById(R.id.skill_list)).getAdapter());
            detail.findViewById(R.id.story).performClick();
            Screens.idle();
            assertEquals("", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.storyText));
            detail.findViewById(R.id.recommendItem).performClick();
            Screens.idle();
            assertNull(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.recommendItemList)).getAdapter());
        } finally {
            Screens.data(data);
        }
    }

    /** The extras that HeroListView puts on the intent for the sample's first Tank. */
    private static Intent ironwall() {
        // The image extra is an android.resource address of tank_logo, so Picasso loads it without
        // a network, and the detail test can poll for that resource.
        return new Intent().putExtra("name", "Ironwall").putExtra("role", "Tank").putExtra("specialty", "Crowd Control")
                .putExtra("image", "android.resource://com.alrilin.mlbbguide/drawable/tank_logo").putExtra("roleDocument", "Tank");
    }
}
