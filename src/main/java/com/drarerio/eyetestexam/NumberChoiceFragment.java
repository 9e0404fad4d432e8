/*
 * Builds the answer screen of the number test, the same way the letter screen works but with the
 * numbers array and "numbers_" drawables. It reads the shown id, score and question count from the
 * shared "NAME" preferences, and lays out that id with three distinct random numbers in a shuffled
 * grid. A tap updates the score and writes either the shrink flag or the right-eye flag. It then
 * commits and replaces the frame with NumberImageFragment, or, after five numbers, with
 * NumberContinueTestFragment. The image screen must have stored IMG_INT and the counter before
 * this view is created.
 */
package com.drarerio.eyetestexam;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drarerio.eyetestexam.adapter.GridAdapter;
import com.drarerio.eyetestexam.model.GridModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NumberChoiceFragment extends Fragment {

    /**
     * Same file name as the other screens, so score, counter and scale are shared with them.
     */
    public static final String NAME = "NAME";
    public static final String IMG_INT ="image int";
    /**
     * NumberContinueTestFragment reads this same string; it is kept apart from the letter test's
     * right-eye flag.
     */
    public static final String RIGHT_STATE_NUMBER = "right_state_number";
    public static final String QUESTIONCOUNTER_LEFT="questionCounter_left";
    public static final String SCORE_LEFT ="score_left" ;
    public static final String SCALE_X = "scale_x";
    public static final String SCALE_Y ="scale_y";

    /**
     * Id of the number that was shown; matching it in the grid is the correct answer.
     */
    private int imageInt;
    /**
     * Reloaded from SCORE_LEFT on each view and written back after every tap, so it accumulates
     * across questions.
     */
    private float score = 0;

    TypedArray images;
    ArrayList<GridModel> imagesArray;
    GridAdapter gridAdapter;
    GridView gridView;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private int questionCounter;


    public NumberChoiceFragment() {
        // Required empty public constructor
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_choice, container, false);

        sharedPreferences = getActivity().getSharedPreferences(NAME,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        imageInt = sharedPreferences.getInt(IMG_INT,0);
        score = sharedPreferences.getFloat(SCORE_LEFT,score);

        images = getResources().obtainTypedArray(R.array.numbers_array);
        imagesArray = new ArrayList<>();
        // Placed first, then moved by the shuffle, so the correct cell's position varies.
        imagesArray.add(new GridModel(imageInt));


        // Add three distinct random numbers besides the one that was shown
        List<Integer> list = new ArrayList<Integer>();
        // Listing the shown id first keeps it from being picked again as a distractor.
        list.add(imageInt);
        // Repeats a pass whenever the picked id is already listed, so it needs at least four
        // distinct number drawables to finish. Example: picks 3, 0, 3, 5 add 3, 0 and 5, with the
        // repeated 3 retried.
        for (int i = 0; i <= 2; i++) {

            Random random = new Random();
            int rndInt = random.nextInt(images.length());
            // Distractor ids come from the drawable name ("numbers_" plus the index); the typed
            // array only bounds the index.
            String resString = "numbers_" + rndInt;
            int resId = getResources().getIdentifier(resString, "drawable", getActivity().getPackageName());
            if (list.contains(resId)) {
                i--;
            } else {
                list.add(resId);
                imagesArray.add(new GridModel(resId));
            }

        }
        images.recycle();
        Collections.shuffle(imagesArray, new Random());

        gridAdapter = new GridAdapter(getActivity(), imagesArray);
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(gridAdapter);

        // Count of numbers shown so far, read once for every tap in this view.
        questionCounter = sharedPreferences.getInt(QUESTIONCOUNTER_LEFT,0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (imagesArray.get(position).getResID() == imageInt)
                {
                    // After the fifth number the stored count is 5, so this tap closes the round
                    // whether the answer is right or wrong.
                    if(questionCounter==5)
                    {
                        score++;
                        editor.putFloat(SCORE_LEFT,score);

                        // Switches NumberContinueTestFragment to its right-eye step.
                        editor.putBoolean(RIGHT_STATE_NUMBER,true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new NumberContinueTestFragment()).commit();
                    }
                    else
                    {
                        score++;
                        editor.putFloat(SCORE_LEFT,score);

                        // Uses ImageFragment's key, so the number and letter screens write the
                        // same stored shrink flag.
                        editor.putBoolean(ImageFragment.SCALE_STATE, true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new NumberImageFragment()).commit();
                    }
                }
                else if(imagesArray.get(position).getResID() != imageInt)
                {
                    // Wrong tap: no point is added, but the score is written again before the next
                    // screen.
                    if(questionCounter==5)
                    {
                        score = score+0;
                        editor.putFloat(SCORE_LEFT,score);

                        editor.putBoolean(RIGHT_STATE_NUMBER,true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new NumberContinueTestFragment()).commit();
                    }
                    else
                    {
                        score= score+0;
                        editor.putFloat(SCORE_LEFT,score);
                        // False keeps the next number at its previous size.
                        editor.putBoolean(ImageFragment.SCALE_STATE, false);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new NumberImageFragment()).commit();

                    }
                }
            }
        });

        return view;
    }

}
