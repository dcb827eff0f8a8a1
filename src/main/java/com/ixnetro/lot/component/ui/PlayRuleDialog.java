/*
 * Shows a play-rules dialog built from three HTML strings. newInstance stores them in the argument
 * bundle, and convertView reads each back by key, renders it with Html.fromHtml into its own text
 * view and makes the OK button dismiss the dialog.
 */
package com.ixnetro.lot.component.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixnetro.lot.R;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

public class PlayRuleDialog extends BaseNiceDialog {

    @Override
    public int intLayoutId() {
        return R.layout.dialog_play_rule;
    }

    /**
     * Arguments must be set here before the dialog is shown, because convertView reads all three
     * strings back through getArguments().
     */
    public static PlayRuleDialog newInstance(String win, String example, String sample) {
        PlayRuleDialog betResultDialog = new PlayRuleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("win", win);
        bundle.putString("example", example);
        bundle.putString("sample",sample);
        betResultDialog.setArguments(bundle);
        return betResultDialog;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayRuleDialog.this.dismiss();
            }
        });
        // The "sample" text goes into the view with id tv_prompt, not a view named after it.
        TextView sample = holder.getView(R.id.tv_prompt);
        sample.setText(Html.fromHtml(getArguments().getString("sample")));
        TextView win = holder.getView(R.id.tv_win);
        win.setText(Html.fromHtml(getArguments().getString("win")));
        TextView example = holder.getView(R.id.tv_example);
        example.setText(Html.fromHtml(getArguments().getString("example")));
    }
}
