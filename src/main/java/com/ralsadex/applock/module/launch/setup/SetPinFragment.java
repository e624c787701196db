/*
 * Records a new PIN on a NumberKeyboard whose display is a NumberPasswordProcessor, asking for it
 * twice and saving it only when both entries match. firstPin holds the first entry. A mismatch
 * clears it so the next entry starts over, and the fragment becoming visible clears it too. On a
 * match the PIN goes to PasswordManager, password type 1 is set in AppSettings, and
 * PasswordEvent(1) is posted at once.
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
import com.ralsadex.applock.module.bus.PasswordEvent;
import com.ralsadex.applock.module.launch.activity.SplashSetProtectInfoActivity;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.NumberChangeListener;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.NumberKeyboard;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.NumberPasswordProcessor;
import com.ralsadex.applockpubliclibrary.library.config.AppSettings;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

import de.greenrobot.event.EventBus;

public class SetPinFragment extends Fragment {

    /**
     * First PIN entered; null or empty while the first entry is awaited.
     */
    private String firstPin;
    private NumberKeyboard keyboard;
    private NumberPasswordProcessor passwordProcessor;
    private TextView hintView;

    public static SetPinFragment newInstance() {

        Bundle args = new Bundle();

        SetPinFragment fragment = new SetPinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            firstPin = null;
            // The keyboard and processor exist only after onViewCreated; both are cleared together
            // so the display matches the keyboard's empty input.
            if (null != keyboard) {
                keyboard.clear();
                passwordProcessor.reset();
            }

            if(null != hintView){
                updateHint();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_pinlock, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        keyboard = (NumberKeyboard) view.findViewById(R.id.number_keyboard);

        passwordProcessor = (NumberPasswordProcessor) view.findViewById(R.id.number_keyboard_processor);
        // The keyboard sends its input to this processor, which reset and showError act on.
        keyboard.setPasswordProcessor(passwordProcessor);

        hintView = (TextView) view.findViewById(R.id.window_pin_lock_tip);

        keyboard.setOnNumberChangedListener(new NumberChangeListener() {
            @Override
            public void onNumberChanged(String pin, boolean isTextChanged) {

                // Only callbacks flagged as text changes are handled; all others are ignored.
                if(isTextChanged){
                    handlePinInput(view, pin);
                }
            }
        });

        updateHint();
    }

    private void handlePinInput(View view, String pin){
        // The first entry is stored and the input cleared, so the same keyboard takes the
        // confirmation.
        if (TextUtils.isEmpty(firstPin)) {
            hintView.setText(R.string.passcode_re_enter_passcode);
            firstPin = pin;
            keyboard.clear();
            passwordProcessor.reset();
        } else {
            if (pin.equals(firstPin)) {
                PasswordManager.getInstance(getActivity()).setPinPwd(pin);

                AppSettings.getInstance(getContext()).setPasswordType(1);
                postSetupEvent();

            } else {
                // A mismatch shows the error, drops the first entry and puts back the first-entry
                // hint.
                keyboard.clear();
                passwordProcessor.showError();
                firstPin = null;
                updateHint();
            }
        }
    }

    private void updateHint(){
        FragmentActivity activity = getActivity();
        if (activity instanceof SplashSetProtectInfoActivity &&
                    ((SplashSetProtectInfoActivity) activity).isNewPasswordMode()){
            hintView.setText(R.string.passcodelock_prompt_message_forget);
        } else {
            hintView.setText(R.string.passcodelock_prompt_message);
        }
    }

    private void postSetupEvent(){
        EventBus.getDefault().post(new PasswordEvent(1));
    }

}
