/*
 * Robolectric tests drive the game's screens through the same "Preferences" file the activities
 * read, where level and gold are stored as strings. Each test first seeds that file with save and
 * builds a screen. It then clicks views and checks the next started intent, the saved values and
 * what is shown. spell plays a TaskActivity the way a player would, by tapping letter buttons, and
 * the last test checks the level data itself.
 */
package ua.com.lanvaza.a4pic_2_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Same file name and mode as TaskActivity.getSaved, so values written here are the ones the
     * screens read.
     */
    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    void save(String level, String gold) {
        // commit writes synchronously, so the values are in place before the next activity is
        // built.
        prefs().edit().putString("level", level).putString("gold", gold).commit();
    }

    Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns and consumes the next intent the activity started, or null if there is none, so
        // a later click sees only its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    void assertSharesAndRates(Activity activity, int sharedText) {
        Intent chooser = click(activity, R.id.shared);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text is the string resource with "%" replaced by the LINC string. The next
        // line also checks that no placeholder is left.
        assertEquals(activity.getString(sharedText).replace("%", activity.getString(R.string.LINC)),
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).contains("%"));

        Intent rate = click(activity, R.id.rating);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.MARKET), rate.getDataString());
    }

    // Нажимает буквы уровня, из которых складывается word
    void spell(TaskActivity activity, String word) {
        LinearLayout letters = activity.findViewById(R.id.letters);
        for (char c : word.toCharArray()) {
            for (int j = 0; j < letters.getChildCount(); j++) {
                View button = letters.getChildAt(j);
                // Only visible buttons count. A letter already moved into the answer is hidden, so
                // a repeated character, such as the two e's of "gesture", takes a second button. A
                // character with no visible match is skipped without failing.
                if (button.getVisibility() == View.VISIBLE && activity.task.get("letters").charAt(j) == c) {
                    button.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void launcherOpensStartScreenWithSavedLevelAndItsButtons() {
        save("7", "100");
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertOpens(StartActivity.class, launch);

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertTrue(start.getSupportActionBar().isShowing());
        ImageView level = start.findViewById(R.id.level);
        // The level number is drawn as a white text bitmap of size 50, and sameAs compares it
        // pixel by pixel.
        assertTrue(((BitmapDrawable) level.getDrawable()).getBitmap()
                .sameAs(start.textAsBitmap("7", 50, Color.WHITE)));

        assertOpens(TaskActivity.class, click(start, R.id.start));
        assertSharesAndRates(start, R.string.start_shared_text);
    }

    @Test
    public void resultShowsSolvedWordThenSavesNextLevelAndGold() {
        save("5", "100");
        ActivityController<ResultActivity> screen = Robolectric.buildActivity(ResultActivity.class).setup();
        ResultActivity result = screen.get();

        assertEquals(Task.get(5).get("word").length(),
                ((LinearLayout) result.findViewById(R.id.letters)).getChildCount());
        // Solving level 5 with 100 gold shows "+4" and saves level 6 and gold 104.
        assertEquals("+4", ((TextView) result.findViewById(R.id.gold)).getText().toString());
        assertEquals("6", prefs().getString("level", null));
        assertEquals("104", prefs().getString("gold", null));

        // Пересоздание экрана (поворот) показывает то же слово и не засчитывает уровень снова
        result = screen.recreate().get();
        assertEquals(Task.get(5).get("word").length(),
                ((LinearLayout) result.findViewById(R.id.letters)).getChildCount());
        assertEquals("6", prefs().getString("level", null));
        assertEquals("104", prefs().getString("gold", null));

        assertOpens(TaskActivity.class, click(result, R.id.next));
        assertTrue(result.isFinishing());

        // и после последнего уровня
        int last = Task.data.length - 1;
        save(String.valueOf(last), "100");
        result = Robolectric.buildActivity(ResultActivity.class).setup().recreate().get();
        assertEquals(Task.get(last).get("word").length(),
                ((LinearLayout) result.findViewById(R.id.letters)).getChildCount());
        assertEquals(String.valueOf(Task.data.length), prefs().getString("level", null));
    }

    @Test
    public void finalScreenSharesRatesClearsAndGoesBack() {
        save(String.valueOf(Task.data.length), "900");
        FinalActivity screen = Robolectric.setupActivity(FinalActivity.class);
        assertSharesAndRates(screen, R.string.final_shared_text);

        // Clear resets the level to "0" and starts a new game.
        assertOpens(TaskActivity.class, click(screen, R.id.clear));
        assertEquals("0", prefs().getString("level", null));

        Intent back = click(screen, R.id.back);
        assertOpens(StartActivity.class, back);
        // CLEAR_TOP drops the screens above an existing StartActivity instead of stacking a new
        // one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void spellingTheLevelsWordOpensResultAndNextLevel() {
        save("3", "100");
        TaskActivity task = Robolectric.setupActivity(TaskActivity.class);
        assertEquals("100", ((TextView) task.findViewById(R.id.gold)).getText().toString());
        // Level 3's word "gesture" gives 7 answer cells, and each level has 14 letter buttons.
        assertEquals("gesture".length(), ((LinearLayout) task.findViewById(R.id.answer)).getChildCount());
        assertEquals(14, ((LinearLayout) task.findViewById(R.id.letters)).getChildCount());
        assertTrue(((BitmapDrawable) ((ImageView) task.findViewById(R.id.image)).getDrawable()).getBitmap() != null);

        spell(task, "gesture");
        // The seventh letter fills the last cell, checkWord finds a match, and the task screen
        // finishes.
        assertOpens(ResultActivity.class, shadowOf(task).getNextStartedActivity());
        assertTrue(task.isFinishing());

        // Building ResultActivity on its own advances the save to level 4 with 104 gold; clicking
        // next only starts the intent.
        ResultActivity result = Robolectric.setupActivity(ResultActivity.class);
        click(result, R.id.next);
        TaskActivity next = Robolectric.setupActivity(TaskActivity.class);
        assertEquals(Task.get(4).get("word"), next.task.get("word"));
        assertEquals("104", ((TextView) next.findViewById(R.id.gold)).getText().toString());
    }

    @Test
    public void wrongFillShowsMessageAndKeepsLetters() {
        save("0", "100");
        TaskActivity task = Robolectric.setupActivity(TaskActivity.class);
        // "rats" fills every cell of level 0 but is not its word.
        spell(task, "rats");

        assertNull(shadowOf(task).getNextStartedActivity());
        assertFalse(task.isFinishing());
        assertEquals(task.getString(R.string.wrong_word), ShadowToast.getTextOfLatestToast());
        LinearLayout answer = task.findViewById(R.id.answer);
        for (int i = 0; i < answer.getChildCount(); i++)
            assertTrue(((ImageButton) answer.getChildAt(i)).getDrawable() != null);
    }

    @Test
    public void tappingFilledSlotGivesLetterBack() {
        save("0", "100");
        TaskActivity task = Robolectric.setupActivity(TaskActivity.class);
        LinearLayout answer = task.findViewById(R.id.answer);
        LinearLayout letters = task.findViewById(R.id.letters);
        View s = letters.getChildAt(task.task.get("letters").indexOf('s'));

        s.performClick();
        assertEquals(View.INVISIBLE, s.getVisibility());
        // The s went to cell 0 because it was the first empty cell. Tapping that cell gives the
        // letter back and empties the cell.
        answer.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, s.getVisibility());
        assertNull(((ImageButton) answer.getChildAt(0)).getDrawable());

        // Освобождённая ячейка заполняется снова первой, слово собирается
        spell(task, "star");
        assertOpens(ResultActivity.class, shadowOf(task).getNextStartedActivity());
    }

    @Test
    public void savedLevelPastLastOpensFinal() {
        save(String.valueOf(Task.data.length), "100");
        TaskActivity task = Robolectric.setupActivity(TaskActivity.class);
        // This follows the same route as after the last level: no layout is built, FinalActivity
        // starts, and the task screen finishes.
        assertOpens(FinalActivity.class, shadowOf(task).getNextStartedActivity());
        assertTrue(task.isFinishing());
    }

    @Test
    public void everyLevelCanBeSpelledFromItsLettersAndHasItsPicture() {
        for (int i = 0; i < Task.data.length; i++) {
            HashMap<String, String> quest = Task.get(i);
            String letters = quest.get("letters");
            // Every level needs exactly 14 letters, one per button.
            assertEquals(quest.toString(), 14, letters.length());
            for (char c : quest.get("word").toCharArray()) {
                assertTrue(quest.toString(), letters.indexOf(c) >= 0);
                // Each used letter is removed, so a word with a repeated character needs that
                // character the same number of times in letters.
                letters = letters.replaceFirst(String.valueOf(c), "");
            }
            // The path is relative to the directory the tests run in, and it matches the "images/"
            // asset path that TaskActivity opens.
            assertTrue(quest.toString(), new File("src/main/assets/images/" + quest.get("image") + ".png").isFile());
        }
    }
}
