/*
 * Builds the home screen from activity_main and ties four starter buttons to the first fragment of
 * their tests. Every starter runs through startTest, which hides the starters and replaces the
 * content of eyetest_frame without adding to the back stack. Nothing here makes the starters
 * visible again, so a new MainActivity is what brings the home screen back. Back presses reach the
 * fragment in the frame first when it is a ChoiceFragment, then the normal Back handling runs.
 */
package com.drarerio.eyetestexam;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Home screen and host of the tests: each starter hides the starters and puts its test's
 * arm-length fragment into eyetest_frame, where every later fragment of that test is swapped in.
 */
public class MainActivity extends ActionBarActivity {
    /**
     * Container of the four starters; startTest sets it to GONE, which frees the screen for
     * eyetest_frame.
     */
    LinearLayout testButtons;
    Button letterTest;
    Button numberTest;
    Button pictureTest;
    Button symbolTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        testButtons = (LinearLayout) findViewById(R.id.testButtons);
        letterTest = (Button) findViewById(R.id.letterTest);
        numberTest = (Button) findViewById(R.id.numberTest);
        pictureTest = (Button) findViewById(R.id.pictureTest);
        symbolTest = (Button) findViewById(R.id.symbolTest);

        letterTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest(new LetterArmLengthFragment());
            }
        });
        numberTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest(new NumberArmLengthFragment());
            }
        });
        pictureTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest(new PictureArmLengthFragment());
            }
        });
        symbolTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest(new SymbolArmLengthFragment());
            }
        });
    }

    /**
     * Each click passes a new fragment instance, and replace leaves at most one fragment in
     * eyetest_frame. The transaction is never added to the back stack, so Back does not return to
     * the starters.
     */
    private void startTest(Fragment armLengthFragment) {
        testButtons.setVisibility(View.GONE);
        getFragmentManager().beginTransaction().replace(R.id.eyetest_frame, armLengthFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // android.app.Fragment has no Back callback, so the letter choice screen gets the press here.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.eyetest_frame);
        if (fragment instanceof ChoiceFragment) {
            ((ChoiceFragment) fragment).onBackPressed();
        }
        // Runs after the fragment hook so the fragment still sees the press while attached; with
        // an empty back stack this finishes the activity, as the Back test shows.
        super.onBackPressed();
    }
}
