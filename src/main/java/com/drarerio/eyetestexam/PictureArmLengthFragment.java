/*
 * Shows a five-second countdown and then moves on to PictureContinueTestFragment, unless the user
 * taps continueTest to move on at once. Both paths replace the same eyetest_frame container, and
 * the timer is cancelled when the view is destroyed.
 */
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

public class PictureArmLengthFragment extends Fragment {
    TextView continueCounter;
    CountDownTimer timer;
    ImageView continueTest;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arm_length, container, false);
        continueCounter=(TextView) view.findViewById(R.id.continueCounter);
        continueTest=(ImageView)view.findViewById(R.id.continueTest);
        // Five seconds with one-second ticks; the text shows whole seconds left through integer
        // division, e.g. 4999 ms as 4.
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
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new PictureContinueTestFragment()).commitAllowingStateLoss();
                } catch (Exception c) {
                    c.printStackTrace();
                }
            }
        } .start();

        continueTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    // A plain commit suits a tap made in the foreground; the replacement destroys
                    // this view, whose onDestroyView cancels the timer, so the automatic switch
                    // does not run as well.
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new PictureContinueTestFragment()).commit();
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
        // Cancelling here stops the delayed switch however the view goes away.
        timer.cancel();
    }
}
