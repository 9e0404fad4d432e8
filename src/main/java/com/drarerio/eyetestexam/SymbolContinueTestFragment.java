/*
 * Shows the prompt between test rounds and starts the next round when its close button is tapped.
 * By default the left-eye layout is visible, and its button opens a new SymbolImageFragment. When
 * SymbolChoiceFragment has stored RIGHT_STATE_SYMBOL as true in the NAME preferences, the
 * right-eye layout replaces it, and its button opens RightSymbolImageFragment.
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

public class SymbolContinueTestFragment extends Fragment{

    public static final String Symbol_State = "symbol_continue_test";

    /**
     * Must equal SymbolChoiceFragment.RIGHT_STATE_SYMBOL, because both classes use this key in the
     * same preferences file.
     */
    public static final String RIGHT_STATE_SYMBOL = "right_state_symbol";

    ImageView leftEyeCloseContinue;

    RelativeLayout leftEyeLayout;

    ImageView rightEyeCloseContinue;

    RelativeLayout rightEyeLayout;

    SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;

    private boolean state;

    public SymbolContinueTestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.continue_test_fragment, container, false);

        // Uses the same file name as SymbolChoiceFragment, so the flag written there is visible
        // here.
        sharedPreferences = getActivity().getSharedPreferences(SymbolChoiceFragment.NAME, Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

        leftEyeCloseContinue = (ImageView) view.findViewById(R.id.leftEyeCloseContinue);

        leftEyeLayout = (RelativeLayout) view.findViewById(R.id.leftEyeLayout);

        leftEyeLayout.setVisibility(View.VISIBLE);

        rightEyeCloseContinue = (ImageView) view.findViewById(R.id.rightEyeCloseContinue);

        rightEyeLayout = (RelativeLayout) view.findViewById(R.id.rightEyeLayout);

        // This listener is attached in both states; in the right-eye state its layout is hidden
        // further down.
        leftEyeCloseContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftEyeLayout.setVisibility(View.GONE);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.eyetest_frame,new SymbolImageFragment())
                        .commit();
            }
        });

        // Defaults to false when the key is absent, so the left-eye prompt stays shown.
        boolean state_right_eye_test = sharedPreferences.getBoolean(RIGHT_STATE_SYMBOL,false);

        if(state_right_eye_test) {
            rightEyeLayout.setVisibility(View.VISIBLE);
            // Undoes the VISIBLE set earlier, so the right-eye layout replaces the left-eye one.
            leftEyeLayout.setVisibility(View.GONE);
            rightEyeCloseContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightEyeLayout.setVisibility(View.GONE);
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.eyetest_frame,new RightSymbolImageFragment())
                            .commit();
                }
            });
        }
        return view;
    }
}
