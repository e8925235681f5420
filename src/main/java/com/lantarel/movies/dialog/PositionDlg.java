/*
 * Shows a title-less dialog with a transparent window background that displays a playback
 * position, formatted by Utils.milliSecondsToTimer, and asks the user to accept or decline it. The
 * caller supplies a PositionDlgListener at construction. The OK button, the cancel button and the
 * Back key each close the dialog and report the choice through that listener, passing the dialog
 * itself.
 */
package com.lantarel.movies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantarel.movies.R;
import com.lantarel.movies.utils.Utils;

public class PositionDlg extends Dialog {

    PositionDlgListener listener;
    private Button btn_cancel, btn_ok;
    private TextView txt_position;

    public PositionDlg(@NonNull Context context, long position, PositionDlgListener listener) {
        super(context);
        this.listener = listener;
        // The title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_position);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_position = findViewById(R.id.txt_position);

        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        txt_position.setText(Utils.milliSecondsToTimer(position));

        // Both buttons dismiss first and then notify, so the listener receives a dialog that is
        // already closing.
        btn_ok.setOnClickListener(view -> {
            dismiss();
            listener.OnYesClick(PositionDlg.this);
        });

        btn_cancel.setOnClickListener(view -> {
            dismiss();
            listener.OnNoClick(PositionDlg.this);
        });
    }

    public interface PositionDlgListener {
        void OnYesClick(Dialog dlg);

        void OnNoClick(Dialog dlg);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down is handled like cancel, but here the listener is told before dismiss
        // runs. The event still goes on to the default Dialog handling afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    listener.OnNoClick(PositionDlg.this);
                    dismiss();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
