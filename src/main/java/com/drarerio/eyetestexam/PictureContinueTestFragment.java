/*
 * Shows the screen between test stages. By default the left-eye panel is shown, and its close
 * button starts PictureImageFragment. When RIGHT_STATE_PICTURE is true in the "NAME" preferences,
 * which PictureChoiceFragment sets after the fifth image, the left panel is hidden and the
 * right-eye panel is shown instead. Its button opens RightPictureImageFragment.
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

public class PictureContinueTestFragment extends Fragment {
    ImageView leftEyeCloseContinue;
    ImageView rightEyeCloseContinue;
    RelativeLayout leftEyeLayout;
    RelativeLayout rightEyeLayout;

    private boolean state;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public static final String RIGHT_STATE_PICTURE = "right_state_picture";

  public static final String PICTURE_STATE = "picture_state";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.continue_test_fragment, container, false);

        // The literal file name matches the NAME constant used by the other screens, so all of
        // them share the same stored progress.
        sharedPreferences = getActivity().getSharedPreferences("NAME", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        leftEyeCloseContinue=(ImageView)view.findViewById(R.id.leftEyeCloseContinue);
        leftEyeLayout=(RelativeLayout)view.findViewById(R.id.leftEyeLayout);
        // Made visible first; the right-eye check below may hide it again.
        leftEyeLayout.setVisibility(View.VISIBLE);
        rightEyeCloseContinue=(ImageView) view.findViewById(R.id.rightEyeCloseContinue);
        rightEyeLayout=(RelativeLayout)view.findViewById(R.id.rightEyeLayout);


        // Attached in both stages, but the user can reach it only while the left panel is visible.
        leftEyeCloseContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftEyeLayout.setVisibility(View.GONE);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new PictureImageFragment()).commit();



            }
        });


     // Defaults to false, so with nothing stored the left-eye stage is shown.
     final boolean state_right_eye_test = sharedPreferences.getBoolean(RIGHT_STATE_PICTURE, false);
        if (state_right_eye_test) {
            rightEyeLayout.setVisibility(View.VISIBLE);
            leftEyeLayout.setVisibility(View.GONE);
            // The right-eye button gets a listener only in this stage.
            rightEyeCloseContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightEyeLayout.setVisibility(View.GONE);
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.eyetest_frame, new RightPictureImageFragment()).commit();

                }
            });

        }
        return view;
    }
}
