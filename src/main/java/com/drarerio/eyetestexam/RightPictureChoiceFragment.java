/*
 * Shows a grid of four pictures after the timed picture screen and scores the user's pick. It
 * reads the shown picture's id, the running score and the question count from the shared "NAME"
 * preferences, all written earlier by RightPictureImageFragment. It then adds three other random
 * drawables, shuffles the four and binds them through GridAdapter. A tap compares the tapped id
 * with the shown one and adds one to the score on a match. It then opens ResultActivity if the
 * count is 5, or goes back to RightPictureImageFragment with a flag that tells it whether to
 * shrink the next picture.
 */
package com.drarerio.eyetestexam;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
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

public class RightPictureChoiceFragment extends Fragment {

    TypedArray images;
    ArrayList<GridModel> imagesArray;
    GridAdapter gridAdapter;
    GridView gridView;
    /**
     * questionCounter is only read here and never incremented; imageInt is the id of the picture
     * the user must find.
     */
    private int questionCounter, imageInt;
    /**
     * Replaced by the stored score in onCreateView, so a run's points carry over from question to
     * question.
     */
    private float score = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public static final String SCALE_X = "scale_x";
    public static final String SCALE_Y = "scale_y";
    public static final String SCORE_RIGHT = "score_right";
    public static final String NAME = "NAME";
    public static final String IMG_INT = "image int";
    /**
     * These key strings equal those in RightPictureImageFragment, so both fragments share one set
     * of preference entries.
     */
    public static final String QUESTIONCOUNTER_RIGHT = "questionCounter_right";

    public RightPictureChoiceFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_right_choice, container, false);
        sharedPreferences = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Falls back to 0 when nothing is stored; the image fragment writes this id before its
        // countdown starts.
        imageInt = sharedPreferences.getInt(IMG_INT, 0);
        score = sharedPreferences.getFloat(SCORE_RIGHT, score);


        images = getResources().obtainTypedArray(R.array.pictures_array);
        imagesArray = new ArrayList<>();
        // The correct picture goes in first and is also put in list, so the random picks cannot
        // repeat it.
        imagesArray.add(new GridModel(imageInt));
        List<Integer> list = new ArrayList<>();
        list.add(imageInt);
        // Add three distinct random pictures besides the one that was shown
        for (int i = 0; i <= 2; i++) {
            Random random = new Random();
            // rndInt runs from 0 to length-1 and is turned into a drawable name such as images_2;
            // getIdentifier returns 0 when no drawable has that name.
            int rndInt = random.nextInt(images.length());
            String resString = "images_" + rndInt;
            int resId = getResources().getIdentifier(resString, "drawable", getActivity().getPackageName());
            if (list.contains(resId)) {
                // Undoing the increment repeats this pass, so the loop ends only after three ids
                // not already in list have been added.
                i = i - 1;
            } else {
                list.add(resId);
                imagesArray.add(new GridModel(resId));
            }

        }
        // The TypedArray is used here only for its length and is released once the picks are made.
        images.recycle();
        // The correct picture starts at index 0; shuffling moves it to a random cell so its place
        // gives nothing away.
        Collections.shuffle(imagesArray, new Random());

        gridAdapter = new GridAdapter(getActivity(), imagesArray);

        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(gridAdapter);

        // The image fragment stores the count after raising it, so the first answer reads 1 and
        // the fifth reads 5.
        questionCounter = sharedPreferences.getInt(QUESTIONCOUNTER_RIGHT, 0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the shuffled list, which the adapter shows in the same order,
                // so this checks the tapped picture.
                if (imagesArray.get(position).getResID() == imageInt) {
                    // Counts 1 to 4 lead to another picture; count 5 is the last question and ends
                    // the run.
                    if (questionCounter == 5) {
                        score = score + 1;
                        editor.putFloat(SCORE_RIGHT, score);
                        // commit writes synchronously, so the final score is stored before the
                        // results screen opens.
                        editor.commit();
                        Intent i = new Intent(getActivity().getApplicationContext(), ResultActivity.class);
                        startActivity(i);
                        // Finishing the host activity keeps Back from returning to the finished
                        // test.
                        getActivity().finish();

                    } else {
                        score = score + 1;
                        editor.putFloat(SCORE_RIGHT, score);
                        // true tells the next image fragment to take another 0.8 off the picture's
                        // scale.
                        editor.putBoolean(RightPictureImageFragment.SCALE_STATE_RIGHT, true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        // The new image fragment reads the score, flag and count committed just
                        // above.
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new RightPictureImageFragment()).commit();
                    }
                } else if (imagesArray.get(position).getResID() != imageInt) {
                    if (questionCounter == 5) {
                        score = score + 0;
                        editor.putFloat(SCORE_RIGHT, score);
                        editor.commit();
                        Intent i = new Intent(getActivity().getApplicationContext(), ResultActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        score = score + 0;
                        editor.putFloat(SCORE_RIGHT, score);
                        // false tells the next image fragment to reuse the last stored scale
                        // instead of shrinking.
                        editor.putBoolean(RightPictureImageFragment.SCALE_STATE_RIGHT, false);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new RightPictureImageFragment()).commit();
                    }
                }
            }
        });

        return view;
    }


}
