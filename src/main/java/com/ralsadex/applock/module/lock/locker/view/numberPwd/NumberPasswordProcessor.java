/*
 * Horizontal row of PIN_LENGTH dot views backed by a digit buffer. NumberKeyboard calls append and
 * delete, and refresh redraws filled or hollow dots, in red while the error flag is set. When the
 * fourth digit arrives and a handled-listener is set, the PIN is checked with PasswordManager. A
 * wrong PIN shows the error and clears the buffer before the listener is told.
 */
package com.ralsadex.applock.module.lock.locker.view.numberPwd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

/**
 * Collects the typed PIN and shows it as dots. Once a whole PIN is typed, and a listener for the
 * check is set, it checks the PIN against the lock's PIN itself and reports the result.
 */
public class NumberPasswordProcessor extends LinearLayout {
    public static final int PIN_LENGTH = 4;

    private final StringBuilder digits = new StringBuilder();
    private final TextView[] dots = new TextView[PIN_LENGTH];
    private OnPasswordHandledListener handledListener;
    /**
     * Set only by showError; the next append or delete, or reset(), turns the dots back to normal.
     */
    private boolean error;

    public NumberPasswordProcessor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < PIN_LENGTH; i++) {
            dots[i] = new TextView(context);
            dots[i].setTextSize(24);
            dots[i].setPadding(16, 0, 16, 0);
            addView(dots[i]);
        }
        refresh();
    }

    public void setOnPswHandledListener(OnPasswordHandledListener listener) {
        handledListener = listener;
    }

    /** Adds a digit; returns the PIN typed so far. */
    String append(char digit) {
        // A full buffer left from a passed PIN, or from typing with no listener set, is dropped,
        // so the fifth press starts a new PIN.
        if (digits.length() >= PIN_LENGTH) {
            digits.setLength(0);
        }
        error = false;
        digits.append(digit);
        refresh();
        if (digits.length() == PIN_LENGTH && handledListener != null) {
            boolean pass = PasswordManager.getInstance(getContext()).checkPinPwd(digits.toString());
            // Captured before showError clears the buffer, so the caller still gets all four
            // digits.
            String typed = digits.toString();
            if (!pass) {
                showError();
            }
            // On a pass the four digits stay in the buffer until the next key press or clear().
            handledListener.onPasswordHandled(pass);
            return typed;
        }
        return digits.toString();
    }

    String delete() {
        // Deleting from an empty buffer leaves it empty and still clears the error colour.
        if (digits.length() > 0) {
            digits.setLength(digits.length() - 1);
        }
        error = false;
        refresh();
        return digits.toString();
    }

    /**
     * Keeps the error flag, so showError's red stays on the now-hollow dots.
     */
    void clear() {
        digits.setLength(0);
        refresh();
    }

    public void reset() {
        error = false;
        clear();
    }

    /** Shows the dots in red and drops what was typed. */
    public void showError() {
        error = true;
        clear();
    }

    private void refresh() {
        for (int i = 0; i < PIN_LENGTH; i++) {
            // Filled circles for typed digits, hollow ones for the rest: with two digits typed,
            // the row reads two filled and then two hollow.
            dots[i].setText(i < digits.length() ? "\u25CF" : "\u25CB");
            dots[i].setTextColor(error ? 0xFFF44336 : 0xFFFFFFFF);
        }
    }
}
