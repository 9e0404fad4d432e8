/*
 * Shows a random picture from the pictures array for three seconds, then switches to
 * PictureChoiceFragment, where the user picks it from a grid. The picture's size follows the
 * "NAME" preferences: PictureChoiceFragment sets the scale flag after a right pick and clears it
 * after a wrong one. This screen then either shrinks the picture by 0.8 or reuses the last size.
 * Before the timer starts, it stores the raised question counter, any new size, and the shown id
 * under IMG_INT, which the choice screen compares clicks against.
 */
package com.drarerio.eyetestexam;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class PictureImageFragment extends Fragment {
    private int questionCounter = 0;
    /**
     * True after a right pick; false after a wrong one or when the key was never set.
     */
    private boolean scale_state;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public static final String NAME = "NAME";
    public static final String QUESTIONCOUNTER_LEFT = "questionCounter_left";
    public static final String SCORE_LEFT = "score_left";
    public static final String SCALE_STATE="scale_state";
    public static final String IMG_INT = "image int";
    public static final String SCALE_X="scale_x";
    public static final String SCALE_Y="scale_y";
    public static final String RESULT_SCALE_X="result_scale_x";
    public static final String RESULT_SCALE_Y="result_scale_y";

    ImageView pictureImage;
    TextView counter;
    CountDownTimer timer;
    TypedArray images;
    int rndInt;
    int resId;
    private float score;
    /**
     * Starting sizes used while the preference keys are still empty.
     */
    private float scaleX=3.5f;
    private float scaleY=3.5f;
    private float result_scale_x=3.5f;
    private float result_scale_y=3.5f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        // shared preferences
        sharedPreferences = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
//get text view
        counter = (TextView) view.findViewById(R.id.counter);

// get the array images //
        images = getResources().obtainTypedArray(
                R.array.pictures_array);
//random the range of images
        Random random = new Random();
        // Index 0 to length - 1; the id at that index is the answer the choice screen must find.
        rndInt = random.nextInt(images.length());
        resId = images.getResourceId(rndInt, 0);
        // resId already holds the chosen id, so the typed array can be released now.
        images.recycle();

//get ImageView
        pictureImage = (ImageView) view.findViewById(R.id.alphabetImage);
//get questionCounter_left
        questionCounter = sharedPreferences.getInt(QUESTIONCOUNTER_LEFT, questionCounter);
        scale_state = sharedPreferences.getBoolean(SCALE_STATE, scale_state);
        scaleX=sharedPreferences.getFloat(SCALE_X,scaleX);
        scaleY=sharedPreferences.getFloat(SCALE_Y,scaleY);
        result_scale_x=sharedPreferences.getFloat(RESULT_SCALE_X, result_scale_x);
        result_scale_y=sharedPreferences.getFloat(RESULT_SCALE_Y,result_scale_y);
        score=sharedPreferences.getFloat(SCORE_LEFT,0);



        // Without the flag, every picture after the first takes the stored result size (3.5 if
        // none is saved yet), while the first picture keeps the scale from its layout.
        if (!scale_state) {

            if (questionCounter > 0) {
                pictureImage.setScaleX(result_scale_x);
                pictureImage.setScaleY(result_scale_y);
                pictureImage.setImageResource(resId);
            } else if (questionCounter == 0) {

                pictureImage.setImageResource(resId);

            }
        } else if (scale_state) {

            // A score of exactly 1 starts from the base size, 3.5 - 0.8 = 2.7; higher scores
            // shrink the last stored size, e.g. 2.7 - 0.8 = 1.9, then about 1.1.
            if (score == 1) {

                result_scale_x = scaleX-0.8f;
                result_scale_y = scaleY-0.8f;
                pictureImage.setScaleX(result_scale_x);
                editor.putFloat(RESULT_SCALE_X, result_scale_x);
                pictureImage.setScaleY(result_scale_y);
                editor.putFloat(RESULT_SCALE_Y, result_scale_y);
                pictureImage.setImageResource(resId);

            } else  {

                result_scale_x = result_scale_x - 0.8f;
                pictureImage.setScaleX(result_scale_x);
                editor.putFloat(RESULT_SCALE_X, result_scale_x);
                result_scale_y = result_scale_y - 0.8f;
                pictureImage.setScaleY(result_scale_y);
                editor.putFloat(RESULT_SCALE_Y, result_scale_y);
                pictureImage.setImageResource(resId);
            }

        }

        // Raised after sizing, so the fifth picture sees 4 here and stores 5.
        questionCounter++;
        editor.putInt(QUESTIONCOUNTER_LEFT, questionCounter);
        // Stores the shown picture so the next screen knows the right answer.
        editor.putInt(IMG_INT, resId);
        // commit finishes the write before the timer starts, so PictureChoiceFragment reads the
        // new counter, size and id.
        editor.commit();


        // Three seconds in total; each tick shows the remaining whole seconds, e.g. 1999 ms as 1.
        timer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        counter.setText("" + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // The timer is cancelled with the view, so the fragment is still attached
                        // here. The switch is allowed after a state save, so it also happens while
                        // the app is in the background.
                        try {
                            FragmentManager fragmentManager = getActivity().getFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new PictureChoiceFragment()).commitAllowingStateLoss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending switch to the choice screen once this view is gone.
        timer.cancel();
    }
}
