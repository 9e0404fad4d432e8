/*
 * Shows one random image from the numbers array for three seconds, then replaces itself with
 * NumberChoiceFragment. Progress is kept in the "NAME" preferences. Each time the view is built,
 * the fragment reads the question counter, the scale flag, the base and last applied scales, and
 * the score, and uses them to size the image. It then writes back the raised counter, any new
 * size, and the shown image's resource id under IMG_INT for the next screen. The countdown drives
 * the hand-over, and onDestroyView stops it.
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

public class NumberImageFragment extends Fragment {
    /**
     * Loaded from preferences; true shrinks the image by 0.8 from the last size, false reuses the
     * last stored size.
     */
    private boolean scale_state;
    private int questionCounter=0;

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

    ImageView numberImage;
    TextView counter;
    CountDownTimer timer;
    TypedArray images;
    int resId;
    int rndInt;
    private float score;
    /**
     * Fallbacks used only while the matching preference keys hold no value yet.
     */
    private float scaleX=3.5f;
    private float scaleY=3.5f;
    private float result_scale_x=3.5f;
    private float result_scale_y=3.5f;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image,container,false);
// shared preferences
        sharedPreferences = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
//get text view
        counter=(TextView) view.findViewById(R.id.counter);

// get the array images //
        images = getResources().obtainTypedArray(
                R.array.numbers_array);
//random the range of images
        Random random = new Random();
        // nextInt returns an index from 0 to length - 1, so any entry of the array can be chosen.
        rndInt = random.nextInt(images.length());
        resId = images.getResourceId(rndInt, 0);
        // The chosen id is already copied into resId, so the typed array can be released at once.
        images.recycle();

//get ImageView
        numberImage = (ImageView) view.findViewById(R.id.alphabetImage);

//get questionCounter_left
        questionCounter=sharedPreferences.getInt(QUESTIONCOUNTER_LEFT,questionCounter);
        scale_state=sharedPreferences.getBoolean(SCALE_STATE,scale_state);
        scaleX=sharedPreferences.getFloat(SCALE_X, scaleX);
        scaleY=sharedPreferences.getFloat(SCALE_Y,scaleY);
        result_scale_x=sharedPreferences.getFloat(RESULT_SCALE_X, result_scale_x);
        result_scale_y=sharedPreferences.getFloat(RESULT_SCALE_Y,result_scale_y);
        score=sharedPreferences.getFloat(SCORE_LEFT,0);

// Without the flag, every later image takes the size stored in result_scale_x/y (3.5 if none is
// stored yet), while the very first image keeps the view's own scale from the layout.
if(!scale_state){
    if (questionCounter > 0) {
        numberImage.setScaleX(result_scale_x);
        numberImage.setScaleY(result_scale_y);
        numberImage.setImageResource(resId);
    }
    else if(questionCounter==0){
        numberImage.setImageResource(resId);
    }
}

else if(scale_state){

// A score of exactly 1 restarts from the base scales, e.g. 3.5 - 0.8 = 2.7; any other score
// subtracts 0.8 from the last stored size, e.g. 2.7 to 1.9, and only the new size is saved.
if(score==1){
    result_scale_x = scaleX -0.8f;
    result_scale_y = scaleY -0.8f;
    numberImage.setScaleX(result_scale_x);
    editor.putFloat(RESULT_SCALE_X, result_scale_x);
    numberImage.setScaleY(result_scale_y);
    editor.putFloat(RESULT_SCALE_Y, result_scale_y);
    numberImage.setImageResource(resId);
}
else{result_scale_x = result_scale_x - 0.8f;
    numberImage.setScaleX(result_scale_x);
    editor.putFloat(RESULT_SCALE_X, result_scale_x);
    result_scale_y = result_scale_y - 0.8f;
    numberImage.setScaleY(result_scale_y);
    editor.putFloat(RESULT_SCALE_Y, result_scale_y);
    numberImage.setImageResource(resId);

}

}
        // Raised after the scale decision, so the next screen reads a count that includes this
        // image.
        questionCounter++;
        editor.putInt(QUESTIONCOUNTER_LEFT, questionCounter);
        // Saved so the choice screen can tell which image was actually shown.
        editor.putInt(IMG_INT, resId);

        // commit returns after the write, so the next fragment reads these values.
        editor.commit();
       // Runs three seconds with a tick each second; millisUntilFinished / 1000 is integer
       // division, so 2999 ms left shows 2.
       timer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counter.setText("" + millisUntilFinished / 1000);
            }
            @Override
            public void onFinish() {
                // The timer is cancelled with the view, so the fragment is still attached here. The
                // switch is allowed after a state save, so it also happens while the app is in the
                // background.
                try {
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new NumberChoiceFragment()).commitAllowingStateLoss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } .start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, an old timer could still swap in the choice screen after the user has
        // moved elsewhere.
        timer.cancel();
    }
}
