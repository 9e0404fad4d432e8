/*
 * Shows one randomly picked number for three seconds with a countdown, then swaps in
 * RightNumberChoiceFragment so the user can pick it. It reuses the letter screen's layout and view
 * id, and the same preference keys for counter, scale, score and shown id. It shrinks the picture
 * by 0.8 on each axis after a right answer and keeps the size after a wrong one. It then
 * increments the counter and stores the chosen drawable id under "image int", committing both
 * before the timer starts.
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

public class RightNumberImageFragment extends Fragment {
    TypedArray images;
    TextView counter;
    CountDownTimer timer;
    /**
     * resId is the drawable id shown, and rndInt is its index in numbers_array.
     */
    int resId, rndInt;
    ImageView numberImage;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public static final String NAME = "NAME";
    public static final String IMG_INT = "image int";
    public static final String SCALE_X_RIGHT = "scale_x_right";
    public static final String SCALE_Y_RIGHT = "scale_y_right";
    public static final String RIGHT_RESULT_SCALE_X = "right_result_scale_x";
    public static final String RIGHT_RESULT_SCALE_Y = "right_result_scale_y";
    public static final String SCALE_STATE_RIGHT = "scale_state_right";
    public static final String QUESTIONCOUNTER_RIGHT = "questionCounter_right";

    private int questionCounter = 0;
    /**
     * Base scale, used when no "scale_x_right" value is stored; the first shrink is taken from it.
     */
    private float scaleX = 3.5f;
    private float scaleY = 3.5f;
    /**
     * Scale currently applied, persisted so each new screen starts from the last size.
     */
    private float result_scale_x = 3.5f;
    private float result_scale_y = 3.5f;
    private boolean scale_state;
    private float score;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right_image, container, false);
        sharedPreferences = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        counter = (TextView) view.findViewById(R.id.counter);
        images = getResources().obtainTypedArray(R.array.numbers_array);
        //-----generate random image id-------//
        Random random = new Random();
        rndInt = random.nextInt(images.length());
        // Returns 0 when the array entry is not a resource.
        resId = images.getResourceId(rndInt, 0);
        images.recycle();
        // The number is shown in the view with id alphabetImage from the shared layout.
        numberImage = (ImageView)view.findViewById(R.id.alphabetImage);
        //-----------apply scale--------//
        questionCounter = sharedPreferences.getInt(QUESTIONCOUNTER_RIGHT, questionCounter);
        scale_state = sharedPreferences.getBoolean(SCALE_STATE_RIGHT, scale_state);
        scaleX = sharedPreferences.getFloat(SCALE_X_RIGHT, scaleX);
        scaleY = sharedPreferences.getFloat(SCALE_Y_RIGHT, scaleY);
        result_scale_x = sharedPreferences.getFloat(RIGHT_RESULT_SCALE_X, result_scale_x);
        result_scale_y = sharedPreferences.getFloat(RIGHT_RESULT_SCALE_Y, result_scale_y);
        score = sharedPreferences.getFloat("score_right", 0);
        // No shrink requested: a later question reuses the stored size, while the first question
        // (counter 0) leaves the layout's own size.
        if (scale_state == false) {
            if (questionCounter > 0) {
                numberImage.setScaleX(result_scale_x);
                numberImage.setScaleY(result_scale_y);
                numberImage.setImageResource(resId);
            } else if(questionCounter == 0) {
                numberImage.setImageResource(resId);
            }
        }else if(scale_state){
            // With score_right at 1, the shrink starts from the base: 3.5 - 0.8 = 2.7.
            if(score == 1) {
                result_scale_x = scaleX - .8f;
                result_scale_y = scaleY - .8f;
                numberImage.setScaleX(result_scale_x);
                editor.putFloat(RIGHT_RESULT_SCALE_X, result_scale_x);
                numberImage.setScaleY(result_scale_y);
                editor.putFloat(RIGHT_RESULT_SCALE_Y, result_scale_y);
                numberImage.setImageResource(resId);
            }else {
                // Otherwise the shrink starts from the stored size, for example 2.7 to 1.9, then
                // 1.1, then 0.3.
                result_scale_x = result_scale_x - .8f;
                numberImage.setScaleX(result_scale_x);
                editor.putFloat(RIGHT_RESULT_SCALE_X, result_scale_x);
                result_scale_y = result_scale_y - .8f;
                numberImage.setScaleY(result_scale_y);
                editor.putFloat(RIGHT_RESULT_SCALE_Y, result_scale_y);
                numberImage.setImageResource(resId);
            }
        }
        // The counter is committed here so the choice screen that follows sees this question's
        // number.
        questionCounter++;
        editor.putInt(QUESTIONCOUNTER_RIGHT, questionCounter);
        // The choice screen treats this id as the correct answer.
        editor.putInt(IMG_INT, resId);
        editor.commit();
        //-------image timer------//
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 1700 ms left is shown as "1".
                counter.setText(""+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                // The timer is cancelled with the view, so the fragment is still attached here. The
                // switch is allowed after a state save, so it also happens while the app is in the
                // background.
                try{
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new RightNumberChoiceFragment()).commitAllowingStateLoss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onFinish from swapping fragments after this view is gone.
        timer.cancel();
    }
}
