/*
 * Shows the pause screen of the number test. The left-eye prompt is shown by default, and its tap
 * starts another number run in NumberImageFragment. After NumberChoiceFragment has stored
 * RIGHT_STATE_NUMBER as true at the end of five numbers, the right-eye prompt replaces it, and its
 * tap opens RightNumberImageFragment. The screen reads the shared preferences but writes nothing
 * to them.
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

public class NumberContinueTestFragment extends Fragment {

    ImageView leftEyeCloseContinue;
    ImageView rightEyeCloseContinue;
    SharedPreferences sharedPreferences ;
    SharedPreferences.Editor editor;
    public static final String NUMBER_STATE = "number_state";
    /**
     * Must match NumberChoiceFragment.RIGHT_STATE_NUMBER, since both screens use that stored flag.
     */
    public static final String RIGHT_STATE_NUMBER = "right_state_number";
    RelativeLayout leftEyeLayout;
    RelativeLayout rightEyeLayout;
    private boolean state;
    public NumberContinueTestFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.continue_test_fragment, container, false);

        // Uses the choice screen's file name so it reads the flag that screen committed.
        sharedPreferences = getActivity().getSharedPreferences(NumberChoiceFragment.NAME,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();



        leftEyeCloseContinue=(ImageView)view.findViewById(R.id.leftEyeCloseContinue);
        leftEyeLayout = (RelativeLayout)view.findViewById(R.id.leftEyeLayout);
        // The left prompt is made visible first; the flag check below can hide it.
        leftEyeLayout.setVisibility(View.VISIBLE);

        rightEyeCloseContinue = (ImageView)view.findViewById(R.id.rightEyeCloseContinue);
        rightEyeLayout = (RelativeLayout)view.findViewById(R.id.rightEyeLayout);
        leftEyeCloseContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                leftEyeLayout.setVisibility(View.GONE);


                FragmentManager fragmentManager = getActivity().getFragmentManager();
                // NumberImageFragment continues from whatever counter, score and scale are still
                // stored.
                fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new NumberImageFragment()).commit();

            }
        });

        // Absent key reads as false, as after the file is cleared, which keeps the left-eye
        // prompt.
        boolean state_right_eye_test = sharedPreferences.getBoolean(RIGHT_STATE_NUMBER,false);
        if(state_right_eye_test)
        {
            rightEyeLayout.setVisibility(View.VISIBLE);
            leftEyeLayout.setVisibility(View.GONE);
            // The right prompt's listener exists only when the flag is true; otherwise tapping it
            // does nothing.
            rightEyeCloseContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightEyeLayout.setVisibility(View.GONE);

                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new RightNumberImageFragment()).commit();

                }
            });
        }







        return view;
    }


}
