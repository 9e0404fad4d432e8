/*
 * Runs the multiple-choice step of the number test. It reads the number drawable id that
 * RightNumberImageFragment stored under "image int", mixes it with three other distinct number
 * drawables in a shuffled grid, and scores the tap. It uses the same preference keys as the letter
 * screens, namely "score_right", "questionCounter_right" and "scale_state_right". A tap either
 * ends the test with ResultActivity when the counter reads 5, or swaps in a new
 * RightNumberImageFragment and flags whether the next number should shrink.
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

public class RightNumberChoiceFragment extends Fragment {
    GridView gridView;
    GridAdapter gridAdapter;
    TypedArray images;
    /**
     * Grid items in display order. The correct item is matched by resource id, not by position.
     */
    ArrayList<GridModel> imagesArray;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public static final String NAME = "NAME";
    public static final String IMG_INT = "image int";
    public static final String SCALE_X = "scale_x";
    public static final String SCALE_Y = "scale_y";
    public static final String SCORE_RIGHT = "score_right";
    public static final String QUESTIONCOUNTER_RIGHT = "questionCounter_right";


    /**
     * Drawable id of the number just shown; it reads as 0 if the image screen has not stored one.
     */
    private int imageInt;
    private float score = 0;
    private int questionCounter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right_choice, container, false);
        // This must be the same preferences file the image fragment writes, so that the shown id,
        // the score and the counter carry over.
        sharedPreferences = getActivity().getSharedPreferences("NAME", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        imageInt = sharedPreferences.getInt(IMG_INT, 0);
        score = sharedPreferences.getFloat(SCORE_RIGHT, score);

        // The array is used only for its length, which bounds the random index below.
        images = getResources().obtainTypedArray(R.array.numbers_array);
        imagesArray = new ArrayList<>();
        imagesArray.add(new GridModel(imageInt));
        List<Integer> list = new ArrayList<>();
        // The correct answer is entered first, so random picks can never duplicate it.
        list.add(imageInt);
        // add three distinct random numbers besides the one that was shown
        for (int i = 0; i <= 2; i++) {
            Random random = new Random();
            int rndInt = random.nextInt(images.length());
            // The index selects a drawable by name: index 7, for example, looks up the drawable
            // named numbers_7.
            String imageName = "numbers_"+rndInt;
            int resID = getResources().getIdentifier(imageName,
                    "drawable", getActivity().getPackageName());
            // A repeated id decrements i and draws that slot again, so the grid always ends with
            // four distinct ids.
            if(list.contains(resID)){
                i--;
            }else {
                list.add(resID);
                imagesArray.add(new GridModel(resID));
            }
        }
        images.recycle();
        // The correct answer starts at index 0, so shuffling is what hides its place.
        Collections.shuffle(imagesArray, new Random());
        gridAdapter = new GridAdapter(getActivity(), imagesArray);
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(gridAdapter);
        // The image screen increments this before showing its number, so after the fifth image it
        // reads 5 here.
        questionCounter = sharedPreferences.getInt(QUESTIONCOUNTER_RIGHT, 0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(imagesArray.get(position).getResID() == imageInt) {
                  // Last question: the score is saved and the test ends, and no scale flag is
                  // needed because no image follows.
                  if (questionCounter == 5) {
                        score = score + 1;
                        editor.putFloat(SCORE_RIGHT, score);
                        editor.commit();
                        Intent i = new Intent(getActivity().getApplicationContext(), ResultActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        score = score + 1;
                        editor.putFloat(SCORE_RIGHT, score);
                        // A right answer tells the next image screen to shrink the number.
                        editor.putBoolean("scale_state_right", true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new RightNumberImageFragment()).commit();
                    }
                } else if(imagesArray.get(position).getResID() != imageInt) {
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
                        // False makes the next image screen keep the current size.
                        editor.putBoolean("scale_state_right", false);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new RightNumberImageFragment()).commit();
                    }
                }
            }
        });
        return view;
    }

}
