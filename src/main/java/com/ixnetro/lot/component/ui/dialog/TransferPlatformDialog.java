/*
 * Shows a bottom-anchored, full-width scroll picker of transfer platforms, where each row shows
 * the platform name and its usable balance. The list given to the constructor goes into
 * PlatformPickerAdapter, and the picker's selection callback keeps selectedIndex current. The
 * submit button dismisses the dialog, then hands the platform at that index to the registered
 * PlatformSelectedListener.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.TransferPlatformModel;
import com.ixnetro.lot.view.widget.ScrollPickerView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class TransferPlatformDialog extends Dialog {
    private PlatformPickerAdapter adapter = new PlatformPickerAdapter();
    private ScrollPickerView picker;
    /**
     * Starts at 0, so submitting without scrolling picks the first platform.
     */
    private int selectedIndex;
    private PlatformSelectedListener platformSelectedListener;

    public TransferPlatformDialog(Context context, List<TransferPlatformModel> platforms) {
        super(context, R.style.TransferPlatformStyle);
        adapter.platforms = platforms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transfer_platform);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        // The picker and buttons are wired only inside this check, so without a window none of
        // them get listeners.
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);

            picker = findViewById(R.id.picker_platform);
            picker.setAdapter(adapter);

            AppCompatTextView tvCancel = findViewById(R.id.tv_platform_cancel);
            AppCompatTextView tvSubmit = findViewById(R.id.tv_platform_submit);

            tvCancel.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    dismiss();
                }
            });
            tvSubmit.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    dismiss();
                    // The index must be below the adapter count, so with a null or empty list
                    // submit only dismisses.
                    if (platformSelectedListener != null && selectedIndex < adapter.getCount()) {
                        TransferPlatformModel model = adapter.getPlatformAt(selectedIndex);
                        platformSelectedListener.onPlatformSelected(model);
                    }
                }
            });
            picker.setOnItemSelectedListener((view, position) -> selectedIndex = position);
        }
    }

    public void setOnPlatformSelectedListener(PlatformSelectedListener listener) {
        this.platformSelectedListener = listener;
    }

    private final class PlatformPickerAdapter implements cn.cyrara.widget.scrollpicker.ScrollPickerAdapter {
        List<TransferPlatformModel> platforms;

        @Override
        public int getCount() {
            // Reports 0 for both a null and an empty list, so the picker shows no rows either way.
            return platforms != null && !platforms.isEmpty() ? platforms.size() : 0;
        }

        @Override
        public String getItem(int position) {
            TransferPlatformModel item = platforms.get(position);
            // A null entry shows as an empty row rather than failing.
            if (item == null) return "";

            // Joins the name and balance with a full-width space; a balance of 12.349 reads
            // "12.34".
            return item.getPlatformName() + "　" + formatMoney(item.getCanUsingMoney());
        }

        private TransferPlatformModel getPlatformAt(int index) {
            return platforms.get(index);
        }
    }

    /**
     * 格式化金额
     *
     * @param money 金额
     * @return 格式化金额
     */
    private String formatMoney(double money) {
        // The pattern keeps at least one integer digit and exactly two decimals, and DOWN
        // truncates toward zero: 0.5 gives "0.50", 3.999 gives "3.99" and -1.239 gives "-1.23".
        DecimalFormat df = new DecimalFormat("##0.00");
        df.setRoundingMode(RoundingMode.DOWN); // 防止四舍五入
        return df.format(money);
    }

    public interface PlatformSelectedListener {
        void onPlatformSelected(TransferPlatformModel model);
    }
}
