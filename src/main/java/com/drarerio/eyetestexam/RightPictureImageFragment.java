/*
 * Shows one random picture for three seconds at a size set by earlier answers, then hands over to
 * RightPictureChoiceFragment. Each time it is created it reads the question count, the shrink
 * flag, the score and the stored scales from the shared "NAME" preferences and applies a scale. It
 * then raises the count and saves it together with the shown picture's id, which the choice
 * fragment checks. A CountDownTimer shows the seconds left and makes the switch when it ends. Each
 * question is this fragment followed by the choice fragment, which writes back the flag and score
 * read here.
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

public class RightPictureImageFragment extends Fragment {
    ImageView pictureImage;
    int resId, rndInt;
    TypedArray images;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private int questionCounter = 0;
    private boolean scale_state;
    /**
     * scaleX and scaleY are the base scale, 3.5 unless a value is stored under SCALE_X_RIGHT or
     * SCALE_Y_RIGHT; result_scale_x and result_scale_y hold the last scale applied, kept in
     * preferences between questions.
     */
    private float score, scaleX = 3.5f, scaleY = 3.5f, result_scale_x = 3.5f, result_scale_y = 3.5f;
    TextView counter;
    CountDownTimer timer;

    public static final String SCALE_X_RIGHT = "scale_x_right";
    public static final String SCALE_Y_RIGHT = "scale_y_right";
    public static final String RIGHT_RESULT_SCALE_X = "right_result_scale_x";
    public static final String RIGHT_RESULT_SCALE_Y = "right_result_scale_y";
    public static final String SCALE_STATE_RIGHT = "scale_state_right";
    public static final String NAME = "NAME";
    public static final String IMG_INT = "image int";
    /**
     * Same strings as the keys in RightPictureChoiceFragment, so both classes read and write the
     * same entries.
     */
    public static final String QUESTIONCOUNTER_RIGHT = "questionCounter_right";

    public RightPictureImageFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_right_image, container, false);

        sharedPreferences = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        counter = (TextView) view.findViewById(R.id.counter);

        images = getResources().obtainTypedArray(R.array.pictures_array);


        Random random = new Random();
        rndInt = random.nextInt(images.length());
        // Chooses an index from 0 to length-1 and reads its resource id, with 0 if that entry
        // holds no resource.
        resId = images.getResourceId(rndInt, 0);
        // The TypedArray is released once the one id needed has been read.
        images.recycle();
        pictureImage = (ImageView) view.findViewById(R.id.alphabetImage);


        // The defaults apply only while a key is absent, for example a count of 0 on the very
        // first question.
        questionCounter = sharedPreferences.getInt(QUESTIONCOUNTER_RIGHT, questionCounter);
        scale_state = sharedPreferences.getBoolean(SCALE_STATE_RIGHT, scale_state);
        scaleX = sharedPreferences.getFloat(SCALE_X_RIGHT, scaleX);
        scaleY = sharedPreferences.getFloat(SCALE_Y_RIGHT, scaleY);
        result_scale_x = sharedPreferences.getFloat(RIGHT_RESULT_SCALE_X, result_scale_x);
        result_scale_y = sharedPreferences.getFloat(RIGHT_RESULT_SCALE_Y, result_scale_y);
        score = sharedPreferences.getFloat(RightPictureChoiceFragment.SCORE_RIGHT, 0);

        // After a correct answer the picture is shrunk; otherwise the last size is kept
        if (scale_state == false) {
            // After a wrong answer the stored scale is set again, so the size stays the same; a
            // stored 2.7 stays 2.7.
            if (questionCounter > 0) {
                pictureImage.setScaleX(result_scale_x);
                pictureImage.setScaleY(result_scale_y);
                pictureImage.setImageResource(resId);
            } else if (questionCounter == 0) {
                // On the first question no scale is set, so the picture keeps the scale from its
                // layout.
                pictureImage.setImageResource(resId);
            }
        } else if (scale_state == true) {
            // The score only grows by whole numbers, so comparing with 1.0 is exact; it matches
            // right after the first correct answer, and then the size starts again from the base
            // scale.
            if (score == 1.0) {
                // With the default base, 3.5 - 0.8 gives 2.7 for both axes.
                result_scale_x = scaleX - 0.8f;
                result_scale_y = scaleY - 0.8f;

                pictureImage.setScaleX(result_scale_x);
                editor.putFloat(RIGHT_RESULT_SCALE_X, result_scale_x);
                pictureImage.setScaleY(result_scale_y);
                editor.putFloat(RIGHT_RESULT_SCALE_Y, result_scale_y);

                pictureImage.setImageResource(resId);
            } else {

                // Each later correct answer takes another 0.8 off the stored scale, for example
                // 2.7 to 1.9, then 1.1.
                result_scale_x = result_scale_x - 0.8f;
                pictureImage.setScaleX(result_scale_x);
                editor.putFloat(RIGHT_RESULT_SCALE_X, result_scale_x);

                result_scale_y = result_scale_y - 0.8f;
                pictureImage.setScaleY(result_scale_y);
                editor.putFloat(RIGHT_RESULT_SCALE_Y, result_scale_y);

                pictureImage.setImageResource(resId);
            }

        }
        // The count is stored after this increment, so the first question writes 1 and the choice
        // fragment ends the run when it reads 5.
        questionCounter = questionCounter + 1;
        editor.putInt(QUESTIONCOUNTER_RIGHT, questionCounter);
        editor.putInt(IMG_INT, resId);
        // This one commit saves the new scales, count and picture id before the timer starts, so
        // the choice fragment finds them when it is created.
        editor.commit();
        // Runs for 3000 ms with a tick every 1000 ms.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds, for
                // example 2999 ms shows 2.
                counter.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                try {
                    // The timer is cancelled with the view, so the fragment is still attached
                    // here. The switch is allowed after a state save, so it also happens while the
                    // app is in the background.
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new RightPictureChoiceFragment()).commitAllowingStateLoss();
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
        // Without this the countdown would keep running after the view is gone and try to replace
        // the fragment again.
        timer.cancel();
    }


}
