/*
 * Shows the left and right scores as percentages, then wipes all stored test progress. Both scores
 * are read from the "NAME" preferences and scaled by 100 / 5 before the file is cleared, so a new
 * test starts from empty values. The home button returns to MainActivity and closes this screen. A
 * custom action bar titled Result replaces the default title.
 */
package com.drarerio.eyetestexam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ResultActivity extends ActionBarActivity {
    TextView leftResult;
    TextView rightResult;
    ImageView goToHome;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public static final String NAME = "NAME";
    public static final String SCORE_LEFT = "score_left";
    public static final String SCORE_RIGHT = "score_right";

    ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        sharedPreferences = getApplicationContext().getSharedPreferences(NAME, MODE_PRIVATE);

       // A score out of five becomes a percentage, e.g. 3 / 5 * 100 = 60; a missing score counts
       // as 0.
       float final_leftResult = (sharedPreferences.getFloat(SCORE_LEFT, 0) / 5 )* 100;
        float final_rightResult = (sharedPreferences.getFloat(SCORE_RIGHT, 0) / 5 )* 100;

        leftResult = (TextView) findViewById(R.id.leftResult);
        rightResult = (TextView) findViewById(R.id.rightResult);
        goToHome=(ImageView) findViewById(R.id.goToHome);

        // Clearing comes after both scores are copied into locals, so the results shown survive
        // it; reading afterwards would give 0%.
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();

       // The pattern keeps at most two decimals and drops trailing zeros, so 60.0 shows as 60% and
       // 100.0 as 100%.
       leftResult.setText(new DecimalFormat("##.##").format(final_leftResult) +"%");
        rightResult.setText(new DecimalFormat("##.##").format(final_rightResult) +"%");


        goToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(getApplicationContext(),MainActivity.class);
                startActivity(i);
                // finish removes this screen, so pressing Back on the home screen does not return
                // to these results.
                finish();

            }
        });
        //set top bar

        mActionBar = getSupportActionBar();
        // The default icon and title are hidden so that only the custom view shows.
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.textTitle);

        mTitleTextView.setText("Result");

        Drawable d=getResources().getDrawable(R.drawable.top_bar);

        getSupportActionBar().setBackgroundDrawable(d);

        // The custom view fills the full width and height of the bar.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(mCustomView, layout);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }
}
