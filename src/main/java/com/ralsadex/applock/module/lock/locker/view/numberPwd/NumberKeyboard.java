/*
 * Numeric keyboard laid out as a 3-column grid of twelve buttons. The first nine hold digits, the
 * tenth is blank and disabled, the eleventh holds the remaining digit, and the twelfth deletes.
 * Presses are forwarded to the NumberPasswordProcessor, which owns the typed digits. The optional
 * listener then hears the resulting string. Shuffling happens only when the key texts are laid out
 * again.
 */
package com.ralsadex.applock.module.lock.locker.view.numberPwd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The PIN keyboard: ten digit keys (in order, or shuffled in disorganize mode) and a delete key.
 * Keys go to the password processor; the listener hears each change.
 */
public class NumberKeyboard extends GridLayout implements View.OnClickListener {
    /**
     * The key is recognised by its label, so this text must not match any digit.
     */
    private static final String DELETE = "\u232B";

    private final List<Button> keys = new ArrayList<>();
    private NumberPasswordProcessor processor;
    private NumberChangeListener listener;
    private boolean disorganize;

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // Twelve buttons in 3 columns make four rows; the indexes used in layoutKeys depend on
        // this count.
        for (int i = 0; i < 12; i++) {
            Button key = new Button(context);
            key.setOnClickListener(this);
            keys.add(key);
            addView(key);
        }
        layoutKeys();
    }

    private void layoutKeys() {
        List<String> digits = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            digits.add(String.valueOf(i));
        }
        digits.add("0");
        if (disorganize) {
            // Shuffles all ten digits, including 0, so any digit can land on any digit key.
            Collections.shuffle(digits);
        }
        for (int i = 0; i < 9; i++) {
            keys.get(i).setText(digits.get(i));
        }
        // The bottom-left key stays blank and disabled, so onClick never receives a key without
        // text.
        keys.get(9).setText("");
        keys.get(9).setEnabled(false);
        // In normal order this puts 0 at the bottom middle, under 8.
        keys.get(10).setText(digits.get(9));
        keys.get(11).setText(DELETE);
    }

    public void setPasswordProcessor(NumberPasswordProcessor processor) {
        this.processor = processor;
    }

    public void setOnNumberChangedListener(NumberChangeListener listener) {
        this.listener = listener;
    }

    public void setDisorganizeMode(boolean disorganize) {
        this.disorganize = disorganize;
        // The keys are laid out again at once, so changing the mode takes effect without waiting
        // for reset().
        layoutKeys();
    }

    public boolean getDisorganizeMode() {
        return disorganize;
    }

    /** The keys' background colour, or null for the default look. */
    public void setTheme(Integer keyColor) {
        for (Button key : keys) {
            if (keyColor == null) {
                key.setBackgroundResource(android.R.drawable.btn_default);
            } else {
                key.setBackgroundColor(keyColor);
            }
        }
    }

    /** Drops what was typed. */
    public void clear() {
        if (processor != null) {
            processor.clear();
        }
    }

    /** Drops what was typed and lays the keys out again. */
    public void reset() {
        clear();
        // In disorganize mode each reset reshuffles the keys.
        layoutKeys();
    }

    @Override
    public void onClick(View v) {
        if (processor == null) {
            return;
        }
        String key = ((Button) v).getText().toString();
        // The processor returns the string after the change; a wrong four-digit PIN still comes
        // back whole here, even though the processor has already cleared its own digits.
        String typed = DELETE.equals(key) ? processor.delete() : processor.append(key.charAt(0));
        if (listener != null) {
            // The flag is true exactly when four digits came back; for example, the fourth press
            // gives true, and a following delete gives three digits and false.
            listener.onNumberChanged(typed, typed.length() == NumberPasswordProcessor.PIN_LENGTH);
        }
    }
}
