/*
 * Shows the pause between test steps. By default it shows the left-eye prompt, whose tap starts
 * another letter run through ImageFragment. Once ChoiceFragment has stored RIGHT_STATE as true
 * after the fifth letter, it shows the right-eye prompt instead, whose tap opens
 * RightImageFragment. This screen only reads the shared preferences file; the flag is written by
 * the choice screen.
 */
package com.drarerio.eyetestexam;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ContinueTestFragment extends Fragment {

    ImageView leftEyeCloseContinue;
    ImageView rightEyeCloseContinue;
    SharedPreferences sharedPreferences ;
    SharedPreferences.Editor editor;
    public static final String LETTER_STATE = "letter_state";
    /**
     * Must equal ChoiceFragment.RIGHT_STATE, because both screens use the same stored flag.
     */
    public static final String RIGHT_STATE = "letters_right_state_test";
    RelativeLayout leftEyeLayout;
    RelativeLayout rightEyeLayout;
    private boolean state;
    public ContinueTestFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.continue_test_fragment, container, false);

        // Opens the file by ChoiceFragment's name so it sees the flag that screen committed.
        sharedPreferences = getActivity().getSharedPreferences(ChoiceFragment.NAME,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();



        leftEyeCloseContinue=(ImageView)view.findViewById(R.id.leftEyeCloseContinue);
        leftEyeLayout = (RelativeLayout)view.findViewById(R.id.leftEyeLayout);
        // The left prompt is shown first; the right-eye branch below hides it again.
        leftEyeLayout.setVisibility(View.VISIBLE);

        rightEyeCloseContinue = (ImageView)view.findViewById(R.id.rightEyeCloseContinue);
        rightEyeLayout = (RelativeLayout)view.findViewById(R.id.rightEyeLayout);
        leftEyeCloseContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                leftEyeLayout.setVisibility(View.GONE);


                FragmentManager fragmentManager = getActivity().getFragmentManager();
                // The next ImageFragment keeps reading the counter, score and scale already stored
                // in the shared file.
                fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new ImageFragment()).commit();

            }
        });

        // Defaults to false when the key is absent, for example after onBackPressed cleared the
        // file, so the left-eye prompt stays.
        boolean state_right_eye_test = sharedPreferences.getBoolean(RIGHT_STATE,false);
        if(state_right_eye_test)
        {
            rightEyeLayout.setVisibility(View.VISIBLE);
            leftEyeLayout.setVisibility(View.GONE);
            // The right listener is attached only in this branch, so the right prompt responds
            // only when the flag is set.
            rightEyeCloseContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightEyeLayout.setVisibility(View.GONE);

                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new RightImageFragment()).commit();

                }
            });
        }







        return view;
    }


}
