/*
 * Shows one randomly chosen symbol, counts it as a question, and after a three-second countdown
 * replaces itself with SymbolChoiceFragment so the user can pick what they saw. The scale comes
 * from the NAME preferences. It shrinks by 0.8 per axis when the previous answer set SCALE_STATE
 * to true, and otherwise stays at the last stored result. Before the timer starts, the fragment
 * stores the incremented question counter and the chosen resource ID, which SymbolChoiceFragment
 * reads as its target.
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

public class SymbolImageFragment extends Fragment {

    public static final String SCALE_X = "scale_x";

    public static final String SCALE_Y = "scale_y";

    public static final String SCALE_STATE = "scale_state";

    public static final String RESULT_SCALE_X = "result_scale_x";

    public static final String RESULT_SCALE_Y = "result_scale_y";

    public static final String SCORE_LEFT = "score_left";

    public static final String QUESTIONCOUNTER_LEFT = "questionCounter_left";

    public static final String NAME = "NAME";

    public static final String IMG_INT = "image int";

    ImageView symbolImage;

    TypedArray images;

    TextView counter;

    CountDownTimer timer;

    SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;

    /**
     * These initial values are only the defaults for the preference reads in onCreateView.
     */
    private int questionCounter = 0;

    private float scaleX = 3.5f;

    private float scaleY = 3.5f;

    private float result_scale_x = 3.5f;

    private float result_scale_y = 3.5f;

    private float score;

    private boolean scale_state;

    int rndInt;

    int resId;

    public SymbolImageFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image, container, false);

        sharedPreferences = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

        counter = (TextView) view.findViewById(R.id.counter);

        images = getResources().obtainTypedArray(R.array.symbols_array);

        Random random = new Random();

        rndInt = random.nextInt(images.length());

        // The chosen ID becomes the target stored under IMG_INT; it is 0 if the array entry is not
        // a resource.
        resId = images.getResourceId(rndInt, 0);
        images.recycle();

        symbolImage = (ImageView) view.findViewById(R.id.alphabetImage);

        questionCounter = sharedPreferences.getInt(QUESTIONCOUNTER_LEFT,questionCounter);

        scale_state = sharedPreferences.getBoolean(SCALE_STATE, scale_state);

        scaleX = sharedPreferences.getFloat(SCALE_X, scaleX);

        scaleY = sharedPreferences.getFloat(SCALE_Y, scaleY);

        result_scale_x = sharedPreferences.getFloat(RESULT_SCALE_X, result_scale_x);

        result_scale_y = sharedPreferences.getFloat(RESULT_SCALE_Y, result_scale_y);

        // The score defaults to 0 here, so the shrink branch sees score == 1 only after exactly
        // one correct answer.
        score = sharedPreferences.getFloat(SCORE_LEFT, 0);

        // After a wrong answer, or when no answer has been given yet, the scale is kept. At
        // counter 0 the view keeps its layout scale, while later images reuse the stored result,
        // for example 2.7 after one shrink.
        if(!scale_state) {
            if (questionCounter > 0) {
                symbolImage.setScaleX(result_scale_x);
                symbolImage.setScaleY(result_scale_y);
                symbolImage.setImageResource(resId);
            } else if (questionCounter == 0) {
                symbolImage.setImageResource(resId);
            }
        }else if(scale_state){
                // On the first correct answer the scale shrinks from the base value: with SCALE_X
                // absent, 3.5 - 0.8 = 2.7.
                if(score == 1f) {
                    result_scale_x = scaleX - 0.8f;
                    result_scale_y = scaleY - 0.8f;
                    symbolImage.setScaleX(result_scale_x);
                    editor.putFloat(RESULT_SCALE_X, result_scale_x);
                    symbolImage.setScaleY(result_scale_y);
                    editor.putFloat(RESULT_SCALE_Y, result_scale_y);
                    symbolImage.setImageResource(resId);
                }else {
                    // Later correct answers shrink the previous result, for example 2.7 to 1.9,
                    // then 1.1, then 0.3.
                    result_scale_x = result_scale_x - 0.8f;
                    symbolImage.setScaleX(result_scale_x);
                    editor.putFloat(RESULT_SCALE_X, result_scale_x);
                    result_scale_y = result_scale_y - 0.8f;
                    symbolImage.setScaleY(result_scale_y);
                    editor.putFloat(RESULT_SCALE_Y, result_scale_y);
                    symbolImage.setImageResource(resId);
                }
        }
        // The counter is incremented after display, so the first image stores 1 and the fifth
        // stores 5, the value at which SymbolChoiceFragment ends the round.
        questionCounter = questionCounter + 1;
        editor.putInt(QUESTIONCOUNTER_LEFT, questionCounter);
        editor.putInt(IMG_INT, resId);
        // commit runs before the timer starts, so the values are saved before SymbolChoiceFragment
        // reads them.
        editor.commit();


        // The timer runs three seconds with one-second ticks. Integer division shows whole seconds
        // left, so 2400 ms displays 2.
        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                counter.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // The timer is cancelled with the view, so the fragment is still attached here. The
                // switch is allowed after a state save, so it also happens while the app is in the
                // background.
                try {
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new SymbolChoiceFragment()).commitAllowingStateLoss();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onFinish from running after the view is destroyed, which the
        // comment in onFinish relies on.
        timer.cancel();
    }
}
