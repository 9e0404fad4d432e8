package com.drarerio.eyetestexam;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Five-second countdown screen for the letter test. It moves to ContinueTestFragment on timeout or
 * on a tap.
 */
public class LetterArmLengthFragment extends Fragment {

    ImageView continueTest;

    TextView continueCounter;
    CountDownTimer timer;


    public LetterArmLengthFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_arm_length, container, false);
        continueCounter = (TextView)view.findViewById(R.id.continueCounter);

        continueTest = (ImageView)view.findViewById(R.id.continueTest);

        // Five seconds in 1-second ticks. Each tick shows whole seconds left, e.g. 4999 ms shows
        // 4.
        timer = new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                continueCounter.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // The timer is cancelled with the view, so the fragment is still attached here. The
                // switch is allowed after a state save, so it also happens while the app is in the
                // background.
                try {
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new ContinueTestFragment()).commitAllowingStateLoss();
                }
                catch (Exception c)
                {
                    c.printStackTrace();
                }
            }
        }.start();


        // A tap skips the wait. Replacing this fragment destroys its view, which cancels the timer.
        continueTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {

                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new ContinueTestFragment()).commit();
                }
                catch (Exception c)
                {
                    c.printStackTrace();
                }


            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
    }

}
