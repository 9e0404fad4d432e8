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
 * Pause screen before the symbol test goes on. It moves on after five seconds or on a tap of
 * continueTest, whichever comes first.
 */
public class SymbolArmLengthFragment extends Fragment {
    TextView continueCounter;
    CountDownTimer timer;
    ImageView continueTest;

    public SymbolArmLengthFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_arm_length, container, false);
        continueCounter = (TextView) view.findViewById(R.id.continueCounter);

        continueTest = (ImageView) view.findViewById(R.id.continueTest);

        // Counts down five seconds, showing whole seconds left, e.g. 4999 ms prints "4".
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                continueCounter.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                try {
                    // The timer is cancelled with the view, so the fragment is still attached
                    // here. The switch is allowed after a state save, so it also happens while the
                    // app is in the background.
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new SymbolContinueTestFragment()).commitAllowingStateLoss();
                } catch (Exception c) {
                    c.printStackTrace();
                }
            }
        }.start();
        continueTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as the timer, which is cancelled once this view is destroyed.
                try {
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new SymbolContinueTestFragment()).commit();
                } catch (Exception c) {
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
