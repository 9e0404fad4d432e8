/*
 * Builds the answer screen of the letter test. It reads the letter last shown, with the running
 * score and question count, from the shared "NAME" preferences, mixes that letter with three other
 * random letter drawables in a shuffled grid, and scores the tap. ImageFragment must run first,
 * because it stores the shown resource id under IMG_INT and the incremented counter under
 * QUESTIONCOUNTER_LEFT before this screen reads them. A tap writes the score and a flag back,
 * commits synchronously, then swaps the frame to the next ImageFragment or, once five letters have
 * been shown, to ContinueTestFragment.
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

public class ChoiceFragment extends Fragment {

    /**
     * Preferences file name; every test screen opens the same file with it, so the keys below are
     * shared across fragments.
     */
    public static final String NAME = "NAME";
    /**
     * Same key string as ImageFragment.IMG_INT; the two must stay equal, or this screen reads the
     * default 0 as the right answer.
     */
    public static final String IMG_INT ="image int";
    /**
     * ContinueTestFragment reads this same string to switch to its right-eye step.
     */
    public static final String RIGHT_STATE = "letters_right_state_test";
    public static final String QUESTIONCOUNTER_LEFT="questionCounter_left";

      /**
       * Drawable id of the letter that was shown; the grid cell holding it is the correct answer.
       */
      private int imageInt;
      /**
       * Float because it is stored with putFloat; it is reloaded from SCORE_LEFT on each view, so
       * it carries across questions.
       */
      private float score = 0;

    TypedArray images;
    ArrayList<GridModel> imagesArray;
    GridAdapter gridAdapter;
    GridView gridView;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Number of letters shown so far, as ImageFragment left it after incrementing.
     */
    private int questionCounter;


    public static final String SCORE_LEFT ="score_left" ;
    public static final String SCALE_X = "scale_x";
    public static final String SCALE_Y ="scale_y";

    public ChoiceFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_choice, container, false);

        sharedPreferences = getActivity().getSharedPreferences(NAME,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        imageInt = sharedPreferences.getInt(IMG_INT,0);
        score = sharedPreferences.getFloat(SCORE_LEFT,score);

        images = getResources().obtainTypedArray(R.array.letters_array);
        imagesArray = new ArrayList<>();
        // The correct letter goes in first; the shuffle below moves it to a random cell.
        imagesArray.add(new GridModel(imageInt));


        // Add three distinct random letters besides the one that was shown
        List<Integer> list = new ArrayList<Integer>();
        // Seeding the list with the shown id makes the loop reject it as a distractor, so the grid
        // holds exactly one correct cell.
        list.add(imageInt);
        // A duplicate pick decrements i so that pass repeats, and the loop ends only after three
        // new ids, so the letter drawables must give at least four distinct ids. Example: picks 7,
        // 7, 2, 9 add 7, 2 and 9, with the second 7 retried.
        for (int i = 0; i <= 2; i++) {

            Random random = new Random();
            int rndInt = random.nextInt(images.length());
            // Distractors are looked up by drawable name ("alphabet_" plus the index); the typed
            // array only supplies the range of indexes.
            String resString = "alphabet_" + rndInt;
            int resId = getResources().getIdentifier(resString, "drawable", getActivity().getPackageName());
            if (list.contains(resId)) {
                i--;
            } else {
                list.add(resId);
                imagesArray.add(new GridModel(resId));
            }

        }
        // Returns the typed array to the system; it must not be read after this.
        images.recycle();
        Collections.shuffle(imagesArray, new Random());

        gridAdapter = new GridAdapter(getActivity(), imagesArray);
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(gridAdapter);


        // Read once, before the listener is set, so every tap in this view compares against the
        // same count.
        questionCounter = sharedPreferences.getInt(QUESTIONCOUNTER_LEFT,0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (imagesArray.get(position).getResID() == imageInt)
                {
                    // A count of 5 means the fifth letter was just shown (ImageFragment stores 1
                    // after the first and 5 after the fifth), so this answer ends the round.
                    if(questionCounter==5)
                    {
                        score++;
                        editor.putFloat(SCORE_LEFT,score);
                        // Makes ContinueTestFragment offer the right-eye step instead of the left
                        // one.
                        editor.putBoolean(RIGHT_STATE,true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new ContinueTestFragment()).commit();
                    }
                    else
                    {
                        score++;
                        editor.putFloat(SCORE_LEFT,score);
                        // True tells the next ImageFragment to shrink the letter by 0.8 on each
                        // axis.
                        editor.putBoolean(ImageFragment.SCALE_STATE, true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new ImageFragment()).commit();
                    }
                }

                else if(imagesArray.get(position).getResID() != imageInt)
                {
                    // Wrong tap: the score is unchanged but still rewritten, and the round ends on
                    // the same count as for a right answer.
                    if(questionCounter==5)
                    {
                        score= score+0;
                        editor.putFloat(SCORE_LEFT,score);
                        editor.putBoolean(RIGHT_STATE,true);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new ContinueTestFragment()).commit();
                    }
                    else
                    {
                        score= score+0;

                        editor.putFloat(SCORE_LEFT,score);
                        // False makes the next ImageFragment reuse the previous size, so the
                        // letter only gets smaller after a correct answer.
                        editor.putBoolean(ImageFragment.SCALE_STATE, false);
                        editor.commit();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new ImageFragment()).commit();

                    }
                }
            }
        });

        return view;
    }


    /**
     * android.app.Fragment has no such callback, so MainActivity calls this on Back. It clears the
     * stored test state and commits at once.
     */
    public void onBackPressed()
    {
        // Clearing removes every key in the shared file, so the next ImageFragment starts from
        // count 0 and the default 3.5 scale.
        editor.clear().commit();
    }
}
