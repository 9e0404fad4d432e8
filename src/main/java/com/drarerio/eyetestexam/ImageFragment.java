/*
 * Shows one random letter from the letters array for three seconds, sized from the state the
 * previous answer left in the shared preferences, then moves to ChoiceFragment. Before the timer
 * starts, it commits the incremented question counter and the shown resource id, which
 * ChoiceFragment reads to build its grid and judge the tap. After a correct answer the letter
 * shrinks by 0.8 on each axis; after a wrong one it keeps its size. The latest size is stored
 * under RESULT_SCALE_X and RESULT_SCALE_Y.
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

public class ImageFragment extends Fragment {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public static final String IMG_INT ="image int";
    public static final String NAME = "NAME";
    /**
     * Used only as the default when no counter is stored, as on the first letter.
     */
    private int questionCounter=0;
    TextView counter;
    CountDownTimer timer;
    TypedArray images;


    public static final String SCORE_LEFT ="score_left" ;
    public static final String SCALE_X = "scale_x";
    public static final String SCALE_Y ="scale_y";
    public static final String RESULT_SCALE_X = "result_scale_x";
    public static final String RESULT_SCALE_Y ="result_scale_y";
    public static final String QUESTIONCOUNTER_LEFT="questionCounter_left";
    /**
     * Written by the choice screens: true after a correct answer, false after a wrong one.
     */
    public static final String SCALE_STATE="scale_state";

     /**
      * 3.5 is the starting size used when nothing is stored; the first shrink subtracts from it.
      */
     private float scaleX = 3.5f;
     private float scaleY =3.5f;
     private float result_scale_x = 3.5f;
     private float result_scale_y =3.5f;

    private boolean scale_state;

    int resId;
    int rndInt;

     ImageView letterImage;
     private float score;


    public ImageFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image, container, false);


        sharedPreferences = getActivity().getSharedPreferences(NAME,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();



        counter = (TextView)view.findViewById(R.id.counter);


        images = getResources().obtainTypedArray(R.array.letters_array);
        Random random = new Random();
        // nextInt is bounded by the array length, so the index is always a valid position.
        rndInt = random.nextInt(images.length());

         // Falls back to 0 if the entry is not a resource.
         resId = images.getResourceId(rndInt, 0);
        images.recycle();
        letterImage = (ImageView) view.findViewById(R.id.alphabetImage);

        // Each read uses the field's current value as its default, so an empty file yields count
        // 0, scale_state false and 3.5 for every scale.
        questionCounter = sharedPreferences.getInt(QUESTIONCOUNTER_LEFT, questionCounter);
        scale_state = sharedPreferences.getBoolean(SCALE_STATE, scale_state);
        scaleX = sharedPreferences.getFloat(SCALE_X, scaleX);
        scaleY = sharedPreferences.getFloat(SCALE_Y, scaleY);

        result_scale_x = sharedPreferences.getFloat(RESULT_SCALE_X, result_scale_x);
        result_scale_y = sharedPreferences.getFloat(RESULT_SCALE_Y, result_scale_y);

        score = sharedPreferences.getFloat(SCORE_LEFT, 0);

        // After a wrong answer the last stored size is reapplied; on the first letter (count 0) no
        // scale is set, so the layout's own size shows.
        if (!scale_state) {
            if (questionCounter > 0) {
                letterImage.setScaleX(result_scale_x);
                letterImage.setScaleY(result_scale_y);
                letterImage.setImageResource(resId);

            } else if (questionCounter == 0) {
                letterImage.setImageResource(resId);
            }
        } else if (scale_state) {
            // A score of exactly 1 marks the first shrink, so it starts from SCALE_X (3.5 by
            // default): 3.5 - 0.8 = 2.7.
            if (score == 1) {
                result_scale_x = scaleX - 0.8f;
                result_scale_y = scaleY - 0.8f;
                letterImage.setScaleX(result_scale_x);
                editor.putFloat(RESULT_SCALE_X, result_scale_x);
                letterImage.setScaleY(result_scale_y);
                editor.putFloat(RESULT_SCALE_Y, result_scale_y);
                letterImage.setImageResource(resId);

            } else{
                // Later shrinks step down from the last stored size: 2.7 becomes 1.9, then 1.1,
                // then 0.3 after further correct answers.
                result_scale_x = result_scale_x - 0.8f;
                letterImage.setScaleX(result_scale_x);
                editor.putFloat(RESULT_SCALE_X, result_scale_x);
                result_scale_y = result_scale_y - 0.8f;
                letterImage.setScaleY(result_scale_y);
                editor.putFloat(RESULT_SCALE_Y, result_scale_y);
                letterImage.setImageResource(resId);
            }
        }
        // The count is stored before the choice screen opens, so after the fifth letter that
        // screen reads 5 and ends the round.
        questionCounter++;
        editor.putInt(QUESTIONCOUNTER_LEFT,questionCounter);

        editor.putInt(IMG_INT,resId);

          // commit writes synchronously, so the values are stored before the timer can open
          // ChoiceFragment.
          editor.commit();


        // Runs three seconds in total and ticks once a second.
        timer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {


                // Integer division shows whole seconds left; for example, 2999 ms shows 2.
                counter.setText(""+millisUntilFinished/1000);

            }

            @Override
            public void onFinish() {
                // The timer is cancelled with the view, so the fragment is still attached here. The
                // switch is allowed after a state save, so it also happens while the app is in the
                // background.
                try
                {


                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new ChoiceFragment()).commitAllowingStateLoss();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();






        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps onFinish from opening ChoiceFragment after this fragment has been
        // replaced or removed.
        timer.cancel();
    }


}
