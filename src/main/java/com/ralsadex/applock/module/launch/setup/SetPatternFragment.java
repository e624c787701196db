/*
 * Records a new unlock pattern in two passes, an entry and a confirmation, and saves it only when
 * both match. firstPattern holds the two-stage state: empty means the first entry is awaited, and
 * a too-short or mismatched pattern resets it. It is also reset when the fragment becomes visible
 * to the user. On a match the pattern goes to PasswordManager, password type 2 is set, and
 * PasswordEvent(1) is posted on EventBus after a short delay.
 */
package com.ralsadex.applock.module.launch.setup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.applock.R;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.bus.PasswordEvent;
import com.ralsadex.applock.module.launch.activity.SplashSetProtectInfoActivity;
import com.ralsadex.applock.module.lock.locker.view.LockPatternView;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SetPatternFragment extends Fragment {

    private TextView hintView;
    private LockPatternView patternView;
    /**
     * String form of the first accepted pattern; null while the first entry is awaited.
     */
    private String firstPattern;

    public static SetPatternFragment newInstance() {

        Bundle args = new Bundle();

        SetPatternFragment fragment = new SetPatternFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Resetting on visibility makes every return to this fragment start from the first entry;
        // hintView is null before onViewCreated, so the hint is updated only once the view exists.
        if (isVisibleToUser) {
            firstPattern = null;
            if (null != hintView) {
                updateHint();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_patternlock, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hintView = (TextView) view.findViewById(R.id.set_pwd_hint);
        patternView = (LockPatternView) view.findViewById(R.id.set_pattern_lock_view);

        setupPatternListener();

    }

    /**
     * The "forget" header is used only when the host is SplashSetProtectInfoActivity and its
     * isNewPasswordMode() returns true.
     */
    private void updateHint(){
        FragmentActivity activity = getActivity();
        if (activity instanceof SplashSetProtectInfoActivity &&
                    ((SplashSetProtectInfoActivity) activity).isNewPasswordMode()){
            hintView.setText(R.string.lockpattern_recording_intro_header_forget);
        } else {
            hintView.setText(R.string.lockpattern_recording_intro_header);
        }
    }

    private void setupPatternListener(){
        updateHint();
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener(){

            @Override
            public void onPatternStart() {
                hintView.setText(R.string.pattern_release_finger);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
                // Fewer than four cells is rejected at either stage. For example, three cells
                // drawn on the confirmation step shows pattern_error and drops firstPattern, so
                // the user starts over.
                if (pattern.size() < 4) {
                    if (TextUtils.isEmpty(firstPattern)) {
                        hintView.setText(R.string.pattern_error_hint);
                    } else {
                        hintView.setText(R.string.pattern_error);
                        firstPattern = null;
                    }

                    showErrorAndReset();
                    return;
                }

                // Patterns are compared in this string form.
                String patternStr = LockPatternView.patternToString(pattern);
                if (TextUtils.isEmpty(firstPattern)) {
                    firstPattern = patternStr;
                    hintView.setText(R.string.pattern_confirm);
                    // The first pattern is cleared from the grid after 300 ms so the confirmation
                    // starts on an empty grid.
                    resetPatternDelayed();
                } else if (firstPattern.equals(patternStr)) {
                    hintView.setText(R.string.pattern_continue);

                    // Saving is skipped when the fragment is detached, but the event below is
                    // still posted.
                    if (getActivity() != null) {
                        PasswordManager.getInstance(getActivity()).setPatternPwd(patternStr);

                        AppLockSettings.getInstance(getContext()).setPasswordType(2);
                    }
                    postSetupEvent();
                } else {
                    hintView.setText(R.string.pattern_error);
                    firstPattern = null;

                    showErrorAndReset();
                }
            }

            private void postSetupEvent(){
                patternView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new PasswordEvent(1));
                    }
                }, 100);
            }

            private void showErrorAndReset(){
                // The wrong pattern stays shown in the error mode for 600 ms before it is cleared.
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                patternView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(null != patternView){
                            patternView.clearPattern();
                        }
                    }
                }, 600);
            }

            private void resetPatternDelayed(){
                patternView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(null != patternView){
                            patternView.clearPattern();
                        }
                    }
                }, 300);
            }
        });
    }

}
