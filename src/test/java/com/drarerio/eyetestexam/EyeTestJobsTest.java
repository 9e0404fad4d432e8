/*
 * Drives the whole app through Robolectric. Each test builds MainActivity, clicks buttons by id,
 * and advances the main looper's clock so the countdown timers fire, then reads the fragment in
 * eyetest_frame. The tests share the app's "NAME" preferences: they read the shown image id and
 * question counter from it and write scores or eye state into it to set up later screens. runTest
 * and answerFiveRounds follow the main path: starter, arm-length screen, continue screen, five
 * left-eye rounds, continue screen for the right eye, five right-eye rounds, then ResultActivity,
 * where each eye shows its right answers out of five as a percentage.
 */
package com.drarerio.eyetestexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's jobs, run from MainActivity as the launcher, with the timers advanced on the main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public class EyeTestJobsTest {

    /**
     * Entries of the answer arrays: RIGHT clicks the cell holding the shown item, WRONG clicks
     * another.
     */
    private static final boolean RIGHT = true;
    private static final boolean WRONG = false;

    /**
     * Kept so the background helper can drive the lifecycle; startApp reassigns all three fields,
     * so calling it mid-test moves the test to a fresh activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SharedPreferences preferences;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        preferences = activity.getSharedPreferences("NAME", Context.MODE_PRIVATE);
    }

    @Test
    public void launcherOpensMainActivityWithFourStarters() {
        // Limited to the app's package, so the first match must be the app's own launcher
        // activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(activity.getPackageName());
        List<ResolveInfo> found = activity.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.testButtons).getVisibility());
        assertEquals("Letters", text(activity, R.id.letterTest));
        assertEquals("Numbers", text(activity, R.id.numberTest));
        assertEquals("Pictures", text(activity, R.id.pictureTest));
        assertEquals("Symbols", text(activity, R.id.symbolTest));
    }

    @Test
    public void letterTestRunsBothEyesToTheResult() {
        // Three right left answers of five give 60%, two right give 40%.
        runTest(R.id.letterTest, R.array.letters_array,
                LetterArmLengthFragment.class, ContinueTestFragment.class, ImageFragment.class,
                ChoiceFragment.class, RightImageFragment.class, RightChoiceFragment.class,
                new boolean[]{RIGHT, WRONG, RIGHT, RIGHT, WRONG},
                new boolean[]{WRONG, RIGHT, WRONG, RIGHT, WRONG},
                "60%", "40%");
    }

    @Test
    public void numberTestRunsBothEyesToTheResult() {
        runTest(R.id.numberTest, R.array.numbers_array,
                NumberArmLengthFragment.class, NumberContinueTestFragment.class, NumberImageFragment.class,
                NumberChoiceFragment.class, RightNumberImageFragment.class, RightNumberChoiceFragment.class,
                new boolean[]{RIGHT, RIGHT, RIGHT, RIGHT, RIGHT},
                new boolean[]{RIGHT, RIGHT, WRONG, WRONG, WRONG},
                "100%", "40%");
    }

    @Test
    public void pictureTestRunsBothEyesToTheResult() {
        runTest(R.id.pictureTest, R.array.pictures_array,
                PictureArmLengthFragment.class, PictureContinueTestFragment.class, PictureImageFragment.class,
                PictureChoiceFragment.class, RightPictureImageFragment.class, RightPictureChoiceFragment.class,
                new boolean[]{WRONG, RIGHT, WRONG, RIGHT, RIGHT},
                new boolean[]{RIGHT, RIGHT, WRONG, RIGHT, RIGHT},
                "60%", "80%");
    }

    @Test
    public void symbolTestRunsBothEyesToTheResult() {
        runTest(R.id.symbolTest, R.array.symbols_array,
                SymbolArmLengthFragment.class, SymbolContinueTestFragment.class, SymbolImageFragment.class,
                SymbolChoiceFragment.class, RightSymbolImageFragment.class, RightSymbolChoiceFragment.class,
                new boolean[]{WRONG, RIGHT, RIGHT, WRONG, RIGHT},
                new boolean[]{RIGHT, WRONG, WRONG, RIGHT, WRONG},
                "60%", "40%");
    }

    @Test
    public void armLengthPauseCountsDownAndMovesOnByItself() {
        click(R.id.letterTest);
        assertEquals(View.GONE, activity.findViewById(R.id.testButtons).getVisibility());
        assertTrue(shown() instanceof LetterArmLengthFragment);
        // The counter shows "4" at once and reaches "0" after four seconds, yet the switch comes
        // one second later, five seconds in all.
        assertEquals("4", text(activity, R.id.continueCounter));
        waitSeconds(4);
        assertEquals("0", text(activity, R.id.continueCounter));
        assertTrue(shown() instanceof LetterArmLengthFragment);
        waitSeconds(1);
        assertTrue(shown() instanceof ContinueTestFragment);
    }

    @Test
    public void shownItemCountsDownThreeSecondsThenOffersTheChoice() {
        click(R.id.letterTest);
        // continueTest moves past the arm-length screen without waiting, and leftEyeCloseContinue
        // starts the left eye.
        click(R.id.continueTest);
        click(R.id.leftEyeCloseContinue);
        assertTrue(shown() instanceof ImageFragment);
        // Here the counter starts at "2"; the choice appears one second after it reaches "0",
        // three seconds in all.
        assertEquals("2", text(activity, R.id.counter));
        waitSeconds(2);
        assertEquals("0", text(activity, R.id.counter));
        assertTrue(shown() instanceof ImageFragment);
        waitSeconds(1);
        assertTrue(shown() instanceof ChoiceFragment);
    }

    @Test
    public void shownSymbolOffersTheChoiceWhenItsTimeEndsInTheBackground() {
        click(R.id.symbolTest);
        click(R.id.continueTest);
        click(R.id.leftEyeCloseContinue);
        assertTrue(shown() instanceof SymbolImageFragment);
        // The time runs out while the activity is stopped, and the choice must still be shown
        // after it comes back.
        waitSecondsInTheBackground(3);
        assertTrue(shown() instanceof SymbolChoiceFragment);

        // With right_state_symbol stored, the continue screen of a fresh activity offers the right
        // eye, so its button can be clicked.
        preferences.edit().putBoolean("right_state_symbol", true).commit();
        startApp();
        click(R.id.symbolTest);
        click(R.id.continueTest);
        click(R.id.rightEyeCloseContinue);
        assertTrue(shown() instanceof RightSymbolImageFragment);
        waitSecondsInTheBackground(3);
        assertTrue(shown() instanceof RightSymbolChoiceFragment);
    }

    @Test
    public void resultShowsScoresClearsStateAndGoesHome() {
        // A score of 3 gives 60% and 5 gives 100%; the other keys only check that ResultActivity
        // wipes them too.
        preferences.edit().putFloat("score_left", 3).putFloat("score_right", 5)
                .putInt("questionCounter_left", 5).putBoolean("letters_right_state_test", true).commit();

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertEquals("60%", text(result, R.id.leftResult));
        assertEquals("100%", text(result, R.id.rightResult));
        TextView title = (TextView) result.getSupportActionBar().getCustomView().findViewById(R.id.textTitle);
        assertEquals("Result", title.getText().toString());
        // The whole preferences file is empty after setup, including keys of other tests.
        assertTrue(preferences.getAll().isEmpty());

        result.findViewById(R.id.goToHome).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(result.isFinishing());
        // Built from the started intent to show that the starters are visible again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.testButtons).getVisibility());
    }

    @Test
    public void backOnLetterChoiceClearsStoredState() {
        click(R.id.letterTest);
        click(R.id.continueTest);
        click(R.id.leftEyeCloseContinue);
        waitSeconds(3);
        assertTrue(shown() instanceof ChoiceFragment);
        // Proves the question counter was stored before Back, so the emptiness below comes from
        // the Back handling.
        assertTrue(preferences.contains("questionCounter_left"));

        activity.onBackPressed();
        assertTrue(preferences.getAll().isEmpty());
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs one test from its starter through both eyes, checking each screen on the way, and the
     * two percentages on the ResultActivity that the last answer starts.
     */
    private void runTest(int starter, int array, Class<?> armLength, Class<?> continueTest,
                         Class<?> image, Class<?> choice, Class<?> rightImage, Class<?> rightChoice,
                         boolean[] leftAnswers, boolean[] rightAnswers, String leftResult, String rightResult) {
        // The same arm-length, continue, image and choice classes are checked at each step, so a
        // wrong fragment fails at the screen where it appears.
        click(starter);
        assertTrue(armLength.isInstance(shown()));
        // continueTest on the arm-length screen skips its five-second wait.
        click(R.id.continueTest);

        assertTrue(continueTest.isInstance(shown()));
        // The first continue screen offers only the left eye; after the left rounds the same class
        // must offer only the right.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.leftEyeLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rightEyeLayout).getVisibility());
        click(R.id.leftEyeCloseContinue);
        answerFiveRounds(array, image, choice, leftAnswers);

        assertTrue(continueTest.isInstance(shown()));
        assertEquals(View.GONE, activity.findViewById(R.id.leftEyeLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rightEyeLayout).getVisibility());
        click(R.id.rightEyeCloseContinue);
        answerFiveRounds(array, rightImage, rightChoice, rightAnswers);

        // The last right answer starts ResultActivity and finishes MainActivity; building it from
        // that intent reads the scores stored along the way.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertEquals(leftResult, text(result, R.id.leftResult));
        assertEquals(rightResult, text(result, R.id.rightResult));
    }

    /**
     * Five rounds of one eye: the shown item starts at 3.5, shrinks by 0.8 after a right answer
     * and keeps its size after a wrong one; each grid holds it and three distinct others of the
     * array.
     */
    private void answerFiveRounds(int array, Class<?> image, Class<?> choice, boolean[] answers) {
        // Ids of every item in the array, used to check that the shown item and each grid cell
        // come from it.
        Set<Integer> arrayIds = new HashSet<>();
        TypedArray items = activity.getResources().obtainTypedArray(array);
        for (int i = 0; i < items.length(); i++) {
            arrayIds.add(items.getResourceId(i, 0));
        }
        // For example RIGHT, WRONG, RIGHT, RIGHT, WRONG expects scales 3.5, 2.7, 2.7, 1.9, 1.1.
        float scale = 3.5f;
        for (boolean right : answers) {
            assertTrue(image.isInstance(shown()));
            ImageView shownImage = (ImageView) activity.findViewById(R.id.alphabetImage);
            // The app stores the shown resource id under "image int"; it must be an array item and
            // match the drawable actually shown.
            int shownId = preferences.getInt("image int", 0);
            assertTrue(arrayIds.contains(shownId));
            assertEquals(shownId, shadowOf(shownImage.getDrawable()).getCreatedFromResId());
            assertEquals(scale, shownImage.getScaleX(), 0.001f);
            assertEquals(scale, shownImage.getScaleY(), 0.001f);
            // Three seconds is the shown-item time measured by the countdown test.
            waitSeconds(3);

            assertTrue(choice.isInstance(shown()));
            GridView grid = (GridView) activity.findViewById(R.id.gridView);
            List<Integer> cells = new ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView cell = (ImageView) grid.getChildAt(i);
                cells.add(shadowOf(cell.getDrawable()).getCreatedFromResId());
            }
            // Four distinct cells, all from the array, one of them the shown item.
            assertEquals(4, new HashSet<>(cells).size());
            assertTrue(arrayIds.containsAll(cells));
            assertTrue(cells.contains(shownId));

            // A wrong answer takes the next cell and wraps around: if the shown item is in cell 3,
            // cell 0 is clicked.
            int position = right ? cells.indexOf(shownId) : (cells.indexOf(shownId) + 1) % 4;
            // The position is also passed as the id, matching GridAdapter's ids, and idle lets the
            // resulting fragment change commit.
            grid.performItemClick(grid.getChildAt(position), position, position);
            idle();
            if (right) {
                scale -= 0.8f;
            }
        }
    }

    /**
     * Idles first so pending transactions are committed before the frame is read.
     */
    private Fragment shown() {
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.eyetest_frame);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock and runs everything due within that time, so timers fire
     * without real waiting.
     */
    private void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The user leaves the app, so its state is saved, and comes back after the given time. */
    private void waitSecondsInTheBackground(int seconds) {
        // Pause, save into a Bundle, then stop follows the order of a real move to the background;
        // restart and resume bring the same activity back after the wait.
        controller.pause().saveInstanceState(new Bundle()).stop();
        waitSeconds(seconds);
        controller.restart().resume();
    }
}
