/*
 * Shows a grid of four symbols, one of them the symbol that SymbolImageFragment stored under
 * IMG_INT, and scores the user's tap. The score, question count and target ID are read from the
 * shared preferences file NAME, which SymbolImageFragment writes before it switches here. A tap on
 * the matching symbol adds one to the stored score and records the outcome. The tap then replaces
 * the frame with a new SymbolImageFragment, or with SymbolContinueTestFragment once the question
 * counter reaches 5.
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

public class SymbolChoiceFragment extends Fragment{

    public static final String SCALE_X = "scale_x";

    public static final String SCALE_Y = "scale_y";

    public static final String SCORE_LEFT = "score_left";

    public static final String QUESTIONCOUNTER_LEFT = "questionCounter_left";

    public static final String RIGHT_STATE_SYMBOL = "right_state_symbol";

    public static final String NAME = "NAME";

    public static final String IMG_INT = "image int";

    /**
     * Running total read from SCORE_LEFT in onCreateView; the 0 initializer is only the fallback
     * used when that key is absent.
     */
    private float score = 0;

    GridView gridView;

    TypedArray images;

    GridAdapter gridAdapter;

    ArrayList<GridModel> imagesArray;

    SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;

    private int questionCounter;

    /**
     * Resource ID of the symbol the user must find; it is 0 if IMG_INT was never stored.
     */
    private int imageInt;

    public SymbolChoiceFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_choice, container, false);

        sharedPreferences = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

        imageInt = sharedPreferences.getInt(IMG_INT , 0);

        score = sharedPreferences.getFloat(SCORE_LEFT, score);

        images = getResources().obtainTypedArray(R.array.symbols_array);

        imagesArray = new ArrayList<GridModel>();

        // The target is added first so the grid always contains it, and the shuffle below moves it
        // to a random cell.
        imagesArray.add(new GridModel(imageInt));

        // Holds the IDs already placed so the loop can reject repeats.
        List<Integer> list = new ArrayList<Integer>();
        list.add(imageInt);

        // Three kept passes add three distractors, giving four cells. A repeated ID undoes the
        // increment with i--, so that pass is retried rather than counted.
        for (int i = 0; i <= 2; i++){
            Random random = new Random();
            int rndInt = random.nextInt(images.length());
            String resString = "symbols_" + rndInt;
            int resId = getResources().getIdentifier(resString, "drawable", getActivity().getPackageName());
            if (list.contains(resId)) {
                i--;
                continue;
            }
            list.add(resId);
            imagesArray.add(new GridModel(resId));
        }
        // The array is released here; above, only its length was read, to bound the random index.
        images.recycle();
        Collections.shuffle(imagesArray, new Random());

        gridAdapter = new GridAdapter(getActivity(), imagesArray);

        gridView = (GridView) view.findViewById(R.id.gridView);

        gridView.setAdapter(gridAdapter);

        // Number of images shown so far in this round, as stored by SymbolImageFragment after it
        // increments it; after the fifth image it reads 5.
        questionCounter = sharedPreferences.getInt(QUESTIONCOUNTER_LEFT, 0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A match compares the tapped cell's resource ID with the stored target ID rather
                // than a grid position, so the shuffle does not affect scoring.
                if(imagesArray.get(position).getResID() == imageInt) {
                    // 5 marks the last question. The round ends here, and RIGHT_STATE_SYMBOL makes
                    // the continue screen offer the right-eye test.
                    if(questionCounter == 5){
                        score = score + 1;
                        editor.putFloat(SCORE_LEFT,score);
                        editor.putBoolean(RIGHT_STATE_SYMBOL,true);
                        // commit writes synchronously before the transaction below, so the
                        // fragment created next reads the updated score and flags.
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.eyetest_frame, new SymbolContinueTestFragment())
                                .commit();
                    }else {
                        score = score + 1;
                        editor.putFloat(SCORE_LEFT,score);
                        // True tells the next SymbolImageFragment to shrink the symbol by 0.8 on
                        // both axes.
                        editor.putBoolean(SymbolImageFragment.SCALE_STATE,true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.eyetest_frame, new SymbolImageFragment())
                                .commit();
                    }
                }else if(imagesArray.get(position).getResID() != imageInt){
                    if(questionCounter == 5){
                        score = score + 0;
                        editor.putFloat(SCORE_LEFT, score);
                        editor.putBoolean(RIGHT_STATE_SYMBOL,true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.eyetest_frame, new SymbolContinueTestFragment())
                                .commit();
                    }
                    else{
                        score = score + 0;
                        editor.putFloat(SCORE_LEFT, score);
                        // False makes the next SymbolImageFragment reuse the last stored scale
                        // instead of shrinking it.
                        editor.putBoolean(SymbolImageFragment.SCALE_STATE,false);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.eyetest_frame, new SymbolImageFragment())
                                .commit();
                    }
                }
            }
        });

        return view;
    }

}
