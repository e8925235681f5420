/*
 * Builds a title-less dialog with a transparent background that offers to skip an update or
 * install it now. It forwards the chosen button to a DialogUpdateListener given at construction,
 * passing the dialog itself.
 */
package com.lantarel.movies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantarel.movies.R;

public class UpdateDlg extends Dialog {

    Button btn_skip, btn_update;
    TextView txt_new;

    public UpdateDlg(@NonNull Context context, DialogUpdateListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_new = findViewById(R.id.txt_new);
        btn_skip = findViewById(R.id.dlg_update_skip_btn);
        btn_update = findViewById(R.id.dlg_update_now_btn);

        // Each handler dismisses before calling back. The listener is captured from the
        // constructor argument rather than stored in a field, so it stays fixed for the dialog's
        // lifetime.
        findViewById(R.id.dlg_update_skip_btn).setOnClickListener(view -> {
            dismiss();
            listener.OnUpdateSkipClick(UpdateDlg.this);
        });

        findViewById(R.id.dlg_update_now_btn).setOnClickListener(view -> {
            dismiss();
            listener.OnUpdateNowClick(UpdateDlg.this);
        });
    }

    public interface DialogUpdateListener {
        void OnUpdateSkipClick(Dialog dlg);

        void OnUpdateNowClick(Dialog dlg);
    }
}
