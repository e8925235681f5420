/*
 * Shows the dlg_exit layout as a full-screen dialog and forwards a click on either button as its
 * view id to the SelectButtonListener. The listener compares that id with R.id.btn_ok or
 * R.id.btn_cancel; the fragment itself does not dismiss.
 */
package com.lantarel.movies.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantarel.movies.R;

/**
 * Asks whether to leave. Both buttons report their view id to the listener, which decides.
 */
public class ExitDlgFragment extends DialogFragment {
    SelectButtonListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, so it is called here rather than in
        // onCreateView.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_exit, container);
        // setSelectButtonListener must be called before the dialog is shown, or a click has no
        // listener to call.
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> listener.onButtonClick(v.getId()));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> listener.onButtonClick(v.getId()));
        return view;
    }

    public void setSelectButtonListener(SelectButtonListener listener) {
        this.listener = listener;
    }

    public interface SelectButtonListener {
        void onButtonClick(int id);
    }
}
