/*
 * Builds a four-picture grid from which the user must pick the picture just shown, then scores the
 * pick and moves on. It reads the shown id and the score from the "NAME" preferences, adds three
 * other distinct pictures, shuffles them and binds them through GridAdapter. A right pick adds one
 * point. Before the fifth image it returns to PictureImageFragment with the scale flag set after a
 * right pick and cleared after a wrong one. After the fifth image it marks the right-eye stage and
 * opens PictureContinueTestFragment.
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

public class PictureChoiceFragment extends Fragment {
    GridView gridView;
    TypedArray images;
    ArrayList<GridModel> imagesArray;
    GridAdapter gridAdapter;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private int questionCounter;
    private float score=0;
    private int imageInt;


    public static final String NAME = "NAME";
    public static final String QUESTIONCOUNTER_LEFT = "questionCounter_left";
    public static final String SCORE_LEFT = "score_left";
    public static final String IMG_INT = "image int";
    public static final String RIGHT_STATE_PICTURE = "right_state_picture";
    public static final String SCALE_X="scale_x";
    public static final String SCALE_Y="scale_y";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     View view = inflater.inflate(R.layout.fragment_choice,container,false);
        //shared preferences

        sharedPreferences = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Resource id that the image screen stored under IMG_INT; 0 if nothing is stored.
        imageInt= sharedPreferences.getInt( IMG_INT,0);
        score=sharedPreferences.getFloat(SCORE_LEFT,score);
        // Get All images
        images = getResources().obtainTypedArray(
                R.array.pictures_array);

        // The shown picture goes in first, so the grid always holds the right answer.
        imagesArray = new ArrayList<GridModel>();

        imagesArray.add(new GridModel(
            imageInt));

        // Tracks every id already placed, starting with the answer, so no picture appears twice.
        List<Integer> list = new ArrayList<Integer>();
        list.add(imageInt);

        // Three distractors are needed for i = 0, 1, 2; a duplicate draw undoes the step with i--
        // and draws again, so the loop ends only after three new distinct ids, giving four items
        // in all.
        for (int i = 0; i <= 2; i++) {
            Random random = new Random();
            int rndInt = random.nextInt(images.length());
            // Distractors are looked up by the drawable name images_<index>; the typed array
            // supplies only the range of indexes.
            String resString = "images_" + rndInt;
            int resId = getResources().getIdentifier(resString, "drawable",
                    getActivity().getPackageName());
            if (list.contains(resId)) {
                i--;
            } else {
                list.add(resId);
                imagesArray.add(new GridModel(resId));
            }
        }
        images.recycle();
        // Shuffling moves the answer off the first position.
        Collections.shuffle(imagesArray, new Random());

        gridAdapter = new GridAdapter(getActivity(), imagesArray);

        gridView = (GridView) view.findViewById(R.id.gridView);

        gridView.setAdapter(gridAdapter);

        // Read after the image screen raised it, so 5 means the fifth image has just been shown.
        questionCounter=sharedPreferences.getInt(QUESTIONCOUNTER_LEFT,0);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matches by resource id, so the answer is found wherever the shuffle placed it.
                if (imagesArray.get(position).getResID() == imageInt) {
                    // After the fifth image, RIGHT_STATE_PICTURE is set so the continue screen
                    // switches to its right-eye layout.
                    if(questionCounter==5){
                        score=score+1;
                        editor.putFloat(SCORE_LEFT, score);
                        editor.putBoolean(RIGHT_STATE_PICTURE,true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new PictureContinueTestFragment()).commit();
                    }
                    else{
                    score=score+1;
                    editor.putFloat(SCORE_LEFT, score);
                    // Tells the next image screen to shrink by 0.8; the literal key matches its
                    // SCALE_STATE.
                    editor.putBoolean("scale_state",true);editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new PictureImageFragment()).commit();

                }}
                else if (imagesArray.get(position).getResID() != imageInt) {
                    if(questionCounter==5){
                        score=score+0;
                        editor.putFloat(SCORE_LEFT, score);
                        editor.putBoolean(RIGHT_STATE_PICTURE,true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new PictureContinueTestFragment()).commit();
                    }
                    else{
                        score=score+0;
                        editor.putFloat(SCORE_LEFT, score);

                        // A wrong pick clears the flag, so the next image keeps the last stored
                        // size instead of shrinking.
                        editor.putBoolean("scale_state", false);
                        editor.commit();

                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new PictureImageFragment()).commit();
                }
                }
            }
        });


     return view;

    }
}
