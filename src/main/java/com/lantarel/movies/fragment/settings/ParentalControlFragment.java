/*
 * Settings page whose button asks for the current PIN in a LockDlgFragment and compares it with
 * the stored PIN. On a match it opens a second LockDlgFragment whose entry becomes the new PIN.
 * askPin shows each dialog in the child fragment manager and closes it before passing the entered
 * PIN on.
 */
package com.lantarel.movies.fragment.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantarel.movies.R;
import com.lantarel.movies.dialogfragment.LockDlgFragment;
import com.lantarel.movies.fragment.MyFragment;
import com.lantarel.movies.helper.SharedPreferenceHelper;

/**
 * Settings page that changes the PIN of the adult categories: the current PIN first, then the new
 * one.
 */
public class ParentalControlFragment extends MyFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_parental_control, container, false);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        v.findViewById(R.id.btn_change_pin).setOnClickListener(view -> askPin(getString(R.string.enter_current_pin), pin -> {
            // A missing stored PIN never equals the entry, so in that case the change is refused
            // with the wrong-PIN message.
            if (pin.equals(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                askPin(getString(R.string.enter_new_pin), new_pin -> {
                    sharedPreferenceHelper.setSharedPreferencePinCode(new_pin);
                    Toast.makeText(getContext(), R.string.pin_changed, Toast.LENGTH_SHORT).show();
                });
            } else {
                Toast.makeText(getContext(), R.string.wrong_pin, Toast.LENGTH_SHORT).show();
            }
        }));
        return v;
    }

    private void askPin(String description, LockDlgFragment.PinChangedListener listener) {
        LockDlgFragment lockDlgFragment = LockDlgFragment.newInstance(description);
        lockDlgFragment.setPinChangedListener(pin -> {
            // Dismissing first means the listener can open the next dialog without stacking it on
            // this one, so only one lock dialog is on screen at a time.
            lockDlgFragment.dismiss();
            listener.onPinChanged(pin);
        });
        lockDlgFragment.show(getChildFragmentManager(), "fragment_lock");
    }

    @Override
    public boolean myOnKeyDown(KeyEvent keyEvent) {
        return false;
    }
}
