/*
 * Presents a full-screen PIN entry dialog: a caption passed to newInstance is shown above a
 * four-digit OtpView. Once all digits are entered, the code is handed to the PinChangedListener
 * set through setPinChangedListener. That listener must be set before the user finishes typing,
 * since the completion callback calls it directly.
 */
package com.lantarel.movies.dialogfragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantarel.movies.R;
import com.mukesh.OtpView;

public class LockDlgFragment extends DialogFragment {

    TextView txt_parent_password;
    OtpView et_pass;
    String password_description;
    PinChangedListener listener;

    public LockDlgFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * The caption is kept in a plain field, not in the fragment arguments, and is read only when
     * the view is created.
     */
    public static LockDlgFragment newInstance(String password_description) {
        LockDlgFragment frag = new LockDlgFragment();
        frag.password_description = password_description;
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock, container);

        txt_parent_password = view.findViewById(R.id.txt_parent_password);

        txt_parent_password.setText(password_description);

        et_pass = view.findViewById(R.id.et_pass);
        // Completion fires only after four characters have been entered.
        et_pass.setItemCount(4);
        et_pass.setOtpCompletionListener(otp -> {
            Log.e("onOtpCompleted=>", otp);
            listener.onPinChanged(otp);
        });

        return view;
    }

    public void setPinChangedListener(PinChangedListener listener) {
        this.listener = listener;
    }

    public interface PinChangedListener {
        void onPinChanged(String pin);
    }
}
