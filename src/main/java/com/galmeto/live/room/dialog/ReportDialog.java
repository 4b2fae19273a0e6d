/*
 * Builds a centered dialog without a title that lists the given strings and passes the tapped one
 * to a callback. show creates and shows the dialog only on its first call. Later calls on the same
 * instance do nothing, so the first call's context, callback and items stay in use.
 */
package com.galmeto.live.room.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.DialogReportAdapter;
import com.galmeto.live.room.listener.AdapterItemCallBack;

import java.util.List;

public class ReportDialog {
    private AlertDialog dialog = null;

    public void show(Context context, AdapterItemCallBack callBack, List<String> items) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.NormalDialog).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // The window is laid out and given its content after show(), so these settings act on
            // the window that is already showing.
            dialog.show();
            Window window = dialog.getWindow();
            window.setAttributes(window.getAttributes());
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_report);

            RecyclerView recyclerView = window.findViewById(R.id.dialogList);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
            DialogReportAdapter adapter = new DialogReportAdapter(R.layout.items_dialog, items);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // With a null callback a tap does nothing, not even dismiss; position indexes
                    // the same list the adapter was built from.
                    if (callBack != null) {
                        callBack.onItemSelected(items.get(position));
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
